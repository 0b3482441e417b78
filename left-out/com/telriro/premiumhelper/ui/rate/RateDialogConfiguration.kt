/*
 * Holds the rate dialog settings, which are made through nested builders.
 * RateDialogConfiguration.Builder gathers the mode, style and session start, and
 * RateBarDialogStyle.Builder gathers the color resources of a style. Any field except the button
 * color of a style may stay null. In createRippleDrawable, a null pressed or disabled color falls
 * back to another style.
 */
package com.telriro.premiumhelper.ui.rate

import androidx.annotation.ColorRes
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Rate dialog configuration
 *
 * Configuration of the mode, style and session start for the rate dialog.
 */
@StabilityInferred(parameters = 0)
data class RateDialogConfiguration private constructor(
    val dialogMode: RateHelper.RateMode?,
    val dialogStyle: RateBarDialogStyle?,
    val rateSessionStart: Int? = null,
) {
    /**
     * Every setter returns the same builder for chaining, and build never fails because every
     * value may be null.
     */
    @StabilityInferred(parameters = 0)
    data class Builder(
        private var dialogMode: RateHelper.RateMode? = null,
        private var dialogStyle: RateBarDialogStyle? = null,
        private var rateSessionStart: Int? = null
    ) {
        fun dialogMode(dialogMode: RateHelper.RateMode) = apply { this.dialogMode = dialogMode }
        fun dialogStyle(style: RateBarDialogStyle) = apply { this.dialogStyle = style }
        fun rateSessionStart(rateSessionStart: Int) = apply { this.rateSessionStart = rateSessionStart }
        /**
         * This calls the private constructor and passes the values as they stand, with no checks.
         */
        fun build() = RateDialogConfiguration(dialogMode, dialogStyle, rateSessionStart)
    }

    /**
     * Holds the color resource ids for the rate buttons and the dialog, and only buttonColor is
     * required.
     */
    @StabilityInferred(parameters = 0)
    data class RateBarDialogStyle(
        @ColorRes val buttonColor: Int,
        @ColorRes val disabledButtonColor: Int? = null,
        @ColorRes val pressedButtonColor: Int? = null,
        @ColorRes val backgroundColor: Int? = null,
        @ColorRes val textColor: Int? = null,
        @ColorRes val buttonTextColor: Int? = null
    ) {
        /**
         * This is the mutable counterpart of the style, and each setter stores a resource id and
         * returns the builder.
         */
        @StabilityInferred(parameters = 0)
        data class Builder(
            @ColorRes private var buttonColor: Int? = null,
            @ColorRes private var disabledButtonColor: Int? = null,
            @ColorRes private var pressedButtonColor: Int? = null,
            @ColorRes private var backgroundColor: Int? = null,
            @ColorRes private var textColor: Int? = null,
            @ColorRes private var buttonTextColor: Int? = null
        ) {
            fun buttonColor(colorRes: Int) = apply { this.buttonColor = colorRes }
            fun disabledButtonColor(colorRes: Int) = apply { this.disabledButtonColor = colorRes }
            fun pressedButtonColor(colorRes: Int) = apply { this.pressedButtonColor = colorRes }
            fun backgroundColor(colorRes: Int) = apply { this.backgroundColor = colorRes }
            fun textColor(colorRes: Int) = apply { this.textColor = colorRes }
            fun buttonTextColor(colorRes: Int) = apply { this.buttonTextColor = colorRes }
            /**
             * Throws IllegalStateException when buttonColor was never set, and copies the other
             * colors even when they are null.
             */
            fun build(): RateBarDialogStyle = RateBarDialogStyle(
                buttonColor = buttonColor?: throw IllegalStateException("Main button color is mandatory"),
                disabledButtonColor = disabledButtonColor,
                pressedButtonColor = pressedButtonColor,
                backgroundColor = backgroundColor,
                textColor = textColor,
                buttonTextColor = buttonTextColor
            )
        }
    }
}
