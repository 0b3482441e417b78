package com.dorledor.videocompressor.model

/**
 * What probing a picked file told a tool screen: the size of its video, "WxH" (null when it has no
 * video stream), its length in ms and the probe's whole report.
 */
class MediaInfo(val resolution: String?, val duration: Long, val mediainfo: String?) {
    fun containsVideo(): Boolean = resolution != null
}
