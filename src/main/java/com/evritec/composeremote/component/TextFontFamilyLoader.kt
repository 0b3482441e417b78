/*
 * Holds a font request and, once load runs in a coroutine, writes the family returned by
 * FontProvider into the shared MutableState, so composables reading that state recompose with it.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.evritec.composeremote.fonts.FontProvider

/**
 * Loads custom fonts asynchronously and updates the provided FontFamily state holder.
 */
class TextFontFamilyLoader(
    private val familyName: String?,
    private val fontWeight: FontWeight?,
    private val styleParams: TextStyleParams?,
    private val fontProvider: FontProvider,
    private val fontFamilyState: MutableState<FontFamily?>
) {
    suspend fun load() {
        // With no family name the state is left untouched.
        val fontFamilyName = familyName ?: return
        // Weight precedence: explicit fontWeight, then styleParams.fontWeight, then Normal.
        val weight = fontWeight
            ?: styleParams?.fontWeight
            ?: FontWeight.Normal

        val requested = listOf(weight)
        fontFamilyState.value = fontProvider.getFontFamily(fontFamilyName, requested)
    }
}
