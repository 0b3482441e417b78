/*
 * A text view that always reports itself focused and forwards only focus gains to its base class,
 * never losses.
 */
package com.dorledor.videocompressor.customview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class ScrollingTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    override fun onFocusChanged(
        focused: Boolean, direction: Int, previouslyFocusedRect: Rect?
    ) {
        // Losing focus is swallowed here, so the base class never reacts to it.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    override fun onWindowFocusChanged(focused: Boolean) {
        // A lost window focus is likewise dropped; only gains reach the base class.
        if (focused)
            super.onWindowFocusChanged(focused)
    }

    // Always report focus so the marquee keeps scrolling
    override fun isFocused(): Boolean = true
}
