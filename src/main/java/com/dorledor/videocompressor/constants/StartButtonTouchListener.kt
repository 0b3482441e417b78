package com.dorledor.videocompressor.constants

import android.app.Activity
import android.view.MotionEvent
import android.view.View

/**
 * Presses the splash's start button in while it is touched. The touch is not consumed, so the
 * click still reaches the button.
 */
class StartButtonTouchListener(private val activity: Activity) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        return false
    }
}
