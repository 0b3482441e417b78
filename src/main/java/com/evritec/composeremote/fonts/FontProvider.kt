package com.evritec.composeremote.fonts

import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/** Finds a text's "fontFamily" among the device's fonts ("serif", "monospace", ...). */
class FontProvider {
    suspend fun getFontFamily(name: String, weights: List<FontWeight>): FontFamily? =
        FontFamily(weights.map { Font(DeviceFontFamilyName(name), it) })
}
