package com.dorledor.videocompressor.crystalrangeseekbar.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener

/**
 * A seek bar over decimal values from 0 to [absoluteMaxValue] (in hundredths), the user's choice
 * capped at [maxValue]. Values set in code show after refresh().
 */
class CrystalSeekbar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    var maxValue = 100f
    var absoluteMaxValue = 100f
    var currentValue = 0f

    fun refresh() {
        max = (absoluteMaxValue * 100).toInt()
        progress = (currentValue.coerceAtMost(maxValue) * 100).toInt()
    }

    /** currentValue in whole units, as the trim and crop screens set it. */
    var startValue: Long
        get() = currentValue.toLong()
        set(value) {
            currentValue = value.toFloat()
        }

    fun apply() = refresh()

    fun setIsseekBarTouchEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setOnSeekbarFinalValueListener(listener: OnSeekbarFinalValueListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && progress > maxValue * 100) seekBar.progress = (maxValue * 100).toInt()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                currentValue = seekBar.progress / 100f
                listener.valueChanged(currentValue)
            }
        })
    }
}
