package com.evritec.composeremote.component

import androidx.compose.foundation.LocalIndication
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

/**
 * Draws a button from a property map, where each key has a default when it is absent.
 */
@Composable
internal fun RenderButton(element: LinkedHashMap<String, Any>, modifier: Modifier) {
    val actionName = element.resolveValue<String?>("onClick", null)?.applyDelegate(element, "onClick")
    val enabled = element.resolveValue("enabled", true).applyDelegate(element, "enabled")
    val containerColorVal = element.resolveValue<String?>("backgroundColor", null)?.applyDelegate(element, "backgroundColor")
    val contentColorVal = element.resolveValue<String?>("contentColor", null)?.applyDelegate(element, "contentColor")
    val borderColorVal = element.resolveValue<String?>("borderColor", null)?.applyDelegate(element, "borderColor")
    val borderWidth = element.resolveValue("borderWidth", 0f).applyDelegate(element, "borderWidth")
    val shapeVal = element.resolveValue("shape", "Rectangle").applyDelegate(element, "shape")
    val cornerRadius = element.resolveValue("cornerRadius", 8f).applyDelegate(element, "cornerRadius")
    val horizontalArrangementVal = element.resolveValue("horizontalArrangement", "Center").applyDelegate(element, "horizontalArrangement")
    val verticalAlignmentVal = element.resolveValue("verticalAlignment", "CenterVertically").applyDelegate(element, "verticalAlignment")
    val children = element.resolveValue("children", emptyList<Map<String, Any>>()).applyDelegate(element, "children")
    val padding = element.resolveValue<Map<String, Any>?>("contentPadding", null)?.applyDelegate(element, "contentPadding")

    // Each side missing from the contentPadding map falls back on its own, so {"top": 4} gives
    // start 16, top 4, end 16, bottom 12. With no map at all, the same 16 horizontal and 12
    // vertical padding applies.
    val contentPadding = if (padding != null) {
        PaddingValues(
            start = padding.resolveValue("start", 16f).applyDelegate(padding, "start").dp,
            top = padding.resolveValue("top", 12f).applyDelegate(padding, "top").dp,
            end = padding.resolveValue("end", 16f).applyDelegate(padding, "end").dp,
            bottom = padding.resolveValue("bottom", 12f).applyDelegate(padding, "bottom").dp
        )
    } else {
        PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    }
    
    // Read once, so all three colours resolve against the same theme.
    val isDark = isDarkTheme()
    // An absent colour key becomes Color.Unspecified instead of null.
    val containerColor = containerColorVal?.let { resolveColor(it, isDark) } ?: Color.Unspecified
    val contentColor = contentColorVal?.let { resolveColor(it, isDark) } ?: Color.Unspecified
    val borderColor = borderColorVal?.let { resolveColor(it, isDark) } ?: Color.Unspecified
    
    // Names match exactly and case-sensitively. Any other value, including the default, gives a
    // rectangle. cornerRadius is used only for "RoundedCorner".
    val shape: Shape = when (shapeVal) {
        "Circle" -> CircleShape
        "RoundedCorner" -> RoundedCornerShape(cornerRadius.dp)
        else -> RectangleShape
    }

    // An unrecognised name falls back to Center, and likewise CenterVertically below.
    val hArrangement: Arrangement.Horizontal = when (horizontalArrangementVal) {
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "End" -> Arrangement.End
        "Start" -> Arrangement.Start
        else -> Arrangement.Center
    }
    val vAlignment: Alignment.Vertical = when (verticalAlignmentVal) {
        "Top" -> Alignment.Top
        "Bottom" -> Alignment.Bottom
        else -> Alignment.CenterVertically
    }

    // Remembered so the press and hover state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val clickHandler = LocalClickHandler.current
    // The lambda is kept across recompositions and rebuilt only when actionName or clickHandler
    // changes. A null actionName is still passed on to the handler.
    val onClick = remember(actionName, clickHandler) { { clickHandler(actionName) } }

    Button(
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        backgroundColor = containerColor,
        contentColor = contentColor,
        contentPadding = contentPadding,
        borderColor = borderColor,
        borderWidth = borderWidth.dp,
        modifier = modifier.withMapModifiers(element),
        role = Role.Button,
        indication = LocalIndication.current,
        interactionSource = interactionSource,
        horizontalArrangement = hArrangement,
        verticalAlignment = vAlignment
    ) {
        RenderChildren(children)
    }
}
