package com.dorledor.videocompressor.crystalrangeseekbar.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * A bar of whole values (seconds on the tool screens) from 0 to [absoluteMaxValue] with two thumbs
 * that choose a range: [startValue] to [endValue], the end at most [maxValue] and the two at least
 * [gap] apart when dragged. Values set in code show after apply(), which puts the thumbs at
 * [minStartValue] and [maxStartValue] (the end capped by [absoluteMaxStartValue]). While a thumb is
 * dragged the change listener hears each move, and the final listener where it was let go.
 */
class CrystalRangeSeekbar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var absoluteMaxValue = 100L
    var maxValue = 100L
    var minStartValue = 0L
    var maxStartValue = 100L
    var absoluteMaxStartValue = Long.MAX_VALUE
    var startValue = 0L
    var endValue = 100L
    var gap = 0f

    private var changeListener: OnRangeSeekbarChangeListener? = null
    private var finalListener: OnRangeSeekbarFinalValueListener? = null
    private var draggingStart: Boolean? = null
    private val radius = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = radius / 2 }

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener) {
        changeListener = listener
    }

    fun setOnRangeSeekbarFinalValueListener(listener: OnRangeSeekbarFinalValueListener) {
        finalListener = listener
    }

    fun apply() {
        endValue = minOf(maxStartValue, absoluteMaxStartValue, maxValue, absoluteMaxValue).coerceAtLeast(0)
        startValue = minStartValue.coerceIn(0, endValue)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val span = width - 2 * radius
        val value = ((event.x - radius) / span * absoluteMaxValue).roundToLong().coerceIn(0, absoluteMaxValue)
        val minGap = ceil(gap).toLong()
        when (event.actionMasked) {
            // The nearer thumb is taken; when they meet, the end one if the finger is past them.
            MotionEvent.ACTION_DOWN -> {
                draggingStart = abs(value - startValue) < abs(value - endValue) ||
                    (startValue == endValue && value < startValue)
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val start = draggingStart ?: return false
                if (start) {
                    startValue = value.coerceAtMost(endValue - minGap).coerceAtLeast(0)
                } else {
                    endValue = value.coerceAtMost(minOf(maxValue, absoluteMaxValue)).coerceAtLeast(startValue + minGap)
                }
                invalidate()
                changeListener?.valueChanged(startValue, endValue)
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    draggingStart = null
                    finalListener?.finalValue(startValue, endValue)
                }
            }
            MotionEvent.ACTION_CANCEL -> draggingStart = null
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((radius * 3).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        val span = width - 2 * radius
        val max = absoluteMaxValue.coerceAtLeast(1).toFloat()
        val left = radius + span * startValue / max
        val right = radius + span * endValue / max
        paint.color = ContextCompat.getColor(context, R.color.button_negative)
        canvas.drawLine(radius, y, width - radius, y, paint)
        paint.color = ContextCompat.getColor(context, R.color.colorAccent)
        canvas.drawLine(left, y, right, y, paint)
        paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        canvas.drawCircle(left, y, radius, paint)
        canvas.drawCircle(right, y, radius, paint)
    }
}
