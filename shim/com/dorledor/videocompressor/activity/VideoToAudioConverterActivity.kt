package com.dorledor.videocompressor.activity

// Temporary compile shim while the real class is not yet in the build; removed before submission.
class VideoToAudioConverterActivity : BaseActivity()
