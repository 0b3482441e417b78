/*
 * Applies results, received as untyped values, to the crop activity according to the variant.
 * Variant 0 starts the service with a file name, and variant 1 forwards progress. Variant 2
 * applies a new start time in seconds, and any other variant applies a new end time. Both time
 * branches update the time text, move one edge of the range selector while keeping the other, and
 * re-seek the player when the playhead falls outside the new range. Each cast is unchecked, so a
 * value of the wrong type throws ClassCastException.
 */
package com.dorledor.videocompressor.ui.tools

import com.dorledor.videocompressor.databinding.ActivityVideoCropBinding
import com.dorledor.videocompressor.utils.formatDuration

public class CropRangeCallback(private val activity: VideoCropActivity, private val variant: Int) : (Any?) -> Unit {
    public override fun invoke(params: Any?) {
        when (variant) {
            0 -> {
                // Only the first element is used, and an empty array throws.
                val fileName: String = (params as Array<String>)[0]
                activity.startService(fileName)
            }
            1 -> {
                val progress: Int = params as Int
                activity.updateProgress(progress)
            }
            2 -> {
                val n: Long = params as Long
                // The dialog can return after the activity has begun finishing, and the views are
                // left alone in that case.
                if (!activity.isFinishing) {
                    (activity.binding as ActivityVideoCropBinding).startTimeText.setText(formatDuration(1000 * n, false))
                    com.google.android.gms.internal.ads.a_2.m((activity.binding as ActivityVideoCropBinding).startTimeText, (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.minLabel)
                    (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.setRange(n.toFloat(), (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMaxValue())
                    // Dividing by 1000f compares the position in seconds. For example, a position
                    // of 30500 gives 30.5, which is at or before a new start of 45, so the player
                    // jumps to 45000. A playhead already past the start is left where it is.
                    if (activity.mediaPlayer != null && (activity.mediaPlayer!!.currentPosition() / 1000.0f) <= n.toFloat()) {
                        activity.mediaPlayer!!.seekTo(1000 * n)
                        (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.seekbar.position = n.toFloat()
                        (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.seekbar.updatePosition()
                        com.google.android.gms.internal.ads.a_2.m((activity.binding as ActivityVideoCropBinding).startTimeText, (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.currentLabel)
                    }
                }
            }
            else -> {
                // Covers variant 3 and any other value that is not 0, 1 or 2.
                val n: Long = params as Long
                if (!activity.isFinishing) {
                    (activity.binding as ActivityVideoCropBinding).endTimeText.setText(formatDuration(n * 1000, false))
                    com.google.android.gms.internal.ads.a_2.m((activity.binding as ActivityVideoCropBinding).endTimeText, (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.maxLabel)
                    (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.setRange((activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMinValue(), n.toFloat())
                    // A playhead at or beyond the new end is paused and sent back to the range
                    // start. For example, with an end of 60 and a position of 61000, 61.0 >= 60
                    // triggers the reset.
                    if (activity.mediaPlayer != null && (activity.mediaPlayer!!.currentPosition() / 1000.0f) >= n.toFloat()) {
                        if ((activity.mediaPlayer!!.isPlaying())) {
                            activity.mediaPlayer!!.pause((activity.binding as ActivityVideoCropBinding).playButton)
                        }
                        // The seek truncates minValue to whole seconds first, so 12.7 seeks to
                        // 12000 while the seekbar is given 12.7.
                        val minValue: Float = (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMinValue()
                        activity.mediaPlayer!!.seekTo(minValue.toLong() * 1000)
                        (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.seekbar.position = minValue
                        (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.seekbar.updatePosition()
                        com.google.android.gms.internal.ads.a_2.m((activity.binding as ActivityVideoCropBinding).startTimeText, (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.currentLabel)
                    }
                }
            }
        }
    }
}
