/*
 * Turns the color resources of a RateBarDialogStyle into button styling. createRippleDrawable
 * wraps the rounded, filled shape from createBackgroundDrawable in a ripple whose color follows
 * pressed and enabled state, and it takes any missing pressed or disabled color from a second
 * style. createColorStateList gives a dimmed disabled variant of a single color.
 */
package com.telriro.premiumhelper.ui.rate

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat

@StabilityInferred(parameters = 0)
internal class RateBarButtonStyleHelper {

    companion object {

        @JvmStatic
        fun createColorStateList(context: Context, colorRes: Int): ColorStateList {
            // The disabled entry keeps the red, green and blue of the color and forces its alpha
            // to 176 of 255.
            val colors = intArrayOf(
                ContextCompat.getColor(context, colorRes).let {
                    Color.argb(
                        176,
                        Color.red(it),
                        Color.green(it),
                        Color.blue(it)
                    )
                },
                ContextCompat.getColor(context, colorRes)
            )
            // The minus sign means not enabled, and the first matching entry wins.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            )
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun createBackgroundDrawable(
            context: Context,
            style: RateDialogConfiguration.RateBarDialogStyle
        ): GradientDrawable {
            return GradientDrawable().apply {
                // This is 8 dp cut down to whole pixels, so a density of 2.625 gives 21 px.
                cornerRadius = (8 * Resources.getSystem().displayMetrics.density).toInt().toFloat()
                setColor(ContextCompat.getColor(context, style.buttonColor))
            }
        }

        @JvmStatic
        fun createRippleDrawable(
            context: Context,
            style: RateDialogConfiguration.RateBarDialogStyle,
            defaultRateBarStyle: RateDialogConfiguration.RateBarDialogStyle
        ): RippleDrawable {
            // If style leaves the pressed or disabled color null, defaultRateBarStyle must set it,
            // or the !! throws.
            val colors = intArrayOf(
                ContextCompat.getColor(
                    context,
                    style.pressedButtonColor ?: defaultRateBarStyle.pressedButtonColor!!
                ),
                ContextCompat.getColor(context, style.buttonColor),
                ContextCompat.getColor(
                    context,
                    style.disabledButtonColor ?: defaultRateBarStyle.disabledButtonColor!!
                )
            )

            // These are checked in order, so pressed beats enabled, and the empty set matches any
            // other state, such as disabled.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            )

            val rippleColor = ColorStateList(states, colors)
            val content = createBackgroundDrawable(context, style)

            return RippleDrawable(rippleColor, content, null)
        }
    }
}
