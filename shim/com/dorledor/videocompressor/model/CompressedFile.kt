package com.dorledor.videocompressor.model

// Temporary compile shim while the real class is not yet in the build; removed before submission.
class CompressedFile
