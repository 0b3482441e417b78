package config

/** The video encoder of a compression: H.264 by default, H.265 as the beta choice. */
enum class EncoderType {
    LIBX264, LIBX265
}
