package config

/** A container a video can be written in, with the file extension that picks it. */
enum class OutputFormat(val extension: String) {
    MP4("mp4"), MKV("mkv"), MOV("mov"), AVI("avi"), FLV("flv"), GP3("3gp")
}
