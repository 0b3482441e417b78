package catalog

import com.dorledor.videocompressor.model.MediaInfo
import kotlin.math.ceil
import kotlin.math.min

/**
 * The compress screen's size estimate for one video: the output height (as a percentage of the
 * input's) and bitrate, and the size they give, estimatedSizeMb = minutes * bitrate * scale *
 * 0.0075, where the bitrate follows the picture's height (scale, at most [maxScale]).
 */
class ResolutionEstimate(val mediaInfo: MediaInfo, duration: Long) {
    /** ms; the picker's duration, else the probed one. */
    val durationMillis: Long = if (duration > 0) duration else mediaInfo.duration
    val maxScale = 1.0
    var resolutionPercentage = 100
    var height = mediaInfo.height

    /** kb/s, before the height scales it. */
    var bitrate = baseBitrate()
    var estimatedSizeMb = 0.0

    init {
        applyBitratePercentage(100)
    }

    /** The input's video bitrate, kb/s. */
    fun baseBitrate(): Int = mediaInfo.videoBitrate

    /** The bitrate becomes this share (at most all) of the input's, and the estimate follows. */
    fun applyBitratePercentage(percentage: Int) {
        bitrate = baseBitrate() * min(percentage, 100) / 100
        val scale = min(maxScale, resolutionPercentage / 100.0)
        estimatedSizeMb = durationMillis / 60000.0 * ceil(bitrate * scale) * 0.0075
    }

    fun targetHeight(): Int = (mediaInfo.height * resolutionPercentage / 100) and 1.inv()

    fun targetWidth(): Int = (mediaInfo.width * resolutionPercentage / 100) and 1.inv()
}
