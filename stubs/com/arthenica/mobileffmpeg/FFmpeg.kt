// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry serves. Instead of the
// bundled native library it runs Debian's ffmpeg and ffprobe as processes with the same arguments:
// FFmpeg.execute returns the process's exit code (RETURN_CODE_CANCEL once cancelled), the statistics
// callback receives the time and size that ffmpeg's progress lines report, and FFmpeg.cancel stops
// the running processes. Only the members that the app calls are here.
package com.arthenica.mobileffmpeg

import org.json.JSONObject
import java.io.IOException
import java.util.Collections

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}

/** One progress report of a running command: time reached in the output (ms), bytes written. */
class Statistics(private val time: Int, private val size: Long) {
    fun getTime(): Int = time
    fun getSize(): Long = size
}

object Config {
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_CANCEL = 255

    @Volatile
    internal var statisticsCallback: StatisticsCallback? = null

    @Volatile
    private var lastCommandOutput = ""

    @JvmStatic
    fun enableStatisticsCallback(callback: StatisticsCallback?) {
        statisticsCallback = callback
    }

    /** Each run here starts from fresh statistics, so there is nothing kept to clear. */
    @JvmStatic
    fun resetStatistics() {
    }

    /** What the last command printed (ffmpeg's log), as the error mapping of the services reads it. */
    @JvmStatic
    fun getLastCommandOutput(): String = lastCommandOutput

    internal fun setLastCommandOutput(output: String) {
        lastCommandOutput = output
    }
}

object FFmpeg {
    private class Run(val process: Process) {
        @Volatile
        var cancelled = false
    }

    private val runs = Collections.synchronizedList(ArrayList<Run>())
    private val time = Regex("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)")
    private val size = Regex("size=\\s*(\\d+)\\s*(k|Ki)?B")

    /** Runs one ffmpeg command to its end on the calling thread and returns its exit code. */
    @JvmStatic
    fun execute(arguments: Array<String>): Int {
        val process = ProcessBuilder(listOf("ffmpeg", "-nostdin") + arguments).start()
        process.outputStream.close()
        val run = Run(process)
        runs.add(run)
        val output = StringBuilder()
        try {
            val line = StringBuilder()
            val reader = process.errorStream.bufferedReader()
            try {
                while (true) {
                    val c = reader.read()
                    if (c == -1 || c == '\r'.code || c == '\n'.code) {
                        report(line.toString())
                        output.append(line).append('\n')
                        line.setLength(0)
                        if (c == -1) break
                    } else {
                        line.append(c.toChar())
                    }
                }
            } catch (e: IOException) {
                // Stopping the process closes its streams.
                if (!run.cancelled) throw e
            }
            val code = process.waitFor()
            Config.setLastCommandOutput(output.toString())
            return if (run.cancelled) Config.RETURN_CODE_CANCEL else code
        } finally {
            runs.remove(run)
        }
    }

    /** Stops every command that is running; each execute then returns RETURN_CODE_CANCEL. */
    @JvmStatic
    fun cancel() {
        synchronized(runs) {
            for (run in runs) {
                run.cancelled = true
                run.process.destroy()
            }
        }
    }

    private fun report(line: String) {
        val callback = Config.statisticsCallback ?: return
        val t = time.find(line) ?: return
        val (h, m, s) = t.destructured
        val millis = ((h.toLong() * 3600 + m.toLong() * 60) * 1000 + (s.toDouble() * 1000).toLong()).toInt()
        val bytes = size.find(line)?.let { it.groupValues[1].toLong() * (if (it.groupValues[2].isEmpty()) 1 else 1024) } ?: 0L
        callback.apply(Statistics(millis, bytes))
    }
}

/** What ffprobe tells of a media file (its JSON of format and streams). */
class MediaInformation(private val json: JSONObject) {
    /** The duration in seconds as ffprobe prints it, e.g. "5.000000"; null when unknown. */
    fun getDuration(): String? = json.optJSONObject("format")?.optString("duration")?.takeIf { it.isNotEmpty() }

    fun getStreams(): List<StreamInformation> =
        json.optJSONArray("streams")?.let { streams -> List(streams.length()) { StreamInformation(streams.getJSONObject(it)) } }.orEmpty()

    /** The whole report. */
    fun getAllProperties(): JSONObject = json
}

/** One stream of a probed file: its type ("video", "audio", ...) and, for a picture, its size. */
class StreamInformation(private val json: JSONObject) {
    fun getType(): String? = json.optString("codec_type")
    fun getWidth(): Long = json.optLong("width")
    fun getHeight(): Long = json.optLong("height")
}

object FFprobe {
    /** Probes the file with ffprobe; null when ffprobe cannot read it. */
    @JvmStatic
    fun getMediaInformation(path: String): MediaInformation? {
        val process = ProcessBuilder(
            "ffprobe", "-v", "quiet", "-print_format", "json", "-show_format", "-show_streams", path
        ).start()
        process.outputStream.close()
        val text = process.inputStream.bufferedReader().readText()
        return if (process.waitFor() == 0) MediaInformation(JSONObject(text)) else null
    }
}
