/*
 * Renders a Compose Row from a property map. Children, horizontalArrangement and verticalAlignment
 * are read with defaults, brace references are resolved against the map's variables, and the names
 * become Compose arrangement and alignment values. The map also drives the modifier chain and
 * scrolling, and children render inside the Row with its scope published through LocalLayoutScope.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evritec.composeremote.utils.resolveLayoutVariable

@Composable
fun renderRow(map: LinkedHashMap<String, Any?>, modifier: Modifier?) {
    // Reads a raw property, logging lookup failures; an absent key falls back to the default
    fun read(key: String, default: Any): Any? {
        // A key that is present but mapped to null returns null, not the default; the casts below
        // then fall back, so {"children": null} still ends up as an empty list.
        val result = runCatching { map[key] }
        result.exceptionOrNull()?.let { println("Error: ${it.message} - $key") }
        val value = result.getOrNull()
        return if (value == null && !map.containsKey(key)) default else value
    }

    // A string wrapped in braces, e.g. "{gap}", is looked up in the map's "variables". Keys
    // containing "#" go to resolveVariable instead.
    fun resolveReference(value: Any?): Any? = when (value) {
        is String -> when {
            // Only the whole value counts: "{gap}" gives key "gap", while "a{gap}" or "{gap" pass
            // through unchanged, and "{}" gives an empty key.
            value.startsWith("{") && value.endsWith("}") -> {
                val key = value.substring(1, value.length - 1)
                if (key.contains("#")) resolveVariable(key, map["variables"] as? Map<String, Any?> ?: emptyMap())
                else resolveLayoutVariable(key, map["variables"] as? Map<String, Any?> ?: emptyMap())
            }
            else -> value
        }
        else -> value
    }

    val children = resolveReference(read("children", emptyList<Any>())) as? List<Any> ?: emptyList()
    val resolvedChildren = resolveVariableAware(children, map, "children".startsWith("gradient")) as List<Map<String, Any>>

    val horizontalArrangement = resolveReference(read("horizontalArrangement", "Start")) as? String ?: "Start"
    val verticalAlignment = resolveReference(read("verticalAlignment", "Top")) as? String ?: "Top"

    // Matching is exact and case-sensitive, so "spaceBetween" or any unknown name falls to
    // Arrangement.Start.
    val horizontalArrangementVal = when (resolveVariableAware(horizontalArrangement, map, "horizontalArrangement".startsWith("gradient"))) {
        "Center" -> Arrangement.Center
        "End" -> Arrangement.End
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Start
    }

    // Only two names are recognised; "Center" or "Top" both yield Alignment.Top.
    val verticalAlignmentVal = when (resolveVariableAware(verticalAlignment, map, "verticalAlignment".startsWith("gradient"))) {
        "CenterVertically" -> Alignment.CenterVertically
        "Bottom" -> Alignment.Bottom
        else -> Alignment.Top
    }

    val scrollState = rememberScrollState()
    val hScrollState = rememberScrollState()

    val flexModifier = modifier.applyMapModifier(map)
    // Keying remember on each state keeps the same provider lambda across recompositions, so
    // applyScrollFromMap receives one instance per state.
    val scrollStateProvider = remember(scrollState) { { scrollState } }
    val hScrollStateProvider = remember(hScrollState) { { hScrollState } }
    val scrollableModifier = flexModifier.applyScrollFromMap(
        map,
        scrollStateProvider,
        hScrollStateProvider
    )

    Row(
        modifier = scrollableModifier,
        horizontalArrangement = horizontalArrangementVal,
        verticalAlignment = verticalAlignmentVal
    ) {
        // Exposes this Row's RowScope receiver to the composables that ChildrenContent emits.
        CompositionLocalProvider(LocalLayoutScope provides this) {
            ChildrenContent(resolvedChildren)
        }
    }
}
