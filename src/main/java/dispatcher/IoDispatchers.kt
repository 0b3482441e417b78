package dispatcher

import android.os.Handler
import android.os.Looper
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFprobe
import tracker.TrackerTask
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's two kinds of thread: long work (ffmpeg runs, probing, frame extraction) goes to
 * [diskIO], results come back to the screens through [mainThread]. One instance is shared.
 */
class IoDispatchers {
    val diskIO: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "io").apply { isDaemon = true }
    }

    val mainThread: Executor = Handler(Looper.getMainLooper()).let { handler -> Executor { handler.post(it) } }

    /** Probes with ffprobe on [diskIO] and hands its report (null when it failed) to the task on the main thread. */
    fun execute(command: Array<String>, task: TrackerTask) {
        diskIO.execute {
            val report = if (FFprobe.execute(command) == 0) Config.getLastCommandOutput() else null
            mainThread.execute { task.onReport(report) }
        }
    }

    companion object {
        var instance: IoDispatchers? = null
    }
}
