package com.evritec.composeremote.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.evritec.composeremote.theme.resolveColor
import com.evritec.composeremote.utils.resolveLayoutVariable

val LocalLayoutScope = compositionLocalOf<BoxScope?> { null }
val LocalBackgroundDefault = compositionLocalOf<Boolean?> { false }

@Composable
fun createGradientBrush(map: Map<String, Any?>, isDarkTheme: Boolean): Brush? {
    fun readValue(key: String, source: Map<String, Any?> = map): Any? {
        return try {
            source[key]
        } catch (e: Throwable) {
            println("Error: ${e.message} - $key")
            null
        }
    }

    // Resolves a "{...}" placeholder against the variables of the given map
    fun Any?.resolveTemplate(source: Map<String, Any?> = map): Any? {
        return if (this is String && startsWith("{") && endsWith("}")) {
            val expression = this.substring(1, this.length - 1)
            // Placeholders containing "#" are evaluated as expressions; all others are looked up
            // as layout variables.
            if (expression.contains("#")) {
                expression.resolveExpression(source["variables"] as Map<String, Any?>)
            } else {
                expression.resolveLayoutVariable((source["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            this
        }
    }

    return try {
        var cs = readValue("colorStops").resolveTemplate() as? List<Map<String, Any?>>
        // This flag is always false because the key does not start with "gradient".
        cs = cs?.applyVariables<List<Map<String, Any?>>>(map, "colorStops".startsWith("gradient"))

        val sp = readValue("start").resolveTemplate() as? Map<String, Any?>

        val sp2 = sp?.applyVariables<Map<String, Any?>>(map, "start".startsWith("gradient"))

        val ep = readValue("end").resolveTemplate() as? Map<String, Any?>
        val ep2 = ep?.applyVariables<Map<String, Any?>>(map, "end".startsWith("gradient"))

        val colorStops = cs?.mapNotNull { item ->
            val position = readValue("position", item).resolveTemplate(item) as? Number
            val resolvedPosition = position?.applyVariables<Number>(item, "position".startsWith("gradient"))

            val color = readValue("color", item).resolveTemplate(item) as? String
            val resolvedColor = color?.applyVariables<String>(item, "color".startsWith("gradient"))

            // A stop without a numeric position or a string color is dropped instead of failing
            // the whole brush.
            if (resolvedPosition != null && resolvedColor != null) {
                resolvedPosition.toFloat() to Color(resolvedColor.resolveColor(isDarkTheme).toULong())
            } else null
        }

        val sx = sp2?.get("x")?.let { it as? Number }?.toFloat() ?: 0f
        val sy = sp2?.get("y")?.let { it as? Number }?.toFloat() ?: 0f
        // A missing end falls back to infinity, which Compose's linearGradient treats as the far
        // edge of the drawn area; the start falls back to the top-left corner.
        val ex = ep2?.get("x")?.let { it as? Number }?.toFloat() ?: Float.POSITIVE_INFINITY
        val ey = ep2?.get("y")?.let { it as? Number }?.toFloat() ?: Float.POSITIVE_INFINITY

        // With no usable stops there is no brush at all, so the caller gets null.
        if (colorStops?.isNotEmpty() == true) {
            Brush.linearGradient(
                colorStops = *colorStops.toTypedArray(),
                start = Offset(sx, sy),
                end = Offset(ex, ey)
            )
        } else null
    } catch (e: Throwable) {
        // Any failure while resolving values also yields null.
        null
    }
}

@Composable
fun readBooleanLocal(): Boolean {
    return LocalBackgroundDefault.current ?: false
}
