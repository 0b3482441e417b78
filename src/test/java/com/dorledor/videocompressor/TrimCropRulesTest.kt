package com.dorledor.videocompressor

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.dorledor.videocompressor.videocrop.cropview.window.CropVideoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules trim and crop rest on: the range bar's limits, and the crop window in video pixels. */
@RunWith(RobolectricTestRunner::class)
class TrimCropRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /** Lays the view out at that size; a second pass applies the size it may give itself then (in the app, the screen's next update does). */
    private fun show(view: View, width: Int, height: Int) {
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(width, height)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        view.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @Test
    fun rangeBarKeepsItsBoundsAndTheGapBetweenTheThumbs() {
        val bar = CrystalRangeSeekbar(activity, null)
        show(bar, 520, 60)
        val radius = 10 * activity.resources.displayMetrics.density
        fun x(value: Long) = radius + (bar.width - 2 * radius) * value / 10
        val finals = ArrayList<Pair<Number, Number>>()
        bar.setOnRangeSeekbarFinalValueListener(object : OnRangeSeekbarFinalValueListener {
            override fun finalValue(minValue: Number, maxValue: Number) {
                finals.add(minValue to maxValue)
            }
        })
        bar.absoluteMaxValue = 10
        bar.maxValue = 10
        bar.minStartValue = 3
        bar.maxStartValue = 20
        bar.gap = 2f
        bar.apply()
        assertEquals(3L to 10L, bar.startValue to bar.endValue)

        drag(bar, x(10), 30f, 0f, 30f)
        assertEquals(3L to 5L, finals.last())
        drag(bar, x(3), 30f, x(9), 30f)
        assertEquals(3L to 5L, finals.last())
        drag(bar, x(3), 30f, -40f, 30f)
        assertEquals(0L to 5L, finals.last())
        bar.maxValue = 7
        drag(bar, x(5), 30f, x(10) + 40, 30f)
        assertEquals(0L to 7L, finals.last())
    }

    /** A crop view of a 320x240 video with that rotation, laid out in a 400x400 space. */
    private fun cropView(rotation: Int): CropVideoView {
        val view = CropVideoView(activity, null)
        view.videoWidth = 320
        view.videoHeight = 240
        view.videoRotation = rotation
        show(view, 400, 400)
        return view
    }

    private fun crop(view: CropVideoView) = view.cropRect.run { listOf(left, top, right, bottom) }

    @Test
    fun cropWindowFollowsThePresetsAndTheFingerInVideoPixels() {
        val view = cropView(0)
        // The view takes the video's shape, 400x300; at first the window is all of it.
        assertEquals(300, view.height)
        assertEquals(listOf(0, 0, 320, 240), crop(view))

        view.setFixedAspectRatio(true)
        view.setAspectRatio(16, 9)
        assertEquals(listOf(0, 30, 320, 180), crop(view))
        view.setAspectRatio(1, 1)
        assertEquals(listOf(40, 0, 240, 240), crop(view))
        // Dragging the lower right corner keeps the square.
        drag(view.cropView, 350f, 300f, 250f, 300f)
        assertEquals(listOf(40, 0, 160, 160), crop(view))

        // Free: an edge follows the finger, the window stays inside the video.
        view.setFixedAspectRatio(false)
        drag(view.cropView, 400f, 150f, 200f, 150f)
        assertEquals(listOf(0, 0, 160, 240), crop(view))
        drag(view.cropView, 100f, 150f, 600f, 150f)
        assertEquals(listOf(160, 0, 160, 240), crop(view))
    }

    @Test
    fun aRotatedVideoIsCroppedOnItsUprightFrame() {
        val view = cropView(90)
        assertEquals(300, view.width)
        // ffmpeg crops the frame as played, 240 wide and 320 high.
        assertEquals(listOf(0, 0, 240, 320), crop(view))
        view.setFixedAspectRatio(true)
        view.setAspectRatio(1, 1)
        assertEquals(listOf(0, 40, 240, 240), crop(view))
    }
}
