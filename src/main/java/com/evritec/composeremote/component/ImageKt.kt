/*
 * Renders a layout map as a Coil AsyncImage, reading the "src", "contentDescription",
 * "contentScale" and "tint" entries from the map. Each entry may be a literal or a "{name}"
 * reference, which is looked up in the map's own "variables" entry and then passed through
 * resolveVariableAware. A key that fails to read is printed and treated as absent. renderImage
 * turns the content scale name into a ContentScale and asks tintFilter for a color filter.
 * tintFilter then resolves the nested color and blend mode the same way and turns the blend mode
 * name into a BlendMode through blendModeId.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.composeunstyled.LocalContentColor
import com.evritec.composeremote.theme.resolveColor
import com.evritec.composeremote.utils.resolveLayoutVariable

/**
 * Matching is exact and case-sensitive, and any unmatched string falls back to SrcIn. For example,
 * "Multiply" gives BlendMode.Multiply, but "multiply" gives SrcIn.
 */
fun String.blendModeId(): BlendMode {
    return when(this) {
        "SrcOver" -> BlendMode.SrcOver
        "Screen" -> BlendMode.Screen
        "SrcOut" -> BlendMode.SrcOut
        "ColorDodge" -> BlendMode.ColorDodge
        "DstAtop" -> BlendMode.DstAtop
        "DstOver" -> BlendMode.DstOver
        "Exclusion" -> BlendMode.Exclusion
        "Difference" -> BlendMode.Difference
        "Modulate" -> BlendMode.Modulate
        "ColorBurn" -> BlendMode.ColorBurn
        "SrcAtop" -> BlendMode.SrcAtop
        "Luminosity" -> BlendMode.Luminosity
        "Softlight" -> BlendMode.Softlight
        "Src" -> BlendMode.Src
        "Dst" -> BlendMode.Dst
        "Hue" -> BlendMode.Hue
        "Xor" -> BlendMode.Xor
        "Plus" -> BlendMode.Plus
        "Clear" -> BlendMode.Clear
        "Color" -> BlendMode.Color
        "Overlay" -> BlendMode.Overlay
        "Multiply" -> BlendMode.Multiply
        "DstIn" -> BlendMode.DstIn
        "SrcIn" -> BlendMode.SrcIn
        "HardLight" -> BlendMode.Hardlight
        "Saturation" -> BlendMode.Saturation
        "Lighten" -> BlendMode.Lighten
        "Darken" -> BlendMode.Darken
        "DstOut" -> BlendMode.DstOut
        else -> BlendMode.SrcIn
    }
}

// A value written as "{name}" refers to a variable; names containing '#'
// go through resolveVariable, others through the layout variables.
@Composable
fun tintFilter(
    map: LinkedHashMap<String, Any?>,
    isDarkTheme: Boolean
): BlendModeColorFilter? {
    // An exception thrown while reading the key is printed with the key name and then treated as
    // if the key were missing.
    val tintValue = runCatching {
        map["tint"]
    }.onFailure {
        println("Error: ${it.message} - tint")
    }.getOrNull()

    // The outer braces are removed before lookup, so "{accent}" becomes the key "accent". Strings
    // without both braces are used as they are.
    val tintResolved = if (tintValue is String && tintValue.startsWith("{") && tintValue.endsWith("}")) {
        val key = tintValue.substring(1, tintValue.length - 1)
        val resolved = if (key.contains("#")) {
            resolveVariable(key, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(key, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // A reference that resolves to something other than a map leaves tintResolved null, which
        // makes the function return null below.
        resolved as? Map<String, Any?>
    } else {
        tintValue as? Map<String, Any?>
    }
    // The flag passed to resolveVariableAware is always false because "tint" does not start with
    // "gradient". If tint is absent or does not resolve to a map, the function returns null right
    // away, so LocalContentColor is never applied as a fallback.
    val tint = tintResolved?.let { resolveVariableAware(it, map, "tint".startsWith("gradient")) } ?: return null

    // From here on, values are read from the resolved tint map, not from the outer map.
    val colorValue = runCatching {
        tint["color"]
    }.onFailure {
        println("Error: ${it.message} - color")
    }.getOrNull()

    val colorResolved = if (colorValue is String && colorValue.startsWith("{") && colorValue.endsWith("}")) {
        val key = colorValue.substring(1, colorValue.length - 1)
        val resolved = if (key.contains("#")) {
            // References inside the tint use the tint map's own "variables" entry, not the outer
            // map's.
            resolveVariable(key, (tint["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(key, tint["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        resolved as? String
    } else {
        colorValue as? String
    }
    val color = colorResolved?.let { resolveVariableAware(it, tint, "color".startsWith("gradient")) }

    // When "blendMode" is absent, the value defaults to "SrcIn". When the key is present but null
    // or fails to read, the value is null, and the fallback at the resolveVariableAware call below
    // also produces "SrcIn". So {} and {"blendMode": null} both end up as SrcIn.
    val blendModeValue = runCatching {
        tint["blendMode"]
    }.onFailure {
        println("Error: ${it.message} - blendMode")
    }.getOrNull() ?: if (tint.containsKey("blendMode")) null else "SrcIn"

    val blendModeResolved = if (blendModeValue is String && blendModeValue.startsWith("{") && blendModeValue.endsWith("}")) {
        val key = blendModeValue.substring(1, blendModeValue.length - 1)
        val resolved = if (key.contains("#")) {
            resolveVariable(key, (tint["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(key, tint["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        resolved as? String
    } else {
        blendModeValue as? String
    }
    // The "SrcIn" fallback makes sure resolveVariableAware always receives a string, even when the
    // value or its reference is not a string.
    val blendModeId = resolveVariableAware(blendModeResolved ?: "SrcIn", tint, "blendMode".startsWith("gradient"))

    // The ambient content color is used only when the tint gives no color.
    val styleColor = LocalContentColor.current

    // An explicit color takes priority and is converted by resolveColor with the dark theme flag.
    // Otherwise the content color is used, and otherwise there is no filter. For example, a tint
    // of {"blendMode": "Multiply"} under a red content color gives a red Multiply filter.
    return if (color != null) {
        BlendModeColorFilter(resolveColor(color, isDarkTheme), blendModeId.blendModeId())
    } else {
        if (styleColor != Color.Unspecified) {
            BlendModeColorFilter(styleColor, blendModeId.blendModeId())
        } else {
            null
        }
    }
}

@Composable
fun renderImage(map: LinkedHashMap<String, Any?>, modifier: Modifier) {
    // The theme is read once here and passed to tintFilter, so the tint color resolves against the
    // same theme as the rest of this image.
    val isDarkTheme = isSystemInDarkTheme()

    val srcValue = runCatching {
        map["src"]
    }.onFailure {
        println("Error: ${it.message} - src")
    }.getOrNull()

    // This uses the same "{name}" scheme as tintFilter, with lookup in the outer map's
    // "variables". A reference that resolves to a non-string makes src null.
    val srcResolved = if (srcValue is String && srcValue.startsWith("{") && srcValue.endsWith("}")) {
        val key = srcValue.substring(1, srcValue.length - 1)
        val resolved = if (key.contains("#")) {
            resolveVariable(key, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(key, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        resolved as? String
    } else {
        srcValue as? String
    }
    // A null src is passed to AsyncImage as a null model.
    val src = srcResolved?.let { resolveVariableAware(it, map, "src".startsWith("gradient")) }

    val contentDescriptionValue = runCatching {
        map["contentDescription"]
    }.onFailure {
        println("Error: ${it.message} - contentDescription")
    }.getOrNull()

    val contentDescriptionResolved = if (contentDescriptionValue is String && contentDescriptionValue.startsWith("{") && contentDescriptionValue.endsWith("}")) {
        val key = contentDescriptionValue.substring(1, contentDescriptionValue.length - 1)
        val resolved = if (key.contains("#")) {
            resolveVariable(key, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(key, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        resolved as? String
    } else {
        contentDescriptionValue as? String
    }
    val contentDescription = contentDescriptionResolved?.let { resolveVariableAware(it, map, "contentDescription".startsWith("gradient")) }

    // When "contentScale" is absent, the value defaults to "Fit". When the key is present but
    // null, the value is null here and becomes "Fit" at the resolveVariableAware call below.
    val contentScaleValue = runCatching {
        map["contentScale"]
    }.onFailure {
        println("Error: ${it.message} - contentScale")
    }.getOrNull() ?: if (map.containsKey("contentScale")) null else "Fit"

    val contentScaleResolved = if (contentScaleValue is String && contentScaleValue.startsWith("{") && contentScaleValue.endsWith("}")) {
        val key = contentScaleValue.substring(1, contentScaleValue.length - 1)
        val resolved = if (key.contains("#")) {
            resolveVariable(key, (map["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(key, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        resolved as? String
    } else {
        contentScaleValue as? String
    }
    val contentScale = resolveVariableAware(contentScaleResolved ?: "Fit", map, "contentScale".startsWith("gradient"))

    // Names are case-sensitive, and any unlisted value, such as "crop", falls back to
    // ContentScale.Fit.
    val scale = when (contentScale) {
        "Inside" -> ContentScale.Inside
        "Fit" -> ContentScale.Fit
        "Crop" -> ContentScale.Crop
        "None" -> ContentScale.None
        "FillWidth" -> ContentScale.FillWidth
        "FillBounds" -> ContentScale.FillBounds
        "FillHeight" -> ContentScale.FillHeight
        else -> ContentScale.Fit
    }
    // tintFilter reads map["tint"] itself and may return null, in which case the image is drawn
    // without a color filter.
    val filter = tintFilter(map, isDarkTheme)

    // The incoming modifier is extended with applyMapModifier using the same map before it is
    // given to AsyncImage.
    AsyncImage(
        modifier = modifier.applyMapModifier(map),
        model = src,
        contentDescription = contentDescription,
        contentScale = scale,
        colorFilter = filter
    )
}
