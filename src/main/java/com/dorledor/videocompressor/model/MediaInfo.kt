package com.dorledor.videocompressor.model

import org.json.JSONObject

/**
 * What ffprobe reported of a video (its JSON of format and streams, kept as [mediainfo]): the
 * first video stream's picture size and bitrate, and the length.
 */
class MediaInfo(val mediainfo: String?) {
    var width = 0
    var height = 0

    /** kb/s: the video stream's, else the whole file's; 0 when neither is known. */
    var videoBitrate = 0

    /** ms */
    var duration: Long = 0
    private var hasVideo = false

    init {
        val json = try {
            JSONObject(mediainfo ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val format = json.optJSONObject("format")
        duration = ((format?.optString("duration")?.toDoubleOrNull() ?: 0.0) * 1000).toLong()
        val streams = json.optJSONArray("streams")
        for (i in 0 until (streams?.length() ?: 0)) {
            val stream = streams!!.getJSONObject(i)
            if (stream.optString("codec_type") == "video") {
                hasVideo = true
                width = stream.optInt("width")
                height = stream.optInt("height")
                videoBitrate = (stream.optString("bit_rate").toLongOrNull() ?: 0L).div(1000).toInt()
                break
            }
        }
        if (videoBitrate == 0) videoBitrate = (format?.optString("bit_rate")?.toLongOrNull() ?: 0L).div(1000).toInt()
    }

    /** "WxH" */
    val resolution: String
        get() = "${width}x$height"

    fun containsVideo(): Boolean = hasVideo
}
