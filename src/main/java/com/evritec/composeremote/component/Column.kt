/*
 * Builds a Compose Column from a map-described node. It reads the children, the vertical
 * arrangement and the horizontal alignment through getNodeValue, and maps each known string to a
 * Compose value, falling back to Top or Start. The column takes the given modifier extended by
 * map-driven modifiers and two scroll states. It exposes its scope to the children through
 * LocalLayoutScope.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.evritec.composeremote.utils.resolveLayoutVariable

@Composable
fun renderColumn(node: LinkedHashMap<String, Any?>, modifier: Modifier?) {
    // Mengambil children dengan penanganan null
    @Suppress("UNCHECKED_CAST")
    val childrenData = getNodeValue<List<*>>("children", node, emptyList<Any>()) as List<Map<String, Any>>

    // Mengambil verticalArrangement dengan fallback value
    val verticalArrangementStr = getNodeValue("verticalArrangement", node, "Top")
    // Matching is exact and case-sensitive, so "spaceBetween" falls back to Arrangement.Top.
    val verticalArrangement = when (verticalArrangementStr) {
        "Top" -> Arrangement.Top
        "Bottom" -> Arrangement.Bottom
        "Center" -> Arrangement.Center
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Top
    }

    // Mengambil horizontalAlignment dengan fallback value
    val horizontalAlignmentStr = getNodeValue("horizontalAlignment", node, "Start")
    val horizontalAlignment = when (horizontalAlignmentStr) {
        "Start" -> Alignment.Start
        "CenterHorizontally" -> Alignment.CenterHorizontally
        "End" -> Alignment.End
        else -> Alignment.Start
    }

    // Separate remembered states keep the vertical and horizontal scroll positions independent,
    // and they survive recomposition. They are passed as lambdas to applyScrollFromMap.
    val scrollState = rememberScrollState()
    val horizontalScrollState = rememberScrollState()

    Column(
        modifier = modifier
            .applyMapModifier(node)
            .applyScrollFromMap(node, { horizontalScrollState }, { scrollState }),
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        // Here `this` is the ColumnScope, which nested children can read from LocalLayoutScope.
        CompositionLocalProvider(LocalLayoutScope provides this) {
            ChildrenContent(childrenData)
        }
    }
}

// Membaca nilai dari node; nilai berbentuk "{...}" diselesaikan lewat variabel, lalu dikonversi ke tipe T
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> getNodeValue(key: String, node: Map<String, Any?>, default: T): T {
    var raw: Any? = runCatching { node[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    // A key that is present with an explicit null stays null here, but the `converted ?: default`
    // at the return still yields the default.
    if (raw == null && !node.containsKey(key)) {
        raw = default
    }

    // For "{width}" the expression is "width". An expression containing "#" goes to
    // resolveVariable and any other goes to resolveLayoutVariable. Both receive the node's
    // "variables" map, or an empty map when it is absent or not a map.
    val source: Any? = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val expression = raw.substring(1, raw.length - 1)
        if (expression.contains("#")) {
            resolveVariable(expression, node["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            resolveLayoutVariable(expression, node["variables"] as? Map<String, Any?> ?: emptyMap())
        }
    } else {
        raw
    }

    // Numbers are coerced, so 12.7 requested as Int becomes 12. A non-number of the wrong type
    // becomes null and then takes the default.
    val converted: T? = when (T::class) {
        Float::class -> if (source is Number) source.toFloat() as T else source as? T
        Double::class -> if (source is Number) source.toDouble() as T else source as? T
        Int::class -> if (source is Number) source.toInt() as T else source as? T
        Long::class -> if (source is Number) source.toLong() as T else source as? T
        else -> source as? T
    }

    // A missing or unconvertible value falls back to default; keys starting with "gradient" are
    // flagged to resolveVariableAware.
    return resolveVariableAware(converted ?: default, node, key.startsWith("gradient"))
}
