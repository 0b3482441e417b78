package config

/** The containers a video can be written in; ORIGINAL keeps each input's own. */
enum class OutputFormat(val extension: String) {
    ORIGINAL(""),
    MP4("mp4"),
    MKV("mkv"),
    MOV("mov"),
    AVI("avi"),
    FLV("flv"),
    M4V("m4v"),
    THREE_GP("3gp"),
    WEBM("webm"),
    TS("ts"),
    MPEG("mpeg"),
    MPG("mpg"),
    VOB("vob")
}
