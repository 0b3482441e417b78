package com.evritec.composeremote.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import com.evritec.composeremote.utils.resolveLayoutVariable

// Composition local for an optional provider, null unless one is provided.
val LocalRowScope = compositionLocalOf<RowScope?> { null }

// Reads the "modifier", "verticalScroll" and "horizontalScroll" entries of the map, resolving
// "{...}" placeholders against the map's variables, and applies the matching scroll modifiers.
fun applyScrollFromMap(
    modifier: Modifier,
    map: LinkedHashMap<String, Any?>,
    horizontalScrollState: () -> ScrollState,
    verticalScrollState: () -> ScrollState
): Modifier {
    var sourceMap: Map<String, Any?> = map

    // A nested "modifier" map, when present, replaces the map the scroll settings are read from.
    val modifierData = runCatching { map["modifier"] }.onFailure {
        println("Error: ${it.message} - modifier")
    }.getOrNull()

    val resolvedModifier = when (modifierData) {
        is String -> {
            // Only a brace-wrapped string is treated as a placeholder. Any other string fails the
            // Map cast and yields null, so the outer map stays the source.
            if (modifierData.startsWith("{") && modifierData.endsWith("}")) {
                val inner = modifierData.substring(1, modifierData.length - 1)
                // A "#" reference casts "variables" without a null fallback, so that map must be
                // present. Other placeholders fall back to an empty map.
                if (inner.contains("#")) resolveVariableReference(inner, map["variables"] as Map<String, Any?>) as? Map<String, Any?>
                else resolveLayoutVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap<String, Any?>()) as? Map<String, Any?>
            } else modifierData as? Map<String, Any?>
        }
        else -> modifierData as? Map<String, Any?>
    }?.let { resolveVariableAware(it, map, "modifier".startsWith("gradient")) }
    if (resolvedModifier != null) {
        // Scroll flags and their "variables" are read from this nested map from here on, not from
        // the outer one.
        sourceMap = resolvedModifier
    }

    val verticalScrollData = runCatching { sourceMap["verticalScroll"] }.onFailure { 
        println("Error: ${it.message} - verticalScroll") 
    }.getOrNull()
    
    // Only a real Boolean or a placeholder resolving to one counts. The plain string "true"
    // resolves to null, so no scroll is added.
    val resolvedVertical = when (verticalScrollData) {
        is String -> {
            if (verticalScrollData.startsWith("{") && verticalScrollData.endsWith("}")) {
                val inner = verticalScrollData.substring(1, verticalScrollData.length - 1)
                if (inner.contains("#")) resolveVariableReference(inner, sourceMap["variables"] as Map<String, Any?>) as? Boolean 
                else resolveLayoutVariable(inner, sourceMap["variables"] as? Map<String, Any?> ?: emptyMap<String, Any?>()) as? Boolean
            } else verticalScrollData as? Boolean
        }
        else -> verticalScrollData as? Boolean
    }?.let { resolveVariableAware(it, sourceMap, "verticalScroll".startsWith("gradient")) }

    val horizontalScrollData = runCatching { sourceMap["horizontalScroll"] }.onFailure { 
        println("Error: ${it.message} - horizontalScroll") 
    }.getOrNull()

    val resolvedHorizontal = when (horizontalScrollData) {
        is String -> {
             if (horizontalScrollData.startsWith("{") && horizontalScrollData.endsWith("}")) {
                  val inner = horizontalScrollData.substring(1, horizontalScrollData.length - 1)
                  if (inner.contains("#")) resolveVariableReference(inner, sourceMap["variables"] as Map<String, Any?>) as? Boolean
                  else resolveLayoutVariable(inner, sourceMap["variables"] as? Map<String, Any?> ?: emptyMap<String, Any?>()) as? Boolean
             } else horizontalScrollData as? Boolean
        }
        else -> horizontalScrollData as? Boolean
    }?.let { resolveVariableAware(it, sourceMap, "horizontalScroll".startsWith("gradient")) }

    // Vertical scroll is chained before horizontal. A state lambda is invoked only when its flag
    // is true, and a false or absent flag leaves the modifier unchanged.
    var scrollModifier = modifier
    if (resolvedVertical != null) {
        scrollModifier = scrollModifier.then(if (resolvedVertical) Modifier.verticalScroll(verticalScrollState()) else Modifier)
    }
    if (resolvedHorizontal != null) {
        scrollModifier = scrollModifier.then(if (resolvedHorizontal) Modifier.horizontalScroll(horizontalScrollState()) else Modifier)
    }
    return scrollModifier
}
