/*
 * Turns one map-described element into a styled, clickable button. RenderButton reads each
 * property with a default and passes it through resolveVariableAware. It then maps the resulting
 * strings to Compose shapes, arrangements, alignments and theme-aware colors, and passes them to
 * the unstyled Button. The element's children are drawn inside the button, and a click sends the
 * onClick action name to the handler from LocalClickHandler.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.CircleShape
import com.composeunstyled.Button
import com.evritec.composeremote.theme.resolveColor

@Composable
internal fun RenderButton(element: LinkedHashMap<String, Any>, modifier: Modifier) {
    // Each key here is a string literal that doesn't start with "gradient", so the third argument
    // to resolveVariableAware is false for every property. onClick, the three colors and
    // contentPadding stay null when absent and are resolved only if present; the others get a
    // default first.
    val actionName = element.resolveValue<String?>("onClick", null)?.let { resolveVariableAware(it, element, "onClick".startsWith("gradient")) }
    val enabled = resolveVariableAware(element.resolveValue("enabled", true), element, "enabled".startsWith("gradient"))
    val containerColorVal = element.resolveValue<String?>("backgroundColor", null)?.let { resolveVariableAware(it, element, "backgroundColor".startsWith("gradient")) }
    val contentColorVal = element.resolveValue<String?>("contentColor", null)?.let { resolveVariableAware(it, element, "contentColor".startsWith("gradient")) }
    val borderColorVal = element.resolveValue<String?>("borderColor", null)?.let { resolveVariableAware(it, element, "borderColor".startsWith("gradient")) }
    val borderWidth = resolveVariableAware(element.resolveValue("borderWidth", 0f), element, "borderWidth".startsWith("gradient"))
    val shapeVal = resolveVariableAware(element.resolveValue("shape", "Rectangle"), element, "shape".startsWith("gradient"))
    // cornerRadius only takes effect when shape is "RoundedCorner"; the default 8f gives 8.dp
    // corners.
    val cornerRadius = resolveVariableAware(element.resolveValue("cornerRadius", 8f), element, "cornerRadius".startsWith("gradient"))
    val horizontalArrangementVal = resolveVariableAware(element.resolveValue("horizontalArrangement", "Center"), element, "horizontalArrangement".startsWith("gradient"))
    val verticalAlignmentVal = resolveVariableAware(element.resolveValue("verticalAlignment", "CenterVertically"), element, "verticalAlignment".startsWith("gradient"))
    val children = resolveVariableAware(element.resolveValue("children", emptyList<Map<String, Any>>()), element, "children".startsWith("gradient"))
    val padding = element.resolveValue<Map<String, Any>?>("contentPadding", null)?.let { resolveVariableAware(it, element, "contentPadding".startsWith("gradient")) }

    // When a contentPadding map is present, each missing side falls back on its own, so {"start":
    // 4} gives start 4, top 12, end 16 and bottom 12 dp. With no map at all, the padding is 16 dp
    // horizontal and 12 dp vertical, matching those per-side defaults.
    val contentPadding = if (padding != null) {
        PaddingValues(
            start = resolveVariableAware(padding.resolveValue("start", 16f), padding, "start".startsWith("gradient")).dp,
            top = resolveVariableAware(padding.resolveValue("top", 12f), padding, "top".startsWith("gradient")).dp,
            end = resolveVariableAware(padding.resolveValue("end", 16f), padding, "end".startsWith("gradient")).dp,
            bottom = resolveVariableAware(padding.resolveValue("bottom", 12f), padding, "bottom".startsWith("gradient")).dp
        )
    } else {
        PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    }
    
    // Colors are resolved against the current system dark-theme setting. A missing color becomes
    // Color.Unspecified and is passed to Button unchanged.
    val isDark = isSystemInDarkTheme()
    val containerColor = containerColorVal?.let { resolveColor(it, isDark) } ?: Color.Unspecified
    val contentColor = contentColorVal?.let { resolveColor(it, isDark) } ?: Color.Unspecified
    val borderColor = borderColorVal?.let { resolveColor(it, isDark) } ?: Color.Unspecified
    
    // Matching is exact and case-sensitive, so any other string, such as "circle", gives
    // RectangleShape.
    val shape: Shape = when (shapeVal) {
        "Circle" -> CircleShape
        "RoundedCorner" -> RoundedCornerShape(cornerRadius.dp)
        else -> RectangleShape
    }

    // An unrecognized or default value centers the content horizontally.
    val hArrangement: Arrangement.Horizontal = when (horizontalArrangementVal) {
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "End" -> Arrangement.End
        "Start" -> Arrangement.Start
        else -> Arrangement.Center
    }
    // Anything other than "Top" or "Bottom" centers the content vertically.
    val vAlignment: Alignment.Vertical = when (verticalAlignmentVal) {
        "Top" -> Alignment.Top
        "Bottom" -> Alignment.Bottom
        else -> Alignment.CenterVertically
    }

    // The same interaction source is kept across recompositions, so press and hover state, and the
    // indication that draws it, persist.
    val interactionSource = remember { MutableInteractionSource() }
    val clickHandler = LocalClickHandler.current
    // The lambda is kept across recompositions and rebuilt only when actionName or clickHandler
    // changes. A button without onClick hands nothing on.
    val onClick = remember(actionName, clickHandler) { { actionName?.let(clickHandler); Unit } }

    // With the default borderWidth of 0f, the border width is 0.dp whatever borderColor is.
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        backgroundColor = containerColor,
        contentColor = contentColor,
        contentPadding = contentPadding,
        borderColor = borderColor,
        borderWidth = borderWidth.dp,
        modifier = modifier.applyMapModifier(element),
        role = Role.Button,
        indication = LocalIndication.current,
        interactionSource = interactionSource,
        horizontalArrangement = hArrangement,
        verticalAlignment = vAlignment
    ) {
        // children defaults to an empty list, so a button without children still renders with only
        // its padding and styling.
        ChildrenContent(children)
    }
}
