package common

/** The kind of change picked first on the rotate/flip screen; it decides the order of its two passes. */
enum class JsonConfig {
    FLIP, ROTATION
}
