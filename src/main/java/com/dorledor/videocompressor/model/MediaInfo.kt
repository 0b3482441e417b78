package com.dorledor.videocompressor.model

/**
 * What probing a media file told of it: its length in ms, its picture size ("WxH", null when it
 * has no video stream) and the probe's own report.
 */
class MediaInfo(val duration: Long, val resolution: String?, val mediainfo: String?) {
    fun containsVideo(): Boolean = resolution != null
}
