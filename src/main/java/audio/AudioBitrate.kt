package audio

/** The audio bitrates the video-to-audio screen offers; bitratevalue is ffmpeg's -b:a value. */
enum class AudioBitrate(val bitratevalue: String) {
    BITRATE64("64k"), BITRATE128("128k"), BITRATE192("192k"), BITRATE256("256k"), BITRATE320("320k")
}
