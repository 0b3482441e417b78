package listener

import com.dorledor.videocompressor.tickseekbar.TickSeekBar

/** Follows a TickSeekBar as the user moves it. */
interface OnSeekChangeListener {
    fun onStartTrackingTouch()

    fun onSeeking(seekBar: TickSeekBar?)

    fun onStopTrackingTouch()
}
