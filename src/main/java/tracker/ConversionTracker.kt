package tracker

import com.arthenica.mobileffmpeg.FFmpeg
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaInfo
import dispatcher.IoDispatchers
import ffmpeg.FFmpegExecutor
import java.io.File
import java.util.Locale

/**
 * Takes stills of the picked video for a tool screen: a thumbnail from its start and one frame from
 * the middle of each eighth of its length, each written by ffmpeg into the cache folder and handed
 * to the listener on the main thread as soon as it exists. It also probes a video (ffprobe) for the
 * compress screen.
 */
class ConversionTracker() {

    /** A tracker of its own for probing one file; the probe runs ffprobe, beside the executor's runs. */
    constructor(executor: FFmpegExecutor) : this()

    interface ProcessCallback {
        fun onMediaInfoLoaded(mediaInformation: MediaInfo?)
    }

    /** The video that the next probe reads. */
    var mediaFile: MediaFile? = null

    /** Told what the probe found of [mediaFile]; null when the file could not be read. */
    var callback: ProcessCallback? = null

    enum class Media_Source {
        VIDEO_THUMBNAIL, FRAME_1, FRAME_2, FRAME_3, FRAME_4, FRAME_5, FRAME_6, FRAME_7, FRAME_8
    }

    interface frameExtractionListener {
        fun onFrameExtracted(path: String?, source: Media_Source?)

        fun onAllFramesExtracted()
    }

    /** The video that the next setListener takes its stills from. */
    var file: MediaFile? = null

    /** Starts taking the stills of [file] for this listener. */
    fun setListener(listener: frameExtractionListener) {
        val path = file?.filePath ?: return
        val duration = file!!.durationInMillis
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        val dispatchers = IoDispatchers.instance!!
        val folder = MyApplication.getInstance()!!.cacheDir
        dispatchers.diskIO.execute {
            for (source in Media_Source.values()) {
                // FRAME_n sits in the middle of the n-th eighth: 5 s gives 312 ms, 937 ms, ...
                val millis = if (source.ordinal == 0) 0 else duration * (2 * source.ordinal - 1) / 16
                val still = File(folder, "still_" + source.name.lowercase(Locale.US) + ".jpg")
                val code = FFmpeg.execute(
                    arrayOf("-y", "-ss", (millis / 1000.0).toString(), "-i", path, "-frames:v", "1", "-vf", "scale=320:-2", still.path)
                )
                if (code == 0 && still.exists()) {
                    dispatchers.mainThread.execute { listener.onFrameExtracted(still.path, source) }
                }
            }
            dispatchers.mainThread.execute { listener.onAllFramesExtracted() }
        }
    }

    /** ffprobe's arguments for a JSON report of the file's format and streams. */
    fun buildCommand(path: String): Array<String> =
        arrayOf("-v", "quiet", "-print_format", "json", "-show_format", "-show_streams", path)

    /** Probes [mediaFile] in the background and tells the callback on the main thread. */
    fun probe(callback: ProcessCallback) {
        this.callback = callback
        val path = mediaFile?.filePath ?: return
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        IoDispatchers.instance!!.execute(buildCommand(path), TrackerTask(this))
    }
}

/** Turns a probe's report into the media info that the tracker's callback gets. */
class TrackerTask(private val tracker: ConversionTracker) {
    fun onReport(report: String?) {
        tracker.callback?.onMediaInfoLoaded(report?.let { MediaInfo(it) })
    }
}
