package audio

/** The audio file types the video-to-audio screen writes; extension is also ffmpeg's muxer name. */
enum class AudioFormat(val extension: String) {
    MP3("mp3")
}
