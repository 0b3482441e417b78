package tracker

import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.FFprobe
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaInfo
import dispatcher.IoDispatchers
import java.io.File
import java.util.Locale

/**
 * Takes stills of the picked video for a tool screen: a thumbnail from its start and one frame from
 * the middle of each eighth of its length, each written by ffmpeg into the cache folder and handed
 * to the listener on the main thread as soon as it exists. Also probes a picked video for a screen
 * that shows what it holds.
 */
class ConversionTracker {

    enum class Media_Source {
        VIDEO_THUMBNAIL, FRAME_1, FRAME_2, FRAME_3, FRAME_4, FRAME_5, FRAME_6, FRAME_7, FRAME_8
    }

    interface frameExtractionListener {
        fun onFrameExtracted(path: String?, source: Media_Source?)

        fun onAllFramesExtracted()
    }

    /** A tool screen that shows what probing the picked video told. */
    interface Listener {
        fun showMediaInfo(information: MediaInfo?)
    }

    /** The video that the next register probes. */
    var mediaFile: MediaFile? = null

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

    /**
     * Probes [mediaFile] with ffprobe in the background and hands the listener, on the main
     * thread, its length, its picture size and the probe's report; null when it can't be read.
     */
    fun register(listener: Listener) {
        val path = mediaFile?.filePath
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        val dispatchers = IoDispatchers.instance!!
        dispatchers.diskIO.execute {
            val info = path?.let { FFprobe.getMediaInformation(it) }?.let { probe ->
                val video = probe.getStreams().firstOrNull { it.getType() == "video" }
                MediaInfo(
                    ((probe.getDuration()?.toDoubleOrNull() ?: 0.0) * 1000).toLong(),
                    video?.let { it.getWidth().toString() + "x" + it.getHeight() },
                    probe.getAllProperties().toString()
                )
            }
            dispatchers.mainThread.execute { listener.showMediaInfo(info) }
        }
    }
}
