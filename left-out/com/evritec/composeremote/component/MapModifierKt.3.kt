package com.evritec.composeremote.component

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.utils.resolveLayoutVariable

// Reads each side's value from the padding map (resolving "{...}" placeholders against the
// map's "variables"), treats it as a percentage of width or height and applies the padding.
fun Modifier.applyPadding(
    width: Int, height: Int,
    paddingMap: Map<String, Any?>,
): Modifier {
    // A failed lookup is logged and treated as absent, so this side adds no padding.
    val all = runCatching { paddingMap["all"] }.onFailure {
        println("Error: ${it.message} - all")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            // This strips the braces, so "{gap}" becomes "gap".
            val expression = value.substring(1, value.length - 1)
            // An expression containing "#" goes to the expression resolver. Anything else is
            // looked up as a layout variable, and a missing or non-map "variables" counts as empty
            // there. A result that is not a number becomes null, so this side is skipped.
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("all", "gradient"))
    // This resolves the same way as "all", but the result only scales by width.
    val horizontal = runCatching { paddingMap["horizontal"] }.onFailure {
        println("Error: ${it.message} - horizontal")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("horizontal", "gradient"))
    // This resolves the same way as "all", but the result only scales by height.
    val vertical = runCatching { paddingMap["vertical"] }.onFailure {
        println("Error: ${it.message} - vertical")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("vertical", "gradient"))
    val start = runCatching { paddingMap["start"] }.onFailure {
        println("Error: ${it.message} - start")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("start", "gradient"))
    val top = runCatching { paddingMap["top"] }.onFailure {
        println("Error: ${it.message} - top")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("top", "gradient"))
    val end = runCatching { paddingMap["end"] }.onFailure {
        println("Error: ${it.message} - end")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("end", "gradient"))
    val bottom = runCatching { paddingMap["bottom"] }.onFailure {
        println("Error: ${it.message} - bottom")
    }.getOrNull().let { value ->
        if (value is String && value.startsWith("{") && value.endsWith("}")) {
            val expression = value.substring(1, value.length - 1)
            val resolved = if (expression.contains("#")) {
                resolveExpressionString(expression, paddingMap["variables"] as Map<String, Any?>)
            } else {
                resolveLayoutVariable(expression, (paddingMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
            (resolved as? Number)?.toFloat()
        } else {
            (value as? Number)?.toFloat()
        }
    }?.toDividedValue(paddingMap, mutableListOf("bottom", "gradient"))

    // Each side is its own layer, and chained padding modifiers add up. With all = 10 and start =
    // 5 on width 200, the start inset is 20 + 10 = 30dp. An absent side adds a bare Modifier and
    // changes nothing.
    return this
        .then(
            all?.let {
                // The value is a percent of the given size, used directly as dp: 10 with width 200
                // gives 20dp. Start and end use width, while top and bottom use height. Compose
                // padding rejects negative values, so a negative result throws here.
                val paddingStart = ((it / 100) * width).dp
                val paddingTop = ((it / 100) * height).dp
                Modifier.padding(start = paddingStart, top = paddingTop, end = paddingStart, bottom = paddingTop)
            } ?: Modifier
        )
        .then(
            horizontal?.let {
                Modifier.padding(horizontal = ((it / 100) * width).dp)
            } ?: Modifier
        )
        .then(
            vertical?.let {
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
                Modifier.padding(bottom = ((it / 100) * height).dp)
            } ?: Modifier
        )
}
