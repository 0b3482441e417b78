package config

/**
 * The compress screen's presets. resolutionDivisor shrinks both sides of the picture (2: half,
 * 3: a third); -1 keeps the size and leaves the choice to the profile's own rule.
 */
enum class CompressionProfile(val resolutionDivisor: Int) {
    SMALL_FILE(3),
    MEDIUM_FILE(2),
    LARGE_FILE(-1),
    HIGH_QUALITY_FILE(-1),
    LOSSY_COMPRESSION(-1),
    USER_CUSTOM_RESOLUTION(-1),
    CUSTOM_RESOLUTION(-1),
    ONLY_CONVERSION(-1)
}
