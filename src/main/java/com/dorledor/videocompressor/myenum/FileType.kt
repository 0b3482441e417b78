package com.dorledor.videocompressor.myenum

/** The kind of a queued file; no code sets one yet. */
enum class FileType
