package com.evritec.composeremote.component

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.theme.resolveColor
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Defaults to null when no provider is in scope.
 */
val LocalLayoutScope = compositionLocalOf<Any?> { null }
val LocalBackgroundDefault = compositionLocalOf<Any?> { null }

/**
 * Builds a background for this modifier from a layout map, resolving "{name}" variables at each
 * level before reading color, gradient and corner radius.
 */
@Composable
fun Modifier.applyMapModifier(map: Map<String, Any?>, autoAllFill: Boolean): Modifier {
    var modifierResult = this

    val gradientElement = runCatching { map["modifier"] }
        .onFailure { println("Error: ${it.message} - modifier") }
        .getOrNull()

    // Values written as "{name}" are looked up in the variables: "#" names via the variable
    // resolver, anything else via the layout variables
    val resolvedGradientElement =
        if (gradientElement is String && gradientElement.startsWith("{") && gradientElement.endsWith("}")) {
            // Strips the braces, so "{primary}" becomes "primary".
            val variableName = gradientElement.substring(1, gradientElement.length - 1)
            // This branch expects "variables" to be present as a map; the layout branch falls back
            // to an empty map instead.
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, map["variables"] as Map<String, Any?>)
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(variableName, map["variables"] as? Map<String, Any?> ?: emptyMap())
            }
        } else {
            gradientElement
        }
    // Overrides apply only when the value is a map; any other type leaves this null and falls back
    // to the top-level map.
    @Suppress("UNCHECKED_CAST")
    val overriddenGradientElement =
        (resolvedGradientElement as? Map<String, Any?>)?.applyVariableOverride(map, false)

    // Background keys are read from the "modifier" map when it resolves to a map, otherwise from
    // the top-level map itself.
    val dataMap = overriddenGradientElement ?: map

    val backgroundElement = runCatching { dataMap["background"] }
        .onFailure { println("Error: ${it.message} - background") }
        .getOrNull()

    val resolvedBackgroundElement =
        if (backgroundElement is String && backgroundElement.startsWith("{") && backgroundElement.endsWith("}")) {
            val variableName = backgroundElement.substring(1, backgroundElement.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, dataMap["variables"] as Map<String, Any?>)
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(variableName, dataMap["variables"] as? Map<String, Any?> ?: emptyMap())
            }
        } else {
            backgroundElement
        }
    // Without a background map there is nothing to draw, so the receiver is returned untouched.
    @Suppress("UNCHECKED_CAST")
    val backgroundElementMap =
        (resolvedBackgroundElement as? Map<String, Any?>)?.applyVariableOverride(dataMap, false)
            ?: return this

    val colorText = runCatching { backgroundElementMap["color"] }
        .onFailure { println("Error: ${it.message} - color") }
        .getOrNull()

    val resolvedColorText =
        if (colorText is String && colorText.startsWith("{") && colorText.endsWith("}")) {
            val variableName = colorText.substring(1, colorText.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, backgroundElementMap["variables"] as Map<String, Any?>)
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(
                    variableName,
                    backgroundElementMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }
        } else {
            colorText
        }
    // A color must resolve to a string; other types are treated as no color.
    val overriddenColorText =
        (resolvedColorText as? String)?.applyVariableOverride(backgroundElementMap, false)

    val gradientBGData = runCatching { backgroundElementMap["linearGradient"] }
        .onFailure { println("Error: ${it.message} - linearGradient") }
        .getOrNull()

    val resolvedGradientBGData =
        if (gradientBGData is String && gradientBGData.startsWith("{") && gradientBGData.endsWith("}")) {
            val variableName = gradientBGData.substring(1, gradientBGData.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, backgroundElementMap["variables"] as Map<String, Any?>)
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(
                    variableName,
                    backgroundElementMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }
        } else {
            gradientBGData
        }
    @Suppress("UNCHECKED_CAST")
    val overriddenGradientBGData =
        (resolvedGradientBGData as? Map<String, Any?>)?.applyVariableOverride(backgroundElementMap, false)

    val cornerRadius = runCatching { backgroundElementMap["cornerRadius"] }
        .onFailure { println("Error: ${it.message} - cornerRadius") }
        .getOrDefault(0)

    val resolvedCornerRadius =
        if (cornerRadius is String && cornerRadius.startsWith("{") && cornerRadius.endsWith("}")) {
            val variableName = cornerRadius.substring(1, cornerRadius.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, backgroundElementMap["variables"] as Map<String, Any?>)
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(
                    variableName,
                    backgroundElementMap["variables"] as? Map<String, Any?> ?: emptyMap()
                )
            }
        } else {
            cornerRadius
        }
    // Only numeric radii count: 8 gives 8.dp, while a plain string such as "8" or a missing key
    // gives 0, a square corner.
    val overriddenCornerRadius =
        ((resolvedCornerRadius as? Number)?.toInt() ?: 0).applyVariableOverride(backgroundElementMap, false)
    val roundedCornerShape = RoundedCornerShape(overriddenCornerRadius.dp)

    // A color takes precedence, so "linearGradient" is ignored whenever a string color resolves;
    // with neither, the modifier is returned unchanged.
    when {
        overriddenColorText != null -> {
            val backgroundColor = resolveColor(overriddenColorText, autoAllFill)
            modifierResult = modifierResult.background(backgroundColor, roundedCornerShape)
        }

        overriddenGradientBGData != null -> {
            val brush = createGradientBrush(overriddenGradientBGData, autoAllFill)
            // A null brush adds no background.
            brush?.let {
                modifierResult = modifierResult.background(it, roundedCornerShape)
            }
        }
    }

    return modifierResult
}
