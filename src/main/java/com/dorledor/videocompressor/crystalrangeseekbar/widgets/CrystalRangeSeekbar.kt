package com.dorledor.videocompressor.crystalrangeseekbar.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A seek bar for a range of values; the slow and fast motion screen only hides it. */
class CrystalRangeSeekbar(context: Context, attrs: AttributeSet?) : View(context, attrs)
