package status

/** Where a conversion job stands. */
enum class CompressionStatus {
    IN_QUEUE, ON_PROGRESS, SUCCESS, FAILED
}
