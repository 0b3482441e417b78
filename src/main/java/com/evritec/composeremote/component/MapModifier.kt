/*
 * Turns a loosely typed map of layout properties into Compose Modifier chains. It handles
 * backgrounds with a color or gradient and rounded corners, sizes and fill flags, fixed or percent
 * padding, and scroll modifiers. Every property is read the same way: fetch the entry, and if it
 * is a string of the form "{name}", replace it using resolveVariable (names containing "#") or
 * resolveLayoutVariable (other names) against a "variables" entry, then cast it to the expected
 * type and pass it through resolveVariableAware. A nested "modifier" map, when one resolves, is
 * read first and becomes the map the other keys come from. applyMapModifier, buildModifierFromMap
 * and applyScrollFromMap each handle one group of keys and append to the modifier they are given,
 * so they can be chained; buildModifierFromMap hands padding to applyPaddingMap and applyPadding,
 * and the latter scales percent strings through getSizeFrom.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.theme.resolveColor
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Untyped composition local that yields null unless a value is provided higher in the composition.
 */
val LocalLayoutScope = compositionLocalOf<Any?> { null }

@Composable
fun Modifier.applyMapModifier(map: Map<String, Any?>, autoAllFill: Boolean): Modifier {
    var modifierResult = this

    // runCatching guards the lookup; on failure the message is printed and the value is treated as
    // absent.
    val gradientElement = runCatching { map["modifier"] }
        .onFailure { println("Error: ${it.message} - modifier") }
        .getOrNull()

    // Values written as "{name}" are looked up in the variables: "#" names via the variable
    // resolver, anything else via the layout variables
    val resolvedGradientElement =
        if (gradientElement is String && gradientElement.startsWith("{") && gradientElement.endsWith("}")) {
            // Strip the surrounding braces, so "{a#b}" becomes "a#b" before it is looked up.
            val variableName = gradientElement.substring(1, gradientElement.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(variableName, map["variables"] as? Map<String, Any?> ?: emptyMap())
            }
        } else {
            gradientElement
        }
    @Suppress("UNCHECKED_CAST")
    val overriddenGradientElement =
        (resolvedGradientElement as? Map<String, Any?>)?.let { resolveVariableAware(it, map, false) }

    // When "modifier" resolves to a map, the remaining keys come from it; a "modifier" value of
    // any other type is ignored and the outer map is used.
    val dataMap = overriddenGradientElement ?: map

    val backgroundElement = runCatching { dataMap["background"] }
        .onFailure { println("Error: ${it.message} - background") }
        .getOrNull()

    // Same placeholder resolution, but against the "variables" entry of dataMap, which is the
    // nested map when one was found.
    val resolvedBackgroundElement =
        if (backgroundElement is String && backgroundElement.startsWith("{") && backgroundElement.endsWith("}")) {
            val variableName = backgroundElement.substring(1, backgroundElement.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, (dataMap["variables"] as? Map<String, Any?>) ?: emptyMap())
            } else {
                @Suppress("UNCHECKED_CAST")
                resolveLayoutVariable(variableName, dataMap["variables"] as? Map<String, Any?> ?: emptyMap())
            }
        } else {
            backgroundElement
        }
    // Early return: when the background is missing, null or not a map after resolution, the
    // receiver comes back untouched and color, gradient and radius are never read.
    @Suppress("UNCHECKED_CAST")
    val backgroundElementMap =
        (resolvedBackgroundElement as? Map<String, Any?>)?.let { resolveVariableAware(it, dataMap, false) }
            ?: return this

    // color, linearGradient and cornerRadius are all read from the background map and resolve
    // placeholders against that map's own "variables" entry.
    val colorText = runCatching { backgroundElementMap["color"] }
        .onFailure { println("Error: ${it.message} - color") }
        .getOrNull()

    val resolvedColorText =
        if (colorText is String && colorText.startsWith("{") && colorText.endsWith("}")) {
            val variableName = colorText.substring(1, colorText.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, (backgroundElementMap["variables"] as? Map<String, Any?>) ?: emptyMap())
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
    // Only a string color survives; any other resolved type becomes null, which lets the gradient
    // branch below run instead.
    val overriddenColorText =
        (resolvedColorText as? String)?.let { resolveVariableAware(it, backgroundElementMap, false) }

    val gradientBGData = runCatching { backgroundElementMap["linearGradient"] }
        .onFailure { println("Error: ${it.message} - linearGradient") }
        .getOrNull()

    val resolvedGradientBGData =
        if (gradientBGData is String && gradientBGData.startsWith("{") && gradientBGData.endsWith("}")) {
            val variableName = gradientBGData.substring(1, gradientBGData.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, (backgroundElementMap["variables"] as? Map<String, Any?>) ?: emptyMap())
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
    // A gradient must resolve to a map; it is handed to createGradientBrush when the color is
    // absent.
    @Suppress("UNCHECKED_CAST")
    val overriddenGradientBGData =
        (resolvedGradientBGData as? Map<String, Any?>)?.let { resolveVariableAware(it, backgroundElementMap, false) }

    // getOrDefault(0) applies only when the lookup throws; a missing key yields null, and the
    // Number cast below turns that into 0.
    val cornerRadius = runCatching { backgroundElementMap["cornerRadius"] }
        .onFailure { println("Error: ${it.message} - cornerRadius") }
        .getOrDefault(0)

    val resolvedCornerRadius =
        if (cornerRadius is String && cornerRadius.startsWith("{") && cornerRadius.endsWith("}")) {
            val variableName = cornerRadius.substring(1, cornerRadius.length - 1)
            if (variableName.contains("#")) {
                @Suppress("UNCHECKED_CAST")
                resolveVariable(variableName, (backgroundElementMap["variables"] as? Map<String, Any?>) ?: emptyMap())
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
    // Non-integer radii are truncated by toInt: 7.9 becomes 7, giving 7.dp corners.
    val overriddenCornerRadius =
        resolveVariableAware((resolvedCornerRadius as? Number)?.toInt() ?: 0, backgroundElementMap, false)
    val roundedCornerShape = RoundedCornerShape(overriddenCornerRadius.dp)

    // At most one background is added: color is checked first, so a map with both color and
    // linearGradient draws only the color. With neither, the receiver is returned unchanged.
    when {
        overriddenColorText != null -> {
            val backgroundColor = resolveColor(overriddenColorText, autoAllFill)
            modifierResult = modifierResult.background(backgroundColor, roundedCornerShape)
        }

        overriddenGradientBGData != null -> {
            // createGradientBrush may return null, in which case no background is appended.
            val brush = createGradientBrush(overriddenGradientBGData, autoAllFill)
            brush?.let {
                modifierResult = modifierResult.background(it, roundedCornerShape)
            }
        }
    }

    return modifierResult
}

fun buildModifierFromMap(parentWidth: Int,
                         parentHeight: Int,
                         modifier: Modifier,
                         map: Map<String, Any?>): Modifier {
    // Each key below goes through the same steps: a lookup wrapped in runCatching that prints any
    // error, "{name}" placeholder resolution, a safe cast that turns a wrong type into null, then
    // resolveVariableAware on non-null values only.
    val modifierResult = runCatching { map["modifier"] }
    val modifierException = modifierResult.exceptionOrNull()
    if (modifierException != null) {
        println("Error: ${modifierException.message} - modifier")
    }
    val parsingModifier = modifierResult.getOrNull()
    // A value written as "{name}" refers to an entry of the "variables" map
    val modifierData = if (parsingModifier is String && parsingModifier.startsWith("{") && parsingModifier.endsWith("}")) {
        val rawVar = parsingModifier.substring(1, parsingModifier.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (map["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = map["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        // A placeholder that resolves to anything but a map counts as no nested modifier.
        resolved as? Map<String, Any?>
    } else {
        parsingModifier as? Map<String, Any?>
    }

    // The gradient flag passed here and in the other resolveVariableAware calls below is false,
    // since none of these keys start with "gradient".
    val modifierDataNotNull = modifierData?.let { resolveVariableAware(it, map, "modifier".startsWith("gradient")) }
    // The keys below are read from the nested modifier map when it exists, and their placeholders
    // use that map's "variables" entry, not the outer one.
    val modifierMap = modifierDataNotNull ?: map

    val widthExtResult = runCatching { modifierMap["width"] }
    val widthException = widthExtResult.exceptionOrNull()
    if (widthException != null) {
        println("Error: ${widthException.message} - width")
    }

    val parsingWidth = widthExtResult.getOrNull()
    // Any Number type is accepted and truncated: 120.5 becomes 120. A plain string such as "120"
    // that is not a placeholder fails the Number cast, and the width is ignored.
    val widthData = if (parsingWidth is String && parsingWidth.startsWith("{") && parsingWidth.endsWith("}")) {
        val rawVar = parsingWidth.substring(1, parsingWidth.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        (resolved as? Number)?.toInt()
    } else {
        (parsingWidth as? Number)?.toInt()
    }

    val widthDataNotNull = widthData?.let { resolveVariableAware(it, modifierMap, "width".startsWith("gradient")) }

    val heightResult = runCatching { modifierMap["height"] }
    val heightException = heightResult.exceptionOrNull()
    if (heightException != null) {
        println("Error: ${heightException.message} - height")
    }

    val parsingHeight = heightResult.getOrNull()
    val heightData = if (parsingHeight is String && parsingHeight.startsWith("{") && parsingHeight.endsWith("}")) {
        val rawVar = parsingHeight.substring(1, parsingHeight.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        (resolved as? Number)?.toInt()
    } else {
        (parsingHeight as? Number)?.toInt()
    }

    val heightDataNotNull = heightData?.let { resolveVariableAware(it, modifierMap, "height".startsWith("gradient")) }

    val sizeExtResult = runCatching { modifierMap["size"] }
    val sizeException = sizeExtResult.exceptionOrNull()
    if (sizeException != null) {
        println("Error: ${sizeException.message} - size")
    }

    val parsingSize = sizeExtResult.getOrNull()
    // size sets both dimensions to the same dp value.
    val sizeData = if (parsingSize is String && parsingSize.startsWith("{") && parsingSize.endsWith("}")) {
        val rawVar = parsingSize.substring(1, parsingSize.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        (resolved as? Number)?.toInt()
    } else {
        (parsingSize as? Number)?.toInt()
    }

    val sizeDataNotNull = sizeData?.let { resolveVariableAware(it, modifierMap, "size".startsWith("gradient")) }

    val fillMaxWidthResult = runCatching { modifierMap["fillMaxWidth"] }
    val fillMaxWidthException = fillMaxWidthResult.exceptionOrNull()
    if (fillMaxWidthException != null) {
        println("Error: ${fillMaxWidthException.message} - fillMaxWidth")
    }

    val parsingFillMaxWidth = fillMaxWidthResult.getOrNull()
    // Fill flags must be real Booleans; a plain string "true" that is not a placeholder fails the
    // cast and is ignored.
    val fillMaxWidthData = if (parsingFillMaxWidth is String && parsingFillMaxWidth.startsWith("{") && parsingFillMaxWidth.endsWith("}")) {
        val rawVar = parsingFillMaxWidth.substring(1, parsingFillMaxWidth.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        resolved as? Boolean
    } else {
        parsingFillMaxWidth as? Boolean
    }

    val fillMaxWidthDataNotNull = fillMaxWidthData?.let { resolveVariableAware(it, modifierMap, "fillMaxWidth".startsWith("gradient")) }

    val fillMaxHeightDataResult = runCatching { modifierMap["fillMaxHeight"] }
    val fillMaxHeightException = fillMaxHeightDataResult.exceptionOrNull()
    if (fillMaxHeightException != null) {
        println("Error: ${fillMaxHeightException.message} - fillMaxHeight")
    }

    val parsingFillMaxHeight = fillMaxHeightDataResult.getOrNull()
    val fillMaxHeightData = if (parsingFillMaxHeight is String && parsingFillMaxHeight.startsWith("{") && parsingFillMaxHeight.endsWith("}")) {
        val rawVar = parsingFillMaxHeight.substring(1, parsingFillMaxHeight.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        resolved as? Boolean
    } else {
        parsingFillMaxHeight as? Boolean
    }

    val fillMaxHeightDataNotNull = fillMaxHeightData?.let { resolveVariableAware(it, modifierMap, "fillMaxHeight".startsWith("gradient")) }

    val fillMaxSizeResult = runCatching { modifierMap["fillMaxSize"] }
    val fillMaxSizeException = fillMaxSizeResult.exceptionOrNull()
    if (fillMaxSizeException != null) {
        println("Error: ${fillMaxSizeException.message} - fillMaxSize")
    }

    val parsingFillMaxSize = fillMaxSizeResult.getOrNull()
    val fillMaxSizeData = if (parsingFillMaxSize is String && parsingFillMaxSize.startsWith("{") && parsingFillMaxSize.endsWith("}")) {
        val rawVar = parsingFillMaxSize.substring(1, parsingFillMaxSize.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        resolved as? Boolean
    } else {
        parsingFillMaxSize as? Boolean
    }

    val fillMaxSizeDataNotNull = fillMaxSizeData?.let { resolveVariableAware(it, modifierMap, "fillMaxSize".startsWith("gradient")) }

    val paddingResult = runCatching { modifierMap["padding"] }
    val paddingException = paddingResult.exceptionOrNull()
    if (paddingException != null) {
        println("Error: ${paddingException.message} - padding")
    }

    val parsingPadding = paddingResult.getOrNull()
    // padding and percentPadding must be maps from side names to values; they are handled by
    // applyPaddingMap and applyPadding.
    val paddingData = if (parsingPadding is String && parsingPadding.startsWith("{") && parsingPadding.endsWith("}")) {
        val rawVar = parsingPadding.substring(1, parsingPadding.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        resolved as? Map<String, Any?>
    } else {
        parsingPadding as? Map<String, Any?>
    }

    val paddingDataNotNull = paddingData?.let { resolveVariableAware(it, modifierMap, "padding".startsWith("gradient")) }

    val percentPaddingResult = runCatching { modifierMap["percentPadding"] }
    val percentPaddingException = percentPaddingResult.exceptionOrNull()
    if (percentPaddingException != null) {
        println("Error: ${percentPaddingException.message} - percentPadding")
    }

    val parsingPercentPadding = percentPaddingResult.getOrNull()
    val percentPaddingData = if (parsingPercentPadding is String && parsingPercentPadding.startsWith("{") && parsingPercentPadding.endsWith("}")) {
        val rawVar = parsingPercentPadding.substring(1, parsingPercentPadding.length - 1)
        val isNestedReference = rawVar.contains("#")
        val resolved = if (isNestedReference) {
            resolveVariable(rawVar,
                variables = (modifierMap["variables"] as? Map<String, Any?>) ?: emptyMap()
            )
        } else {
            resolveLayoutVariable(rawVar,
                variables = modifierMap["variables"] as? Map<String, Any> ?: emptyMap()
            )
        }
        resolved as? Map<String, Any?>
    } else {
        parsingPercentPadding as? Map<String, Any?>
    }

    val percentPaddingDataNotNull = percentPaddingData?.let { resolveVariableAware(it, modifierMap, "percentPadding".startsWith("gradient")) }

    // Local copy that shadows the parameter, so the chain can be extended one step at a time.
    var modifier = modifier

    // Order matters: Compose passes the constraints of earlier size modifiers to later ones. A
    // "size" here therefore fixes both dimensions, and a later "width" or "height" is coerced into
    // them. Padding, appended last, is placed inside the sized area.
    if (sizeDataNotNull != null) {
        modifier = modifier then Modifier.size(sizeDataNotNull.dp)
    }

    if (fillMaxHeightDataNotNull != null) {
        // A false flag appends the empty Modifier, which leaves the chain as it was.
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

    // applyPaddingMap starts from a fresh Modifier so that its result can be appended with then.
    if (paddingDataNotNull != null) {
        modifier = modifier then (applyPaddingMap(
            modifier = Modifier,
            map = paddingDataNotNull
        ))
    }

    // Percent padding is appended after fixed padding, so when both keys are present their insets
    // add up.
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
 * Applies one fixed padding from the map. Keys are checked in the order all, start, top, end,
 * bottom, vertical, horizontal, and only the first key found is used: {"start": 8, "top": 4} pads
 * only the start. Each value goes through toString() before toDp(), so numbers and numeric strings
 * both arrive as text.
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
 * Applies padding whose values may be absolute numbers or percentages of the parent size. Start,
 * end and horizontal scale with parentWidth; top, bottom and vertical scale with parentHeight.
 * Example: a 200 by 400 parent and {"all": "10%"} give horizontal 20 and vertical 40 before toDp.
 */
fun applyPadding(parentWidth: Int, parentHeight: Int, modifier: Modifier, paddingMap: Map<String, Any?>): Modifier {
    val size = parentWidth.toFloat() to parentHeight.toFloat()
    var mod = modifier

    // -1 marks "all" as absent, so an explicit Int value of -1 is treated as absent too.
    val allPadding = paddingMap["all"] ?: -1
    // All six side values are converted before the "all" check, so a malformed side value throws
    // even when "all" is set.
    val startPadding = paddingMap["start"].getSizeFrom(size, false)
    val topPadding = paddingMap["top"].getSizeFrom(size, true)
    val endPadding = paddingMap["end"].getSizeFrom(size, false)
    val bottomPadding = paddingMap["bottom"].getSizeFrom(size, true)
    val horizontalPadding = paddingMap["horizontal"].getSizeFrom(size, false)
    val verticalPadding = paddingMap["vertical"].getSizeFrom(size, true)

    // When "all" is present it alone decides the padding: its value is scaled once against the
    // width for horizontal and once against the height for vertical, and the side keys are
    // ignored.
    if (allPadding != -1) {
        return mod.padding(
            horizontal = (allPadding.getSizeFrom(size, false) ?: 0f).toDp(),
            vertical = (allPadding.getSizeFrom(size, true) ?: 0f).toDp()
        )
    }

    when {
        // Only the first non-null entry applies, checked in the order horizontal, vertical, start,
        // top, end, bottom: {"top": "5%", "start": 4} pads only the start.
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
 * Converts a padding value to a Float. A string ending in "%" is a fraction of the parent width,
 * or of the height when isVertical is true: "25%" with a width of 200 gives 0.25 × 200 = 50. Null
 * stays null. Anything else is parsed from its string form, so 12 and "12" both give 12f, and a
 * non-numeric string throws NumberFormatException.
 */
private fun Any?.getSizeFrom(size: Pair<Float, Float>, isVertical: Boolean): Float? {
    return when {
        this != null && "$this".endsWith("%") -> {
            // Every "%" is removed before parsing, so "12.5%" becomes 12.5 / 100 = 0.125.
            val percent = "$this".replace("%", "").toFloat() / 100
            val value = if (isVertical) size.second * percent else size.first * percent
            return value
        }
        this == null -> null
        "$this".isNumber() -> "$this".toFloat()
        else -> "$this".toFloat()
    }
}

// Composition local for an optional provider, null unless one is provided.
val LocalRowScope = compositionLocalOf<RowScope?> { null }

// Reads the "modifier", "verticalScroll" and "horizontalScroll" entries of the map, resolving
// "{...}" placeholders against the map's variables, and applies the matching scroll modifiers.
fun Modifier.applyScrollFromMap(
    map: LinkedHashMap<String, Any?>,
    horizontalScrollState: () -> ScrollState,
    verticalScrollState: () -> ScrollState
): Modifier {
    // Starts as the given map and is replaced by the nested "modifier" map when one resolves.
    var sourceMap: Map<String, Any?> = map

    // A nested "modifier" map, when present, replaces the map the scroll settings are read from.
    val modifierData = runCatching { map["modifier"] }.onFailure {
        println("Error: ${it.message} - modifier")
    }.getOrNull()

    // The nested map's placeholder is resolved against the outer map's "variables". A string that
    // is not a placeholder is not a map, so it is dropped.
    val resolvedModifier = when (modifierData) {
        is String -> {
            if (modifierData.startsWith("{") && modifierData.endsWith("}")) {
                val inner = modifierData.substring(1, modifierData.length - 1)
                if (inner.contains("#")) resolveVariable(inner, (map["variables"] as? Map<String, Any?>) ?: emptyMap()) as? Map<String, Any?>
                else resolveLayoutVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap<String, Any?>()) as? Map<String, Any?>
            } else modifierData as? Map<String, Any?>
        }
        else -> modifierData as? Map<String, Any?>
    }?.let { resolveVariableAware(it, map, "modifier".startsWith("gradient")) }
    if (resolvedModifier != null) {
        sourceMap = resolvedModifier
    }

    // Scroll flags are read from sourceMap, so when a nested modifier map exists they must be
    // inside it.
    val verticalScrollData = runCatching { sourceMap["verticalScroll"] }.onFailure { 
        println("Error: ${it.message} - verticalScroll") 
    }.getOrNull()
    
    val resolvedVertical = when (verticalScrollData) {
        is String -> {
            if (verticalScrollData.startsWith("{") && verticalScrollData.endsWith("}")) {
                val inner = verticalScrollData.substring(1, verticalScrollData.length - 1)
                // A resolved value must be a Boolean; any other type leaves that direction unset.
                if (inner.contains("#")) resolveVariable(inner, (sourceMap["variables"] as? Map<String, Any?>) ?: emptyMap()) as? Boolean 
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
                  if (inner.contains("#")) resolveVariable(inner, (sourceMap["variables"] as? Map<String, Any?>) ?: emptyMap()) as? Boolean
                  else resolveLayoutVariable(inner, sourceMap["variables"] as? Map<String, Any?> ?: emptyMap<String, Any?>()) as? Boolean
             } else horizontalScrollData as? Boolean
        }
        else -> horizontalScrollData as? Boolean
    }?.let { resolveVariableAware(it, sourceMap, "horizontalScroll".startsWith("gradient")) }

    // Each state provider is called only when its flag is true, so no ScrollState is requested for
    // a disabled or missing direction. Vertical scroll is appended before horizontal.
    var scrollModifier = this
    if (resolvedVertical != null) {
        scrollModifier = scrollModifier.then(if (resolvedVertical) Modifier.verticalScroll(verticalScrollState()) else Modifier)
    }
    if (resolvedHorizontal != null) {
        scrollModifier = scrollModifier.then(if (resolvedHorizontal) Modifier.horizontalScroll(horizontalScrollState()) else Modifier)
    }
    return scrollModifier
}
