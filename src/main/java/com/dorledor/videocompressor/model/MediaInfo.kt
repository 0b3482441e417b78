package com.dorledor.videocompressor.model

import org.json.JSONObject

/**
 * What probing a media file told of it: its length in ms, its picture size ("WxH", null when it
 * has no video stream) and the probe's own report.
 */
class MediaInfo(val duration: Long, val resolution: String?, val mediainfo: String?) {
    fun containsVideo(): Boolean = resolution != null

    val width: Int
        get() = resolution?.substringBefore('x')?.toIntOrNull() ?: 0

    val height: Int
        get() = resolution?.substringAfter('x')?.toIntOrNull() ?: 0

    /** kb/s: the video stream's from the report, else the whole file's; 0 when neither is known. */
    val videoBitrate: Int
        get() {
            val report = try {
                JSONObject(mediainfo ?: return 0)
            } catch (e: Exception) {
                return 0
            }
            val streams = report.optJSONArray("streams")
            val video = (0 until (streams?.length() ?: 0)).map { streams!!.getJSONObject(it) }
                .firstOrNull { it.optString("codec_type") == "video" }
            val bitsPerSecond = video?.optString("bit_rate")?.toLongOrNull()
                ?: report.optJSONObject("format")?.optString("bit_rate")?.toLongOrNull() ?: 0L
            return (bitsPerSecond / 1000).toInt()
        }
}
