package com.evritec.composeremote.component

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Composables reading this without an enclosing provider get backgroundDefaultValue.
 */
val LocalBackgroundDefault = compositionLocalOf { backgroundDefaultValue }

/**
 * Builds a Modifier chain on top of the passed modifier from a map's "modifier" entry. parentWidth
 * and parentHeight are used only to turn percentPadding into sizes.
 */
fun buildModifierFromMap(parentWidth: Int,
                         parentHeight: Int,
                         modifier: Modifier,
                         map: Map<String, Any?>): Modifier {
    // If the read fails, the message is printed and the key is treated as absent, so one bad entry
    // does not stop the rest.
    val modifierResult = runCatching { map["modifier"] }
    val modifierException = modifierResult.exceptionOrNull()
    if (modifierException != null) {
        println("Error: ${modifierException.message} - modifier")
    }
    val parsingModifier = modifierResult.getOrNull()
    // A value written as "{name}" refers to an entry of the "variables" map
    val modifierData = if (parsingModifier is String && parsingModifier.startsWith("{") && parsingModifier.endsWith("}")) {
        val rawVar = parsingModifier.substring(1, parsingModifier.length - 1)
        val isValueColor = rawVar.contains("#")
        val modifierData1 = if (isValueColor) {
            // A "#" in the variable name sends it through resolveVariable. This branch needs a
            // "variables" map and has no empty fallback, unlike the resolveLayoutVariable branch.
            rawVar.resolveVariable(
                variables = map["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = map["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        modifierData1 as? Map<String, Any?>
    } else {
        parsingModifier as? Map<String, Any?>
    }

    // The gradient flag passed here and in the other withResolvedVariables calls below is false,
    // since none of these keys start with "gradient".
    val modifierDataNotNull = modifierData?.withResolvedVariables(map, "modifier".startsWith("gradient"))
    // With no usable "modifier" entry, width, size, padding and the rest are read straight from
    // the top-level map, and that map's "variables" is used.
    val modifierMap = modifierDataNotNull ?: map

    val widthExtResult = runCatching { modifierMap["width"] }
    val widthException = widthExtResult.exceptionOrNull()
    if (widthException != null) {
        println("Error: ${widthException.message} - width")
    }

    val parsingWidth = widthExtResult.getOrNull()
    // Width ends up as an Int, so 12.7 becomes 12 dp. Text that is not a {variable} and is not a
    // Number is dropped.
    val widthData = if (parsingWidth is String && parsingWidth.startsWith("{") && parsingWidth.endsWith("}")) {
        val rawVar = parsingWidth.substring(1, parsingWidth.length - 1)
        val isValueColor = rawVar.contains("#")
        val widthData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        (widthData1 as? Number)?.toInt()
    } else {
        (parsingWidth as? Number)?.toInt()
    }

    val widthDataNotNull = widthData?.withResolvedVariables(modifierMap, "width".startsWith("gradient"))

    val heightResult = runCatching { modifierMap["height"] }
    val heightException = heightResult.exceptionOrNull()
    if (heightException != null) {
        println("Error: ${heightException.message} - height")
    }

    val parsingHeight = heightResult.getOrNull()
    val heightData = if (parsingHeight is String && parsingHeight.startsWith("{") && parsingHeight.endsWith("}")) {
        val rawVar = parsingHeight.substring(1, parsingHeight.length - 1)
        val isValueColor = rawVar.contains("#")
        val heightData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        (heightData1 as? Number)?.toInt()
    } else {
        (parsingHeight as? Number)?.toInt()
    }

    val heightDataNotNull = heightData?.withResolvedVariables(modifierMap, "height".startsWith("gradient"))

    val sizeExtResult = runCatching { modifierMap["size"] }
    val sizeException = sizeExtResult.exceptionOrNull()
    if (sizeException != null) {
        println("Error: ${sizeException.message} - size")
    }

    val parsingSize = sizeExtResult.getOrNull()
    val sizeData = if (parsingSize is String && parsingSize.startsWith("{") && parsingSize.endsWith("}")) {
        val rawVar = parsingSize.substring(1, parsingSize.length - 1)
        val isValueColor = rawVar.contains("#")
        val sizeData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        (sizeData1 as? Number)?.toInt()
    } else {
        (parsingSize as? Number)?.toInt()
    }

    val sizeDataNotNull = sizeData?.withResolvedVariables(modifierMap, "size".startsWith("gradient"))

    val fillMaxWidthResult = runCatching { modifierMap["fillMaxWidth"] }
    val fillMaxWidthException = fillMaxWidthResult.exceptionOrNull()
    if (fillMaxWidthException != null) {
        println("Error: ${fillMaxWidthException.message} - fillMaxWidth")
    }

    val parsingFillMaxWidth = fillMaxWidthResult.getOrNull()
    val fillMaxWidthData = if (parsingFillMaxWidth is String && parsingFillMaxWidth.startsWith("{") && parsingFillMaxWidth.endsWith("}")) {
        val rawVar = parsingFillMaxWidth.substring(1, parsingFillMaxWidth.length - 1)
        val isValueColor = rawVar.contains("#")
        val fillMaxWidthData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        fillMaxWidthData1 as? Boolean
    } else {
        // Only a real Boolean counts. The string "true" fails the cast and the flag is skipped.
        parsingFillMaxWidth as? Boolean
    }

    val fillMaxWidthDataNotNull = fillMaxWidthData?.withResolvedVariables(modifierMap, "fillMaxWidth".startsWith("gradient"))

    val fillMaxHeightDataResult = runCatching { modifierMap["fillMaxHeight"] }
    val fillMaxHeightException = fillMaxHeightDataResult.exceptionOrNull()
    if (fillMaxHeightException != null) {
        println("Error: ${fillMaxHeightException.message} - fillMaxHeight")
    }

    val parsingFillMaxHeight = fillMaxHeightDataResult.getOrNull()
    val fillMaxHeightData = if (parsingFillMaxHeight is String && parsingFillMaxHeight.startsWith("{") && parsingFillMaxHeight.endsWith("}")) {
        val rawVar = parsingFillMaxHeight.substring(1, parsingFillMaxHeight.length - 1)
        val isValueColor = rawVar.contains("#")
        val fillMaxHeightData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        fillMaxHeightData1 as? Boolean
    } else {
        parsingFillMaxHeight as? Boolean
    }

    val fillMaxHeightDataNotNull = fillMaxHeightData?.withResolvedVariables(modifierMap, "fillMaxHeight".startsWith("gradient"))

    val fillMaxSizeResult = runCatching { modifierMap["fillMaxSize"] }
    val fillMaxSizeException = fillMaxSizeResult.exceptionOrNull()
    if (fillMaxSizeException != null) {
        println("Error: ${fillMaxSizeException.message} - fillMaxSize")
    }

    val parsingFillMaxSize = fillMaxSizeResult.getOrNull()
    val fillMaxSizeData = if (parsingFillMaxSize is String && parsingFillMaxSize.startsWith("{") && parsingFillMaxSize.endsWith("}")) {
        val rawVar = parsingFillMaxSize.substring(1, parsingFillMaxSize.length - 1)
        val isValueColor = rawVar.contains("#")
        val fillMaxSizeData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        fillMaxSizeData1 as? Boolean
    } else {
        parsingFillMaxSize as? Boolean
    }

    val fillMaxSizeDataNotNull = fillMaxSizeData?.withResolvedVariables(modifierMap, "fillMaxSize".startsWith("gradient"))

    val paddingResult = runCatching { modifierMap["padding"] }
    val paddingException = paddingResult.exceptionOrNull()
    if (paddingException != null) {
        println("Error: ${paddingException.message} - padding")
    }

    val parsingPadding = paddingResult.getOrNull()
    val paddingData = if (parsingPadding is String && parsingPadding.startsWith("{") && parsingPadding.endsWith("}")) {
        val rawVar = parsingPadding.substring(1, parsingPadding.length - 1)
        val isValueColor = rawVar.contains("#")
        val paddingData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        paddingData1 as? Map<String, Any?>
    } else {
        parsingPadding as? Map<String, Any?>
    }

    val paddingDataNotNull = paddingData?.withResolvedVariables(modifierMap, "padding".startsWith("gradient"))

    val percentPaddingResult = runCatching { modifierMap["percentPadding"] }
    val percentPaddingException = percentPaddingResult.exceptionOrNull()
    if (percentPaddingException != null) {
        println("Error: ${percentPaddingException.message} - percentPadding")
    }

    val parsingPercentPadding = percentPaddingResult.getOrNull()
    val percentPaddingData = if (parsingPercentPadding is String && parsingPercentPadding.startsWith("{") && parsingPercentPadding.endsWith("}")) {
        val rawVar = parsingPercentPadding.substring(1, parsingPercentPadding.length - 1)
        val isValueColor = rawVar.contains("#")
        val paddingData1 = if (isValueColor) {
            rawVar.resolveVariable(
                variables = modifierMap["variables"] as Map<String, Any?>
            )
        } else {
            rawVar.resolveLayoutVariable(
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        paddingData1 as? Map<String, Any?>
    } else {
        parsingPercentPadding as? Map<String, Any?>
    }

    val percentPaddingDataNotNull = percentPaddingData?.withResolvedVariables(modifierMap, "percentPadding".startsWith("gradient"))

    // Shadows the parameter, so the chain starts from the caller's modifier and each present key
    // is appended in the order below.
    var modifier = modifier

    // Chain order matters in Compose. Size and fill constraints come before explicit height and
    // width, and the padding entries are appended last so they sit inside those bounds.
    if (sizeDataNotNull != null) {
        modifier = modifier then Modifier.size(sizeDataNotNull.dp)
    }

    if (fillMaxHeightDataNotNull != null) {
        // A false flag appends the empty Modifier, which changes nothing.
        modifier = modifier then if (fillMaxHeightDataNotNull) Modifier.fillMaxHeight() else Modifier
    }

    if (fillMaxWidthDataNotNull != null) {
        modifier = modifier then if (fillMaxWidthDataNotNull) Modifier.fillMaxWidth() else Modifier
    }

    if (fillMaxSizeDataNotNull != null) {
        modifier = modifier then if (fillMaxSizeDataNotNull) Modifier.fillMaxSize() else Modifier
    }

    if (heightDataNotNull != null) {
        modifier = modifier then (Modifier.height(heightDataNotNull.dp))
    }

    if (widthDataNotNull != null) {
        modifier = modifier then (Modifier.width(widthDataNotNull.dp))
    }

    if (paddingDataNotNull != null) {
        // A bare Modifier is passed so that only the padding is built, and then it is chained onto
        // the accumulated modifier.
        modifier = modifier then (applyPaddingMap(
            modifier = Modifier,
            map = paddingDataNotNull
        ))
    }

    if (percentPaddingDataNotNull != null) {
        modifier = modifier then (applyPadding(
            parentWidth = parentWidth,
            parentHeight = parentHeight,
            modifier = Modifier,
            paddingMap = percentPaddingDataNotNull
        ))
    }

    return modifier
}

/**
 * Only the first key found, in the order all, start, top, end, bottom, vertical, horizontal, is
 * applied. For example, a map with both top and bottom pads only the top.
 */
fun applyPaddingMap(modifier: Modifier, map: Map<String, Any?>): Modifier {
    return when {
        map.containsKey("all") -> modifier.padding(all = map["all"].toString().toDp())
        map.containsKey("start") -> modifier.padding(start = map["start"].toString().toDp())
        map.containsKey("top") -> modifier.padding(top = map["top"].toString().toDp())
        map.containsKey("end") -> modifier.padding(end = map["end"].toString().toDp())
        map.containsKey("bottom") -> modifier.padding(bottom = map["bottom"].toString().toDp())
        map.containsKey("vertical") -> modifier.padding(vertical = map["vertical"].toString().toDp())
        map.containsKey("horizontal") -> modifier.padding(horizontal = map["horizontal"].toString().toDp())
        else -> modifier
    }
}

/**
 * Padding sized relative to the parent. A value like "10%" is taken from the parent's width for
 * horizontal sides and from its height for vertical ones.
 */
fun applyPadding(parentWidth: Int, parentHeight: Int, modifier: Modifier, paddingMap: Map<String, Any?>): Modifier {
    // first is the width, second is the height. getSizeFrom relies on this order.
    val size = parentWidth.toFloat() to parentHeight.toFloat()
    var mod = modifier

    // -1 marks a missing "all" entry. Any other value returns early, and the per-side keys are
    // then ignored.
    val allPadding = paddingMap["all"] ?: -1
    val startPadding = paddingMap["start"].getSizeFrom(size, false)
    val topPadding = paddingMap["top"].getSizeFrom(size, true)
    val endPadding = paddingMap["end"].getSizeFrom(size, false)
    val bottomPadding = paddingMap["bottom"].getSizeFrom(size, true)
    val horizontalPadding = paddingMap["horizontal"].getSizeFrom(size, false)
    val verticalPadding = paddingMap["vertical"].getSizeFrom(size, true)

    if (allPadding != -1) {
        return mod.padding(all = allPadding as Dp)
    }

    when {
        // Only one branch runs, with horizontal taking precedence over vertical, then start, top,
        // end, bottom. A map holding both start and end pads only the start.
        horizontalPadding != null -> mod = mod.padding(horizontal = horizontalPadding.toDp())
        verticalPadding != null -> mod = mod.padding(vertical = verticalPadding.toDp())
        startPadding != null -> mod = mod.padding(start = startPadding.toDp())
        topPadding != null -> mod = mod.padding(top = topPadding.toDp())
        endPadding != null -> mod = mod.padding(end = endPadding.toDp())
        bottomPadding != null -> mod = mod.padding(bottom = bottomPadding.toDp())
    }

    return mod
}

/**
 * Any value that is neither null nor a percent is parsed from its string form with toFloat.
 * Non-numeric text throws NumberFormatException.
 */
private fun Any?.getSizeFrom(size: Pair<Float, Float>, isVertical: Boolean): Float? {
    return when {
        // Percent strings scale by the parent size. For example, "25%" with isVertical and a
        // parentHeight of 800 gives 0.25 × 800 = 200f.
        this != null && "$this".endsWith("%") -> {
            // Every "%" is removed before parsing, and the remaining text must be a valid float or
            // toFloat throws.
            val percent = "$this".replace("%", "").toFloat() / 100
            val value = if (isVertical) size.second * percent else size.first * percent
            return value
        }
        // A missing key yields null, which applyPadding reads as "side not set".
        this == null -> null
        "$this".isNumber() -> "$this".toFloat()
        else -> "$this".toFloat()
    }
}
