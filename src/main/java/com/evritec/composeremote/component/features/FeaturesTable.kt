/*
 * Turns a map-based description into a two-column feature comparison table drawn with
 * ConstraintLayout. FeaturesTable reads the feature rows, spacings and slot maps through
 * readVariableAware, which resolves brace expressions and coerces numbers, then passes them to
 * FeaturesTableLayout. The layout pins the basic header to the top end and places the premium
 * header to its left. It then stacks one row per feature, each row constrained below the one
 * before it. Each header and icon slot is rendered by DynamicLayout from its own map.
 */
package com.evritec.composeremote.component.features

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.evritec.composeremote.component.DynamicLayout
import com.evritec.composeremote.component.applyMapModifier
import com.evritec.composeremote.component.resolveVariable
import com.evritec.composeremote.component.resolveVariableAware
import com.evritec.composeremote.utils.resolveLayoutVariable

import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun FeaturesTable(map: LinkedHashMap<String, Any?>, modifier: Modifier?) {
    val fallbackFeatureList = map.readVariableAware<List<*>>("featureList", emptyList<Any?>())
        as List<Map<String, Any>>

    // Entries whose name is missing or blank are dropped, so three entries with one named "  "
    // give two rows; the name is read again in map for the kept entries.
    val list = fallbackFeatureList
        .filter { feature ->
            val name = feature.readVariableAware("name", "") as String
            name.isNotBlank()
        }
        .map { feature ->
            Feature(
                name = feature.readVariableAware("name", "") as String,
                isPro = feature.readVariableAware("isPro", false) as Boolean,
                iconUrl = feature.readVariableAware("iconUrl", "") as String
            )
        }

    // ArrayList copies the filtered list before it is wrapped; the layout iterates
    // FeatureList.features to build its rows.
    val featureList = FeatureList(ArrayList(list))

    // Numbers are truncated by convertValue, so 12.7 becomes 12 before the dp conversion; this
    // value becomes horizontalSpacing, which the layout uses as the gap between the headers and
    // the first row.
    val paddingHorizontal = map.readVariableAware("paddingBetweenHeaderAndFeatures", 0) as Int

    val paddingVertical = map.readVariableAware("paddingBetweenFeatures", 0) as Int

    // Passed as itemWidth, the end margin that keeps the premium header this far left of the basic
    // header.
    val paddingBetweenPremiumBasic = map.readVariableAware("paddingBetweenPremiumBasic", 0) as Int

    val premiumHeader = map.readVariableAware<Map<String, Any?>>("premiumHeader", null)
        as Map<String, Any?>?

    val basicHeader = map.readVariableAware<Map<String, Any?>>("basicHeader", null)
        as Map<String, Any?>?

    val supportedIcon = map.readVariableAware<Map<String, Any?>>("supportedIcon", null)
        as Map<String, Any?>?

    val unsupportedIcon = map.readVariableAware<Map<String, Any?>>("unSupportedIcon", null)
        as Map<String, Any?>?

    val featureChildren = map.readVariableAware<List<*>>("featureChildren", emptyList<Any?>())
        as List<Map<String, Any>>

    // supportedIcon fills standardContent and unSupportedIcon fills footerContent; a null map
    // leaves its slot empty.
    FeaturesTableLayout(
        featureList = featureList,
        horizontalSpacing = paddingHorizontal.dp,
        verticalSpacing = paddingVertical.dp,
        itemWidth = paddingBetweenPremiumBasic.dp,
        headerContent = {
            premiumHeader?.let { DynamicLayout(it) }
        },
        titleContent = {
            basicHeader?.let { DynamicLayout(it) }
        },
        standardContent = {
            supportedIcon?.let { DynamicLayout(it) }
        },
        footerContent = {
            unsupportedIcon?.let { DynamicLayout(it) }
        },
        bodyContent = {
            featureChildren.forEach { DynamicLayout(it) }
        },
        modifier = modifier.applyMapModifier(map)
    )
}

@Composable
fun FeaturesTableLayout(
    featureList: FeatureList,
    horizontalSpacing: Dp,
    verticalSpacing: Dp,
    itemWidth: Dp,
    bodyContent: @Composable () -> Unit,
    headerContent: @Composable () -> Unit,
    titleContent: @Composable () -> Unit,
    standardContent: @Composable () -> Unit,
    footerContent: @Composable () -> Unit,
    modifier: Modifier?
) {
    ConstraintLayout(modifier = modifier!!.fillMaxSize()) {
        val premiumHeaderRef = createRef()
        val basicHeaderRef = createRef()

        // Links its end to the basic header's start, so the premium header's position depends on
        // where the basic header is placed.
        Box(
            modifier = Modifier.constrainAs(premiumHeaderRef) {
                top.linkTo(parent.top)
                end.linkTo(basicHeaderRef.start, margin = itemWidth)
            }
        ) {
            headerContent()
        }

        Box(
            modifier = Modifier.constrainAs(basicHeaderRef) {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }
        ) {
            titleContent()
        }

        // Starts at the premium header so the first row hangs below the headers; after that it
        // moves to each row's premium icon.
        var previousRef = premiumHeaderRef
        featureList.features.forEachIndexed { index, feature ->
            val premiumIconRef = createRef()
            val basicIconRef = createRef()
            // This val snapshot keeps each row linked to its own predecessor, even if the
            // constraint lambda runs after previousRef has moved on.
            val aboveRef = previousRef
            // The first row is spaced from the headers, later rows from each other
            val topMargin = if (index == 0) horizontalSpacing else verticalSpacing

            Box(
                modifier = Modifier.constrainAs(premiumIconRef) {
                    top.linkTo(aboveRef.bottom, margin = topMargin)
                    start.linkTo(premiumHeaderRef.start)
                    end.linkTo(premiumHeaderRef.end)
                }
            ) {
                standardContent()
            }

            Box(
                modifier = Modifier.constrainAs(basicIconRef) {
                    // Sharing the premium icon's top keeps both cells of a row level, centred
                    // under their own headers.
                    top.linkTo(premiumIconRef.top)
                    start.linkTo(basicHeaderRef.start)
                    end.linkTo(basicHeaderRef.end)
                }
            ) {
                // The premium column always shows the supported icon; the basic column shows the
                // unsupported icon only for pro features.
                if (feature.isPro) footerContent() else standardContent()
            }

            previousRef = premiumIconRef
        }

        // Emitted after the rows without constrainAs, so these children get no links to the
        // table's references.
        bodyContent()
    }
}

/**
 * Reads [key] from this map, resolving `{...}` variable expressions, converting numbers to [T]
 * and falling back to [default] when the value is absent or of another type.
 */
private inline fun <reified T : Any> Map<String, Any?>.readVariableAware(key: String, default: T?): Any? {
    // A failing lookup is logged and treated as null; a missing key yields default, and an
    // explicit null reaches default later through convertValue's elvis.
    val raw = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
        ?: if (containsKey(key)) null else default

    // Only a whole string wrapped in braces counts as an expression; "{padding}" is resolved using
    // the expression "padding".
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val expression = raw.substring(1, raw.length - 1)
        // Expressions containing "#" and plain names both fall back to an empty map.
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, (this["variables"] as? Map<String, Any?>) ?: emptyMap())
        } else {
            resolveLayoutVariable(expression, this["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        convertValue<T>(resolved) ?: default
    } else {
        convertValue<T>(raw) ?: default
    }

    // The third argument is true only for keys starting with "gradient"; a null value skips this
    // call.
    return value?.let { resolveVariableAware(it, this, key.startsWith("gradient")) }
}

/**
 * For Float, Double, Int and Long, any Number is converted, so 3 read as Float gives 3.0. Other
 * types only pass a safe cast, so "true" read as Boolean gives null and the caller falls back to
 * default.
 */
private inline fun <reified T : Any> convertValue(value: Any?): T? = when (T::class) {
    Float::class -> if (value is Number) value.toFloat() as T else value as? T
    Double::class -> if (value is Number) value.toDouble() as T else value as? T
    Int::class -> if (value is Number) value.toInt() as T else value as? T
    Long::class -> if (value is Number) value.toLong() as T else value as? T
    else -> value as? T
}
