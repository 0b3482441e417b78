/*
 * Turns one invocation value into one of ten updates of VideoBaseToolsActivity, chosen once by the
 * constructor's type. The value must match the branch's cast (string array, Long or String), or a
 * ClassCastException is thrown. Types 2 and 3 take milliseconds, while types 6 and 7 take whole
 * seconds and scale them by 1000 for labels and seeking. Every branch that touches views reads the
 * activity's binding with !!, so it must only run while the binding is set.
 */
package com.dorledor.videocompressor.ui.tools

import com.dorledor.videocompressor.utils.formatTime
import com.dorledor.videocompressor.utils.formatTimeShort
import com.dorledor.videocompressor.utils.show

/**
 * Callbacks of [VideoBaseToolsActivity]; [type] selects which one this instance handles.
 */
class VideoBaseToolsCallback(
    private val activity: VideoBaseToolsActivity,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            // Types 0 and 1 both start the service with only the first array element, so an empty
            // array throws ArrayIndexOutOfBoundsException.
            0 -> {
                val translated = value as Array<String>
                activity.startService(translated[0])
            }

            1 -> {
                val result = value as Array<String>
                activity.startService(result[0])
            }

            2 -> {
                // endMs is in milliseconds. The thumb takes seconds, so 4500 becomes 4.5. The end
                // label shows endMs plus 100, so 4500 is formatted as 4600.
                val endMs = value as Long
                activity.run {
                    val seekbar = binding!!.trimLayoutBinding.seekbar
                    seekbar.thumbValue = endMs / 1000f
                    seekbar.refresh()
                    binding!!.trimLayoutBinding.endTextView.text = (endMs + 100L).formatTime(false)
                }
            }

            3 -> {
                val progressInMillis = value as Long
                activity.run {
                    binding!!.currentTimeTextView.text = progressInMillis.formatTime(false)
                    // The seek bar's progress is the millisecond position narrowed to Int.
                    binding!!.seekBar.progress = progressInMillis.toInt()
                }
            }

            4 -> {
                var result = value as Long
                // A position of exactly 0 returns before any view or player change.
                if (result == 0L) {
                    return
                }
                activity.run {
                    // The offset applies only when repeatCount is not -1. For example, duration
                    // 10000, currentRepeat 3 and position 2500 make result 22500.
                    if (repeatCount != -1) {
                        // add the length of the repeats already played
                        result += mediaPlayer!!.duration() * (currentRepeat - 1)
                    }
                    // Reaching the bar's max ends playback: currentRepeat goes back to 1, the icon
                    // is shown, the player is rewound to 0 and paused, and the bar and label are
                    // reset. Otherwise the bar is set one past result.
                    if (result >= binding!!.volumeSeekBar.max) {
                        currentRepeat = 1
                        binding!!.iconR.show()
                        mediaPlayer!!.seekTo(0L)
                        binding!!.volumeSeekBar.progress = 0
                        mediaPlayer!!.pause(binding!!.iconS)
                        binding!!.textViewT.text = 0L.formatTime(false)
                    } else {
                        binding!!.textViewT.text = result.formatTimeShort()
                        binding!!.volumeSeekBar.progress = result.toInt() + 1
                    }
                }
            }

            5 -> {
                // Unlike type 4, the value is shown and applied as-is, with no repeat offset and
                // no end check.
                val volume = value as Long
                activity.run {
                    binding!!.textViewT.text = volume.formatTimeShort()
                    binding!!.volumeSeekBar.progress = volume.toInt()
                }
            }

            6 -> {
                val value1 = value as Long
                // Type 6 takes the new trim end in whole seconds and does nothing once the
                // activity is finishing.
                if (activity.isFinishing) {
                    return
                }
                activity.run {
                    // The label takes milliseconds, so an end of 12 is formatted from 12000.
                    binding!!.textViewM.text = (value1 * 1000L).formatTime(false)
                    val endLabel = binding!!.trimLayoutBinding.endLabel
                    com.google.android.gms.internal.ads.a_2.m(binding!!.textViewM, endLabel)
                    val rangeSelector = binding!!.trimLayoutBinding.rangeSelector
                    val selectedValue = value1.toFloat()
                    // The range keeps minValue as its start and only the end moves.
                    rangeSelector.setSelectedRange(
                        binding!!.trimLayoutBinding.rangeSelector.minValue,
                        selectedValue
                    )
                    val player = mediaPlayer
                    // If playback is at or past the new end, it is paused and rewound to the range
                    // start. minValue is truncated to whole seconds before conversion, so 2.7
                    // seeks to 2000 ms while the thumb shows 2.7.
                    if (player != null && player.currentPosition() / 1000F >= selectedValue) {
                        val startValue = binding!!.trimLayoutBinding.rangeSelector.minValue
                        if (player.isPlaying()) {
                            player.pause(null)
                        }
                        player.seekTo(startValue.toLong() * 1000L)
                        val seekbar = binding!!.trimLayoutBinding.seekbar
                        seekbar.thumbValue = startValue
                        seekbar.refresh()
                    }
                }
            }

            7 -> {
                // The value is the new trim start in whole seconds. The range keeps maxValue as
                // its end.
                val endValue = value as Long
                if (activity.isFinishing) {
                    return
                }
                activity.run {
                    val startMs = 1000L * endValue
                    binding!!.textViewS.text = startMs.formatTime(false)
                    val startLabel = binding!!.trimLayoutBinding.startLabel
                    com.google.android.gms.internal.ads.a_2.m(binding!!.textViewS, startLabel)
                    val rangeSelector = binding!!.trimLayoutBinding.rangeSelector
                    val selectedValue = endValue.toFloat()
                    rangeSelector.setSelectedRange(
                        selectedValue,
                        binding!!.trimLayoutBinding.rangeSelector.maxValue
                    )
                    val player = mediaPlayer
                    // The player jumps to the new start only when playback is at or before it. For
                    // example, position 3.0 s with start 5 seeks to 5000 ms, while a later
                    // position is left alone.
                    if (player != null && player.currentPosition() / 1000F <= selectedValue) {
                        player.seekTo(startMs)
                        val seekbar = binding!!.trimLayoutBinding.seekbar
                        seekbar.thumbValue = selectedValue
                        seekbar.refresh()
                    }
                }
            }

            8 -> {
                val message = value as String
                activity.run {
                    // Type 8 and the else branch both turn their arrow icon back to 0 degrees over
                    // 200 ms and show the message, each on its own icon and text view.
                    binding!!.iconQ.animate().rotation(0f).setDuration(200L).start()
                    binding!!.textViewN.text = message
                }
            }

            else -> {
                val message = value as String
                activity.run {
                    binding!!.iconN.animate().rotation(0f).setDuration(200L).start()
                    binding!!.textViewL.text = message
                }
            }
        }
    }
}
