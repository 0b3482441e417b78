package com.dorledor.videocompressor.myenum

/** Which tool processes a queued file. */
enum class ProcessorType {
    VIDEO_COMPRESSOR
}
