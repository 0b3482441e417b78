/*
 * Turns loosely typed maps of layout attributes into Compose values: a linear gradient Brush,
 * padding modifiers in dp or as percentages of a given size, and a Color parsed from hex text. The
 * three map readers follow the same path for each key. They look the key up, and if the value is a
 * string wrapped in braces they strip the braces and resolve the inner expression against the
 * map's "variables" entry, with resolveVariable when it contains "#" and resolveLayoutVariable
 * otherwise. The result is narrowed to the expected type and handed to resolveVariableAware.
 * Values of the wrong type become null and are skipped, and lookup errors are printed and treated
 * as missing.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.theme.resolveColor
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Nullable so a provider can pass null; readBooleanLocal turns that null into false, and false is
 * also what is seen when no provider is present.
 */
val LocalBackgroundDefault = compositionLocalOf<Boolean?> { false }

/**
 * Builds a linear gradient from the map's "colorStops", "start" and "end" entries, and returns
 * null when fewer than two stops survive or when any step throws; isDarkTheme is only forwarded to
 * resolveColor for each stop's color.
 */
@Composable
fun createGradientBrush(map: Map<String, Any?>, isDarkTheme: Boolean): Brush? {
    // Looks a key up in source, which defaults to the whole map but is a single stop map when stop
    // fields are read; any exception is printed with the key and yields null.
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
        // Only a string that both starts with "{" and ends with "}" counts as a placeholder:
        // "{abc}" becomes the expression "abc", while "abc" or a number is returned unchanged.
        return if (this is String && startsWith("{") && endsWith("}")) {
            val expression = this.substring(1, this.length - 1)
            // Both resolvers receive source's "variables" entry, or an empty map when that entry
            // is missing or is not a map.
            if (expression.contains("#")) {
                resolveVariable(expression, (source["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (source["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            this
        }
    }

    // Any Throwable from reading, casting or building the brush makes the whole result null rather
    // than a partial gradient.
    return try {
        // After template resolution the value must be a list; anything else leaves cs null, and
        // the function then returns null.
        var cs = readValue("colorStops").resolveTemplate() as? List<Map<String, Any?>>
        // The third argument is the expression "colorStops".startsWith("gradient"), which
        // evaluates to false; every key passed this way in this file gives false as well.
        cs = cs?.let { resolveVariableAware(it, map, "colorStops".startsWith("gradient")) }

        // start must resolve to a map; its "x" and "y" entries are read further down, after
        // resolveVariableAware.
        val start = readValue("start").resolveTemplate() as? Map<String, Any?>

        val resolvedStart = start?.let { resolveVariableAware(it, map, "start".startsWith("gradient")) }

        val end = readValue("end").resolveTemplate() as? Map<String, Any?>
        val resolvedEnd = end?.let { resolveVariableAware(it, map, "end".startsWith("gradient")) }

        // Each stop is read against its own "variables" entry, not the outer map's, because item
        // is passed as source to both readValue and resolveTemplate.
        val colorStops = cs?.mapNotNull { item ->
            val position = readValue("position", item).resolveTemplate(item) as? Number
            // position must be a Number after template resolution; a quoted number such as "0.5"
            // is not parsed and leaves position null.
            val resolvedPosition = position?.let { resolveVariableAware(it, item, "position".startsWith("gradient")) }

            val color = readValue("color", item).resolveTemplate(item) as? String
            val resolvedColor = color?.let { resolveVariableAware(it, item, "color".startsWith("gradient")) }

            // A stop is kept only when both position and color resolved, so a stop with a position
            // but no color is dropped by mapNotNull and can push the count below two.
            if (resolvedPosition != null && resolvedColor != null) {
                // The position becomes the Float stop offset and resolveColor turns the color text
                // into a Color for the current theme; this Float to Color pair is the form that
                // Brush.linearGradient takes for colorStops.
                resolvedPosition.toFloat() to resolveColor(resolvedColor, isDarkTheme)
            } else null
        }

        // Missing or non-numeric start coordinates default to 0, the top-left origin of the drawn
        // area.
        val sx = resolvedStart?.get("x")?.let { it as? Number }?.toFloat() ?: 0f
        val sy = resolvedStart?.get("y")?.let { it as? Number }?.toFloat() ?: 0f
        // A missing end coordinate defaults to Float.POSITIVE_INFINITY, which Compose's
        // linearGradient treats as the far edge of the drawing area, so with no start or end the
        // gradient runs from top-left to bottom-right.
        val ex = resolvedEnd?.get("x")?.let { it as? Number }?.toFloat() ?: Float.POSITIVE_INFINITY
        val ey = resolvedEnd?.get("y")?.let { it as? Number }?.toFloat() ?: Float.POSITIVE_INFINITY

        // With fewer than two usable stops there is no brush at all, so the caller gets null.
        if (colorStops != null && colorStops.size >= 2) {
            // The spread operator passes the stops in list order; they are not sorted by position
            // here.
            Brush.linearGradient(
                colorStops = *colorStops.toTypedArray(),
                start = Offset(sx, sy),
                end = Offset(ex, ey)
            )
        } else null
    } catch (e: Throwable) {
        null
    }
}

/**
 * Reads LocalBackgroundDefault from the current composition and falls back to false when a
 * provider supplied null, so callers always get a non-null Boolean.
 */
@Composable
fun readBooleanLocal(): Boolean {
    return LocalBackgroundDefault.current ?: false
}

/**
 * Reads up to seven padding keys, converts each to a whole number and chains a dp padding for
 * every one that resolved; absent or mistyped keys add nothing, and an empty map returns the
 * receiver unchanged.
 */
fun Modifier.applyPaddingMap(paddingMap: Map<String, Any>): Modifier {
    // Extended with then() in the fixed order of section 8, so the order of the keys inside the
    // map does not matter.
    var modifier = this

    // ---------- 1️⃣  All ----------
    val allResult = runCatching { paddingMap["all"] }
    // A failing lookup is only printed; getOrNull then yields null and this side is skipped.
    allResult.onFailure { e ->
        println("Error: ${e.message} - all")
    }
    val all = allResult.getOrNull()
    // A braced string such as "{abc}" is resolved against the map's "variables"; any other value
    // is converted directly.
    val allValue = when {
        all is String && all.startsWith("{") && all.endsWith("}") ->
            all.substring(1, all.length - 1).let {
                // An expression containing "#" needs "variables" to be a map. Without one it
                // resolves to null and adds no padding. The other path falls
                // back to an empty map instead.
                if ("#" in it) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    it,
                    vars
                ) }
                else resolveLayoutVariable(
                    it,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    // The when subject is Int::class, so the Int branch is the one selected: a
                    // resolved Number is truncated with toInt(), for example 12.7 becomes 12, and
                    // a non-number gives null.
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            // Unbraced values go through the same Int conversion, so a plain string such as "12"
            // is not parsed and yields null.
            Float::class -> (all as? Number)?.toFloat() ?: all as? Int
            Double::class -> (all as? Number)?.toDouble() ?: all as? Int
            Int::class -> (all as? Number)?.toInt() ?: all as? Int
            Long::class -> (all as? Number)?.toLong() ?: all as? Int
            else -> all as? Int
        } as Int?
    }
    // The Int is passed through resolveVariableAware together with this whole padding map; a null
    // value skips that call and the side.
    val allPadding = allValue?.let { resolveVariableAware(it, paddingMap, "all".startsWith("gradient")) }

    // ---------- 2️⃣  Horizontal ----------
    val horizontalResult = runCatching { paddingMap["horizontal"] }
    horizontalResult.onFailure { e ->
        println("Error: ${e.message} - horizontal")
    }
    val horizontal = horizontalResult.getOrNull()
    // The blocks below repeat the steps used for "all" for their own key; only the key and the
    // padding parameter used in section 8 differ.
    val horizontalValue = when {
        horizontal is String && horizontal.startsWith("{") && horizontal.endsWith("}") ->
            horizontal.substring(1, horizontal.length - 1).let { s ->
                if ("#" in s) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    s,
                    vars
                ) }
                else resolveLayoutVariable(
                    s,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            Float::class -> (horizontal as? Number)?.toFloat() ?: horizontal as? Int
            Double::class -> (horizontal as? Number)?.toDouble() ?: horizontal as? Int
            Int::class -> (horizontal as? Number)?.toInt() ?: horizontal as? Int
            Long::class -> (horizontal as? Number)?.toLong() ?: horizontal as? Int
            else -> horizontal as? Int
        } as Int?
    }
    // horizontal is later applied to both start and end by the same amount.
    val horizontalPadding =
        horizontalValue?.let { resolveVariableAware(it, paddingMap, "horizontal".startsWith("gradient")) }

    // ---------- 3️⃣  Vertical ----------
    val verticalResult = runCatching { paddingMap["vertical"] }
    verticalResult.onFailure { e ->
        println("Error: ${e.message} - vertical")
    }
    val vertical = verticalResult.getOrNull()
    val verticalValue = when {
        vertical is String && vertical.startsWith("{") && vertical.endsWith("}") ->
            vertical.substring(1, vertical.length - 1).let { s ->
                if ("#" in s) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    s,
                    vars
                ) }
                else resolveLayoutVariable(
                    s,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            Float::class -> (vertical as? Number)?.toFloat() ?: vertical as? Int
            Double::class -> (vertical as? Number)?.toDouble() ?: vertical as? Int
            Int::class -> (vertical as? Number)?.toInt() ?: vertical as? Int
            Long::class -> (vertical as? Number)?.toLong() ?: vertical as? Int
            else -> vertical as? Int
        } as Int?
    }
    // vertical is later applied to both top and bottom.
    val verticalPadding = verticalValue?.let { resolveVariableAware(it, paddingMap, "vertical".startsWith("gradient")) }

    // ---------- 4️⃣  Start ----------
    val startResult = runCatching { paddingMap["start"] }
    startResult.onFailure { e ->
        println("Error: ${e.message} - start")
    }
    val start = startResult.getOrNull()
    val startValue = when {
        start is String && start.startsWith("{") && start.endsWith("}") ->
            start.substring(1, start.length - 1).let { s ->
                if ("#" in s) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    s,
                    vars
                ) }
                else resolveLayoutVariable(
                    s,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            Float::class -> (start as? Number)?.toFloat() ?: start as? Int
            Double::class -> (start as? Number)?.toDouble() ?: start as? Int
            Int::class -> (start as? Number)?.toInt() ?: start as? Int
            Long::class -> (start as? Number)?.toLong() ?: start as? Int
            else -> start as? Int
        } as Int?
    }
    // start and end become Compose's start and end paddings, which follow layout direction, so in
    // a right-to-left layout start is the right side.
    val startPadding = startValue?.let { resolveVariableAware(it, paddingMap, "start".startsWith("gradient")) }

    // ---------- 5️⃣  Top ----------
    val topResult = runCatching { paddingMap["top"] }
    topResult.onFailure { e ->
        println("Error: ${e.message} - top")
    }
    val top = topResult.getOrNull()
    val topValue = when {
        top is String && top.startsWith("{") && top.endsWith("}") ->
            top.substring(1, top.length - 1).let { s ->
                if ("#" in s) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    s,
                    vars
                ) }
                else resolveLayoutVariable(
                    s,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            Float::class -> (top as? Number)?.toFloat() ?: top as? Int
            Double::class -> (top as? Number)?.toDouble() ?: top as? Int
            Int::class -> (top as? Number)?.toInt() ?: top as? Int
            Long::class -> (top as? Number)?.toLong() ?: top as? Int
            else -> top as? Int
        } as Int?
    }
    val topPadding = topValue?.let { resolveVariableAware(it, paddingMap, "top".startsWith("gradient")) }

    // ---------- 6️⃣  End ----------
    val endResult = runCatching { paddingMap["end"] }
    endResult.onFailure { e ->
        println("Error: ${e.message} - end")
    }
    val end = endResult.getOrNull()
    val endValue = when {
        end is String && end.startsWith("{") && end.endsWith("}") ->
            end.substring(1, end.length - 1).let { s ->
                if ("#" in s) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    s,
                    vars
                ) }
                else resolveLayoutVariable(
                    s,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            Float::class -> (end as? Number)?.toFloat() ?: end as? Int
            Double::class -> (end as? Number)?.toDouble() ?: end as? Int
            Int::class -> (end as? Number)?.toInt() ?: end as? Int
            Long::class -> (end as? Number)?.toLong() ?: end as? Int
            else -> end as? Int
        } as Int?
    }
    val endPadding = endValue?.let { resolveVariableAware(it, paddingMap, "end".startsWith("gradient")) }

    // ---------- 7️⃣  Bottom ----------
    val bottomResult = runCatching { paddingMap["bottom"] }
    bottomResult.onFailure { e ->
        println("Error: ${e.message} - bottom")
    }
    val bottom = bottomResult.getOrNull()
    val bottomValue = when {
        bottom is String && bottom.startsWith("{") && bottom.endsWith("}") ->
            bottom.substring(1, bottom.length - 1).let { s ->
                if ("#" in s) (paddingMap["variables"] as? Map<String, Any?>)?.let { vars -> resolveVariable(
                    s,
                    vars
                ) }
                else resolveLayoutVariable(
                    s,
                    paddingMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }.let { v ->
                when (Int::class) {
                    Float::class -> (v as? Number)?.toFloat() ?: v as? Int
                    Double::class -> (v as? Number)?.toDouble() ?: v as? Int
                    Int::class -> (v as? Number)?.toInt() ?: v as? Int
                    Long::class -> (v as? Number)?.toLong() ?: v as? Int
                    else -> v as? Int
                } as Int?
            }
        else -> when (Int::class) {
            Float::class -> (bottom as? Number)?.toFloat() ?: bottom as? Int
            Double::class -> (bottom as? Number)?.toDouble() ?: bottom as? Int
            Int::class -> (bottom as? Number)?.toInt() ?: bottom as? Int
            Long::class -> (bottom as? Number)?.toLong() ?: bottom as? Int
            else -> bottom as? Int
        } as Int?
    }
    val bottomPadding = bottomValue?.let { resolveVariableAware(it, paddingMap, "bottom".startsWith("gradient")) }

    // ----------------- 8 apply modifier -----------------
    allPadding?.let {
        // all pads every side; chained padding modifiers add up, so the keys applied after it add
        // to this value rather than replace it.
        modifier = modifier.then(Modifier.padding(it.dp))
    }
    horizontalPadding?.let {
        // Example: all = 8 and horizontal = 4 give 12dp on start and end and 8dp on top and
        // bottom.
        modifier = modifier.then(Modifier.padding(horizontal = it.dp))
    }
    verticalPadding?.let {
        modifier = modifier.then(Modifier.padding(vertical = it.dp))
    }
    startPadding?.let {
        // Adding start = 2 to that example brings the start side to 14dp while end stays at 12dp.
        modifier = modifier.then(Modifier.padding(start = it.dp))
    }
    topPadding?.let {
        modifier = modifier.then(Modifier.padding(top = it.dp))
    }
    endPadding?.let {
        modifier = modifier.then(Modifier.padding(end = it.dp))
    }
    bottomPadding?.let {
        modifier = modifier.then(Modifier.padding(bottom = it.dp))
    }

    return modifier
}

/**
 * Parses hex color text with an optional leading "#" in four lengths: 8 digits as ARGB, 6 as RGB
 * with full opacity, and 4 and 3 as the short forms of those; any other length gives null.
 */
fun parseColor(colorStr: String): Color? {
    return try {
        var hex = colorStr
        // Only one leading "#" is removed; "##FFF" keeps a "#" among its four characters and fails
        // to parse, which returns null.
        if (colorStr.startsWith("#")) hex = colorStr.substring(1)
        when (hex.length) {
            // Color(Long) reads the low 32 bits as ARGB, so "80FF0000" is red with an alpha of
            // 0x80.
            8 -> Color(hex.toLong(16)) // ARGB
            // Six digits get an alpha of FF ORed in: "FF0000" becomes 0xFFFF0000, opaque red.
            6 -> Color(hex.toLong(16) or 0xFF000000L)       // RGB
            4 -> {  // ARGB short
                // Each short-form digit is doubled, so "8F0A" expands to "88FF00AA".
                val a = hex[0].toString().repeat(2)
                val r = hex[1].toString().repeat(2)
                val g = hex[2].toString().repeat(2)
                val b = hex[3].toString().repeat(2)
                Color((a + r + g + b).toLong(16))
            }
            3 -> { // RGB short
                val r = hex[0].toString().repeat(2)
                val g = hex[1].toString().repeat(2)
                val b = hex[2].toString().repeat(2)
                // The 3-digit form is prefixed with FF for full opacity: "F0A" becomes "FFFF00AA".
                Color(("FF$r$g$b").toLong(16))
            }
            else -> null
        }
    } catch (e: Exception) {
        // A NumberFormatException from toLong on a non-hex digit ends up here and becomes null; an
        // empty string, or "#" alone, reaches the else branch and also gives null.
        null
    }
}

// Reads each side's value from the padding map (resolving "{...}" placeholders against the
// map's "variables"), treats it as a percentage of width or height and applies the padding.
fun Modifier.applyPadding(
    width: Int, height: Int,
    paddingMap: Map<String, Any?>,
): Modifier {
    // Unlike applyPaddingMap, values here stay fractional: any Number, whether resolved or plain,
    // becomes a Float, so 12.5 keeps its half.
    val all = runCatching { paddingMap["all"] }.onFailure {
        println("Error: ${it.message} - all")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            // Here a "#" expression falls back to an empty variables map when "variables" is
            // missing, whereas applyPaddingMap skips the side in that case.
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "all".startsWith("gradient")) }
    // The remaining six keys repeat the same read, resolve, Float conversion and
    // resolveVariableAware steps.
    val horizontal = runCatching { paddingMap["horizontal"] }.onFailure {
        println("Error: ${it.message} - horizontal")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "horizontal".startsWith("gradient")) }
    val vertical = runCatching { paddingMap["vertical"] }.onFailure {
        println("Error: ${it.message} - vertical")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "vertical".startsWith("gradient")) }
    val start = runCatching { paddingMap["start"] }.onFailure {
        println("Error: ${it.message} - start")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "start".startsWith("gradient")) }
    val top = runCatching { paddingMap["top"] }.onFailure {
        println("Error: ${it.message} - top")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "top".startsWith("gradient")) }
    val end = runCatching { paddingMap["end"] }.onFailure {
        println("Error: ${it.message} - end")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "end".startsWith("gradient")) }
    val bottom = runCatching { paddingMap["bottom"] }.onFailure {
        println("Error: ${it.message} - bottom")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.let { resolveVariableAware(it, paddingMap, "bottom".startsWith("gradient")) }

    // Absent sides contribute the empty Modifier companion, which then() leaves out. Present sides
    // stack in the order all, horizontal, vertical, start, top, end, bottom, and each one adds to
    // those before it.
    return this
        .then(
            all?.let {
                // all uses width for start and end and height for top and bottom: all = 10 with
                // width 360 and height 640 gives 36dp on the sides and 64dp above and below.
                val paddingStart = ((it / 100) * width).dp
                val paddingTop = ((it / 100) * height).dp
                Modifier.padding(start = paddingStart, top = paddingTop, end = paddingStart, bottom = paddingTop)
            } ?: Modifier
        )
        .then(
            horizontal?.let {
                // The percentage is taken of width as passed and the product is used directly as a
                // dp count, with no pixel conversion in between.
                Modifier.padding(horizontal = ((it / 100) * width).dp)
            } ?: Modifier
        )
        .then(
            vertical?.let {
                // vertical uses height: a value of 5 with height 640 adds 32dp above and below, on
                // top of any all padding.
                Modifier.padding(vertical = ((it / 100) * height).dp)
            } ?: Modifier
        )
        .then(
            start?.let {
                Modifier.padding(start = ((it / 100) * width).dp)
            } ?: Modifier
        )
        .then(
            top?.let {
                Modifier.padding(top = ((it / 100) * height).dp)
            } ?: Modifier
        )
        .then(
            end?.let {
                Modifier.padding(end = ((it / 100) * width).dp)
            } ?: Modifier
        )
        .then(
            bottom?.let {
                // Compose's padding requires non-negative values, so a negative percentage on any
                // side here throws when the padding modifier is created.
                Modifier.padding(bottom = ((it / 100) * height).dp)
            } ?: Modifier
        )
}
