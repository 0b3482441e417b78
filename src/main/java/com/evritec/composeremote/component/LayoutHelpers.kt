package com.evritec.composeremote.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Resolves a "{a#b#c}" value: each "#" steps one level down from the variables, into a map by key
 * or into a list by index. Null when a step finds nothing.
 */
fun resolveVariable(name: String, variables: Map<String, Any?>): Any? =
    name.split('#').fold<String, Any?>(variables) { node, step ->
        when (node) {
            is Map<*, *> -> node[step]
            is List<*> -> step.toIntOrNull()?.let { node.getOrNull(it) }
            else -> null
        }
    }

/**
 * Hands the variables of [map] on to a value read from it: a nested map (a modifier, a padding, a
 * child) or the maps of a list get them as their own "variables" entry, unless they have one, so
 * the "{name}" values inside them resolve too. Other values come back as they are. [isGradient]
 * (the key starts with "gradient") changes nothing here.
 */
@Suppress("UNCHECKED_CAST")
fun <T> resolveVariableAware(value: T, map: Map<String, Any?>, isGradient: Boolean): T {
    val variables = map["variables"] ?: return value
    fun handOn(item: Any?): Any? =
        if (item is Map<*, *> && !item.containsKey("variables")) LinkedHashMap(item as Map<String, Any?>).apply { put("variables", variables) }
        else item
    return when (value) {
        is Map<*, *> -> handOn(value)
        is List<*> -> value.map { handOn(it) }
        else -> value
    } as T
}

/**
 * Reads [key], resolving a "{name}" value from this map's "variables" and converting a number to
 * the type asked for; [default] when the key is absent or the value has another type.
 */
inline fun <reified T> Map<String, Any?>.resolveValue(key: String, default: T): T {
    val raw = runCatching { this[key] }.onFailure { println("Error: ${it.message} - $key") }.getOrNull()
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val name = raw.substring(1, raw.length - 1)
        @Suppress("UNCHECKED_CAST")
        if (name.contains("#")) resolveVariable(name, (this["variables"] as? Map<String, Any?>) ?: emptyMap())
        else resolveLayoutVariable(name, this["variables"] as? Map<String, Any?> ?: emptyMap())
    } else {
        raw
    }
    val number = value as? Number
    val converted = when {
        number == null -> value
        0f is T -> number.toFloat()
        0.0 is T -> number.toDouble()
        0L is T -> number.toLong()
        0 is T -> number.toInt()
        else -> value
    }
    return converted as? T ?: default
}

/** Renders each child layout in turn. */
@Composable
fun ChildrenContent(children: List<Map<String, Any?>>) {
    children.forEach { DynamicLayout(it) }
}

/**
 * The modifier a node's map asks for: size, fill and padding (buildModifierFromMap; percentPadding
 * is taken of the screen), then the background, in the system's theme.
 */
@Composable
fun Modifier?.applyMapModifier(map: Map<String, Any?>): Modifier {
    val screen = LocalConfiguration.current
    return buildModifierFromMap(screen.screenWidthDp, screen.screenHeightDp, this ?: Modifier, map)
        .applyMapModifier(map, isSystemInDarkTheme())
}

/** A dp size written as text, such as "12" or "12.5". */
fun String.toDp(): Dp = toFloat().dp

fun Float.toDp(): Dp = dp

fun String.isNumber(): Boolean = toFloatOrNull() != null
