/*
 * Renders a Box from a map-based layout description. renderBox reads its children and alignment
 * through readMapValue, which resolves "{name}" references and coerces types via convertMapValue.
 * It then adds map modifiers and remembered scroll states to the caller's modifier before
 * rendering each child with DynamicLayout.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Reads [key] from [map], resolving "{...}" variable references and falling back to [default]
 * when the key is absent or the value has the wrong type.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> readMapValue(map: Map<String, Any?>, key: String, default: T): T {
  val result = runCatching { map[key] }
  result.exceptionOrNull()?.let { println("Error: ${it.message} - $key") }
  var raw = result.getOrNull()
  // A key present with a null value leaves raw null, but conversion then yields null, so default
  // is still returned.
  if (raw == null && !map.containsKey(key)) {
    raw = default
  }
  val value: T = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
    // Strips the braces, so "{title}" gives the name "title".
    val name = raw.substring(1, raw.length - 1)
    // Names containing "#" go to resolveVariable; other names go to resolveLayoutVariable. Both
    // get an empty map when "variables" is absent.
    val resolved = if (name.contains("#")) {
      resolveVariable(name, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
    } else {
      resolveLayoutVariable(name, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
    }
    convertMapValue<T>(resolved) ?: default
  } else {
    convertMapValue<T>(raw) ?: default
  }
  // The flag is true only for keys starting with "gradient".
  return resolveVariableAware(value, map, key.startsWith("gradient"))
}

/** Converts numbers to the requested numeric type, otherwise casts when the type matches. */
private inline fun <reified T> convertMapValue(value: Any?): T? {
  return when (T::class) {
    // Numbers convert across numeric types, so an Int 3 read as Float becomes 3.0f; a mismatched
    // non-number yields null and falls back to default.
    Float::class -> if (value is Number) value.toFloat() as T else value as? T
    Double::class -> if (value is Number) value.toDouble() as T else value as? T
    // toInt truncates, so 2.7 becomes 2.
    Int::class -> if (value is Number) value.toInt() as T else value as? T
    Long::class -> if (value is Number) value.toLong() as T else value as? T
    else -> value as? T
  }
}

@Suppress("UNCHECKED_CAST")
@Composable
public fun renderBox(map: LinkedHashMap<String, Any?>, modifier: Modifier) {
  // Only the outer List type is checked; the element maps are cast without checking.
  val children: List<Map<String, Any?>> = readMapValue<List<*>>(map, "children", emptyList<Any?>()) as List<Map<String, Any>>
  // Any unlisted or missing value renders as Center.
  val contentAlignment: Alignment = when (readMapValue<String>(map, "contentAlignment", "Center")) {
    "TopStart" -> Alignment.Companion.TopStart
    "TopCenter" -> Alignment.Companion.TopCenter
    "TopEnd" -> Alignment.Companion.TopEnd
    "CenterStart" -> Alignment.Companion.CenterStart
    "Center" -> Alignment.Companion.Center
    "CenterEnd" -> Alignment.Companion.CenterEnd
    "BottomStart" -> Alignment.Companion.BottomStart
    "BottomCenter" -> Alignment.Companion.BottomCenter
    "BottomEnd" -> Alignment.Companion.BottomEnd
    else -> Alignment.Companion.Center
  }
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()
    val mapModifier = modifier.applyMapModifier(map)
    // Keyed on the scroll state, so the same lambda instance is reused across recompositions while
    // that state object is unchanged.
    val cbHorizontal = remember(horizontalScrollState) { { horizontalScrollState } }
    val cbVertical = remember(verticalScrollState) { { verticalScrollState } }
    // Scroll handling is appended after the map-derived modifiers.
    val scrollModifier = mapModifier.applyScrollFromMap(map, cbHorizontal, cbVertical)
  // Children render in list order; an empty list yields an empty Box.
  Box(scrollModifier, contentAlignment = contentAlignment, content = {
    children.forEach { childItem ->
      DynamicLayout(childItem)
    }
  })
}
