package dispatcher

import android.os.Handler
import android.os.Looper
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

    companion object {
        var instance: IoDispatchers? = null
    }
}
