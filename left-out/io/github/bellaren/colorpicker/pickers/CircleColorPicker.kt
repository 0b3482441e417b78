/*
 * Small helpers that read a float state and blend one color channel.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState
import io.github.bellaren.colorpicker.ext.mixChannel
import io.github.bellaren.colorpicker.ext.scaleChannel

fun MutableState<Float>.readFloatState() = value

/**
 * The mix flag picks mixChannel over scaleChannel.
 */
fun blendChannel(amount: Float, channel: Int, mix: Boolean): Int =
    if (mix) amount.mixChannel(channel) else amount.scaleChannel(channel)
