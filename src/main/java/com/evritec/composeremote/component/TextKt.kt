/*
 * Renders a layout map's text node with BasicText, reading every key through resolveValue so
 * "{name}" values come from the map's variables. A nested "style" map gives fallback size, weight
 * and colour, and the node's own keys win over it. The font family is held in remembered state
 * that TextFontFamilyLoader is handed inside a LaunchedEffect; while that state is null the
 * default family is used.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.composeunstyled.LocalContentColor
import com.evritec.composeremote.fonts.FontProvider
import com.evritec.composeremote.theme.resolveColor

/** A text's "style" map; the text's own keys of the same names win over it. */
class TextStyleParams(val fontSize: Float?, val fontWeight: FontWeight?, val color: String?)

/** A weight given as a number (100..900) or a name such as "Bold". */
private fun Any?.toFontWeight(): FontWeight? = when (this) {
    is Number -> FontWeight(toInt())
    "Thin" -> FontWeight.Thin
    "Light" -> FontWeight.Light
    "Normal" -> FontWeight.Normal
    "Medium" -> FontWeight.Medium
    "SemiBold" -> FontWeight.SemiBold
    "Bold" -> FontWeight.Bold
    "Black" -> FontWeight.Black
    else -> null
}

/**
 * Draws "text" with "color", "fontSize" (sp), "fontWeight", "fontFamily" (a device font) and
 * "textAlign" (Start/Center/End); without a colour it takes the enclosing content colour.
 */
@Composable
fun renderText(map: LinkedHashMap<String, Any?>, modifier: Modifier) {
    val text = map.resolveValue("text", "")
    // The style map gets the node's variables first, so its own "{name}" values resolve; a missing
    // or non-map "style" leaves style null.
    val style = resolveVariableAware(map.resolveValue<Map<String, Any?>?>("style", null), map, false)?.let {
        TextStyleParams(it.resolveValue<Float?>("fontSize", null), it.resolveValue<Any?>("fontWeight", null).toFontWeight(), it.resolveValue<String?>("color", null))
    }
    val color = map.resolveValue<String?>("color", null) ?: style?.color
    // Order of precedence: the node's fontSize, then the style's, then 14 sp; a whole number such
    // as 16 comes back as 16f because Float was asked for.
    val fontSize = map.resolveValue<Float?>("fontSize", null) ?: style?.fontSize ?: 14f
    // With Any? asked for, resolveValue turns every number into a Float, and toFontWeight
    // truncates it with toInt(), so 700 gives FontWeight(700); the style's weight is merged only
    // in the TextStyle below.
    val fontWeight = map.resolveValue<Any?>("fontWeight", null).toFontWeight()
    val familyName = map.resolveValue<String?>("fontFamily", null)
    // Any other value, or a missing key, gives Start.
    val textAlign = when (map.resolveValue("textAlign", "Start")) {
        "Center" -> TextAlign.Center
        "End" -> TextAlign.End
        else -> TextAlign.Start
    }

    val fontFamily = remember { mutableStateOf<FontFamily?>(null) }
    // Keyed on the family name and both weights, so the loader runs again only when one of them
    // changes, not on every recomposition.
    LaunchedEffect(familyName, fontWeight, style?.fontWeight) {
        TextFontFamilyLoader(familyName, fontWeight, style, FontProvider(), fontFamily).load()
    }
    val isDark = isSystemInDarkTheme()
    // The content-colour fallback applies only when no colour text is given; a colour that does
    // not parse reaches TextStyle as Color.Unspecified.
    BasicText(
        text = text,
        modifier = modifier.applyMapModifier(map),
        style = TextStyle(
            color = color?.let { resolveColor(it, isDark) } ?: LocalContentColor.current.takeOrElse { Color.Black },
            fontSize = fontSize.sp,
            fontWeight = fontWeight ?: style?.fontWeight,
            fontFamily = fontFamily.value,
            textAlign = textAlign
        )
    )
}
