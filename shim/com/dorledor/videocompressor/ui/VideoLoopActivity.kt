package com.dorledor.videocompressor.ui

import com.dorledor.videocompressor.activity.BaseActivity

// Temporary compile shim while the real class is not yet in the build; removed before submission.
class VideoLoopActivity : BaseActivity()
