package com.dorledor.videocompressor.tickseekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import listener.OnSeekChangeListener

/**
 * The speed ticks of the slow and fast motion screen, five of them. For slow motion the values run
 * from 0 down to -1 in steps of 0.25 (the screen plays at 1 / (1 - value), 1x down to 0.5x); for
 * fast motion from 1 up to 3 in steps of 0.5 (the value is the speed).
 */
class TickSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    private var forSlow = false

    init {
        max = 4
    }

    fun setForSlow(forSlow: Boolean) {
        this.forSlow = forSlow
    }

    fun getProgressFloat(): Float = if (forSlow) -0.25f * progress else 1f + 0.5f * progress

    fun setOnSeekChangeListener(listener: OnSeekChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener.onSeeking(this@TickSeekBar)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch()

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch()
        })
    }
}
