package command

import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaInfo
import config.CompressionProfile
import config.OutputFormat

/**
 * What one queued compression asks of ffmpeg, worked out from its settings and the probe of its
 * input (its resolution and ffInfoMessage): the output's picture size, bitrate (kb/s, 0 leaves it to the encoder) and
 * container. The output's resolution is noted on the info for the results.
 */
class CompressionParams(val info: CompressingFileInfo) {
    private val source = MediaInfo(info.duration, info.resolution, info.ffInfoMessage)
    val width: Int
    val height: Int
    val bitrate: Int
    val format: OutputFormat? =
        if (info.outputFormat == null || info.outputFormat == OutputFormat.ORIGINAL) info.inputFormat else info.outputFormat

    init {
        val profile = info.compressionProfile
        var w = info.width
        var h = info.height
        if (profile == CompressionProfile.ONLY_CONVERSION) {
            w = 0
            h = 0
        } else if (w == 0 && profile != null && profile.resolutionDivisor > 0) {
            // A preset on a single file: both sides shrink by the divisor
            w = source.width / profile.resolutionDivisor
            h = source.height / profile.resolutionDivisor
        } else if (w == 0 && h > 0 && source.height > 0) {
            w = source.width * h / source.height
        }
        width = w and 1.inv()
        height = h and 1.inv()
        bitrate = when {
            profile == CompressionProfile.ONLY_CONVERSION -> 0
            info.bitrate > 0 -> info.bitrate
            profile == CompressionProfile.HIGH_QUALITY_FILE -> (source.videoBitrate * 0.7f).toInt()
            profile == CompressionProfile.LARGE_FILE -> (source.videoBitrate * 0.6f).toInt()
            else -> 0
        }
        info.outputResolution = if (width > 0 && height > 0) "${width}x$height" else info.resolution
    }
}
