package com.dorledor.videocompressor

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.dorledor.videocompressor.services.VideoConverterService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test media made with ffmpeg at test time, ffprobe readings, and the host's part of binding a service. */
object TestMedia {

    /** An MP4 of the given length with a test picture and, unless silent, a tone. */
    fun video(folder: File, name: String, seconds: Int, size: String = "160x120", silent: Boolean = false): File {
        val out = File(folder, name)
        val audio = if (silent) emptyList() else listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds")
        run(listOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=$size:rate=30:duration=$seconds") +
            audio + listOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", out.path))
        return out
    }

    /** The duration of the file, or of one kind of its streams ("v", "a"), in seconds. */
    fun duration(file: File, stream: String? = null): Double {
        val entries = if (stream == null) listOf("-show_entries", "format=duration")
        else listOf("-select_streams", stream, "-show_entries", "stream=duration")
        return run(listOf("ffprobe", "-v", "error") + entries + listOf("-of", "csv=p=0", file.path)).trim().toDouble()
    }

    private fun run(command: List<String>): String {
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { output }
        return output
    }

    /** Creates the converter service and lets every bindService reach it, as the system would. */
    fun bindableConverter(): VideoConverterService {
        val service = Robolectric.buildService(VideoConverterService::class.java).create().get()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VideoConverterService::class.java), service.onBind(Intent())
        )
        return service
    }

    /** Lets main-looper time pass in small steps until the condition holds. */
    fun waitUntil(seconds: Long = 60, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
