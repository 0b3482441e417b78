package com.evritec.composeremote.theme

import androidx.compose.ui.graphics.Color
import com.evritec.composeremote.component.parseColor

/**
 * The colour a layout names: "#AARRGGBB", "#RRGGBB", "#ARGB" or "#RGB" (see parseColor). Any other
 * text gives Color.Unspecified, which draws nothing. The colour is the same in both themes.
 */
fun resolveColor(text: String, isDark: Boolean): Color = parseColor(text) ?: Color.Unspecified
