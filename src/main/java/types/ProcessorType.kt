package types

/**
 * What the picker was opened for. It travels to the tool screen as the "requested_for" extra and
 * is kept across recreation, hence Serializable (as every enum is).
 */
enum class ProcessorType {
    VIDEO_COMPRESSOR
}
