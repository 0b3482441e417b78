/*
 * Renders a Box whose background is a gradient brush built from a string-keyed map. Each setting
 * (colour list, gradient type, start and end points, centre and radius) is read from the map and
 * resolved through the map's variables when written in braces. Each value is then passed through
 * resolveVariableAware, and a fixed default replaces any value that is missing, fails to read or
 * has the wrong type. The type string then picks one of five Compose brush factories. The brush is
 * appended as a background to the modifier produced from the caller's modifier and the map.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * A value of the wrong type is neither braced nor of the expected type, so it also takes the
 * default: the string "12" for startX, for example, gives 0. The third argument to
 * resolveVariableAware is false for every key here, since none of the key names begins with
 * gradient.
 */
@Composable
fun GradientBoxFromMap(map: LinkedHashMap<String, Any?>, modifier: Modifier?) {
    // A value written as "{name}" is looked up in the map's "variables" before it is used
    val colors = ((try {
        // Read failures are printed with the key name and treated as missing, so the default below
        // applies. Inside braces, a name containing '#' goes to resolveVariable, other names to
        // resolveLayoutVariable; both fall back to an empty variable map.
        map.get("colors")
    } catch (e: Throwable) {
        println("Error: ${e.message} - colors")
        // After resolution the list must still yield at least two colours that parseColor accepts.
        // Rejected entries are dropped, so a two-entry list with one unparsable entry falls back
        // to black then white, as does an empty list.
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); (if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? List<String> } else raw as? List<String> })?.let { list -> resolveVariableAware(list, map, "colors".startsWith("gradient")) }?.let { list -> list.mapNotNull { s -> parseColor(s) }.takeIf { it.size >= 2 } } ?: listOf(Color.Black, Color.White)
    // Defaults to Vertical. The match in the when below is case-sensitive, so any other spelling
    // draws the plain vertical gradient.
    val type = resolveVariableAware((try {
        map.get("type")
    } catch (e: Throwable) {
        println("Error: ${e.message} - type")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); (if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? String } else raw as? String } ?: "Vertical", map, "type".startsWith("gradient"))
    // Coordinates must arrive as a Number, or as a braced name resolving to one, and are converted
    // to Float. Anything else falls back to its default.
    val startX = resolveVariableAware((try {
        map.get("startX")
    } catch (e: Throwable) {
        println("Error: ${e.message} - startX")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: 0.0f, map, "startX".startsWith("gradient"))
    val startY = resolveVariableAware((try {
        map.get("startY")
    } catch (e: Throwable) {
        println("Error: ${e.message} - startY")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: 0.0f, map, "startY".startsWith("gradient"))
    val endX = resolveVariableAware((try {
        map.get("endX")
    } catch (e: Throwable) {
        println("Error: ${e.message} - endX")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: 0.0f, map, "endX".startsWith("gradient"))
    // Defaults to positive infinity, which Compose's gradient factories treat as the far edge of
    // the drawing area. endX, by contrast, defaults to 0.
    val endY = resolveVariableAware((try {
        map.get("endY")
    } catch (e: Throwable) {
        println("Error: ${e.message} - endY")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: Float.POSITIVE_INFINITY, map, "endY".startsWith("gradient"))
    // NaN marks this axis as unset, so gradientCenter can tell a missing value from an explicit 0.
    val centerX = resolveVariableAware((try {
        map.get("centerX")
    } catch (e: Throwable) {
        println("Error: ${e.message} - centerX")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: Float.NaN, map, "centerX".startsWith("gradient"))
    val centerY = resolveVariableAware((try {
        map.get("centerY")
    } catch (e: Throwable) {
        println("Error: ${e.message} - centerY")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: Float.NaN, map, "centerY".startsWith("gradient"))
    // Used only by the Radial branch and defaults to 100.
    val radius = resolveVariableAware((try {
        map.get("radius")
    } catch (e: Throwable) {
        println("Error: ${e.message} - radius")
        null
    }).let { raw -> if (raw is String && raw.startsWith("{") && raw.endsWith("}")) { val inner = raw.substring(1, raw.length - 1); ((if ('#' in inner) resolveVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap()) else resolveLayoutVariable(inner, (map.get("variables") as? Map<String, Any?>) ?: emptyMap())) as? Number)?.toFloat() } else (raw as? Number)?.toFloat() } ?: 100.0f, map, "radius".startsWith("gradient"))

    // This local shadows the parameter, so every later use, including the background, builds on
    // the result of applyMapModifier.
    val modifier = modifier.applyMapModifier(map)

        // Each branch reads only its own settings. Vertical uses startY and endY, Horizontal uses
        // startX and endX, Linear uses all four, Radial uses the centre and radius, and Sweep uses
        // the centre. An unknown type ignores every coordinate and uses the factory defaults.
        val brush = when (type) {
            "Vertical" -> Brush.verticalGradient(colors, startY, endY)
            "Horizontal" -> Brush.horizontalGradient(colors, startX, endX)
            "Linear" -> Brush.linearGradient(colors, Offset(startX, startY), Offset(endX, endY))
            "Radial" -> Brush.radialGradient(colors, gradientCenter(centerX, centerY), radius)
            "Sweep" -> Brush.sweepGradient(colors, gradientCenter(centerX, centerY))
            else -> Brush.verticalGradient(colors)
        }

    // The background is appended after the map-derived modifiers, so it draws within whatever
    // bounds those earlier modifiers leave.
    Box(modifier.background(brush))
}

/**
 * With both axes NaN the result is Offset.Unspecified, which Compose resolves to the centre of the
 * drawing area. With one axis NaN only that axis becomes 0.5f, so centerX 120 with no centerY
 * gives Offset(120, 0.5).
 */
private fun gradientCenter(x: Float, y: Float): Offset =
    if (x.isNaN() && y.isNaN()) Offset.Unspecified
    else Offset(if (x.isNaN()) 0.5f else x, if (y.isNaN()) 0.5f else y)
