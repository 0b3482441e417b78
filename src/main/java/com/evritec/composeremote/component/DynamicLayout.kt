package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evritec.composeremote.component.features.FeaturesTable
import com.evritec.composeremote.utils.LayoutVariables
import com.evritec.composeremote.utils.LocalLayoutVariables
import com.evritec.composeremote.utils.resolveLayoutVariable

@Composable
fun DynamicLayout(map: Map<String, Any?>, modifier: Modifier = Modifier) {
    // LocalLayoutVariables.current holds the layout's variables under "variables", which replace
    // the node's own "variables" key.
    val nodeMap = LinkedHashMap(map + LocalLayoutVariables.current)
    val type = runCatching { nodeMap["type"] }.onFailure { println("Error: ${it.message} - type") }
        .getOrNull().let { type ->
            if (type == null && !nodeMap.containsKey("type")) {
                ""
            } else {
                // A value such as "{title}" names a variable; substring strips the braces, giving
                // "title".
                if (type is String && type.startsWith("{") && type.endsWith("}")) {
                    val varName = type.substring(1, type.length - 1)
                    val value = if (varName.contains("#")) {
                        resolveVariable(varName, (nodeMap["variables"] as? Map<String, Any>) ?: emptyMap())
                    } else {
                        resolveLayoutVariable(
                            varName,
                            nodeMap["variables"] as? Map<String, Any> ?: emptyMap<String, Any>()
                        )
                    }
                    // A resolved value that is not a String becomes null and then "".
                    value as? String
                } else {
                    type as? String
                }
            }
        } ?: ""
    val resolvedType = resolveVariableAware(
        type,
        nodeMap,
        "type".startsWith("gradient")
    )

    // An empty or unrecognised type renders nothing.
    when (resolvedType) {
        "Box" -> renderBox(nodeMap, modifier)
        "Column" -> renderColumn(nodeMap, modifier)
        "Row" -> renderRow(nodeMap, modifier)
        "Button" -> RenderButton(nodeMap as LinkedHashMap<String, Any>, modifier)
        "Image" -> renderImage(nodeMap, modifier)
        "Text" -> renderText(nodeMap, modifier)
        "Spacer" -> renderSpacer(nodeMap, modifier)
        "FeaturesTable" -> FeaturesTable(nodeMap, modifier)
        "HorizontalPager" -> PagerFromMap(nodeMap, modifier)
        "GradientBox" -> GradientBoxFromMap(nodeMap, modifier)
    }
}

/**
 * Composable function to render a layout from a LayoutWithVariables object.
 * This function handles variable substitution and renders the layout using the DynamicLayout composable.
 *
 * @param layoutWithVariables The LayoutWithVariables object containing the layout and variables.
 * @param componentVariables Additional variables specific to this component (e.g., item data).
 * @param modifier Modifier for the component.
 */
@Composable
fun RenderLayoutWithVariables(
    layoutWithVariables: LayoutWithVariables,
    componentVariables: Map<String, Any> = emptyMap(),
    modifier: Modifier = Modifier,
    function: (String) -> Unit = {}
) {
    // On duplicate names, themes replace variables and componentVariables replace both.
    val allVariables = layoutWithVariables.variables + layoutWithVariables.themes + componentVariables

    // Button clicks in the layout go to function.
    ProvideClickHandler(function) {
        LayoutVariables.resolve(allVariables) {
            DynamicLayout(layoutWithVariables.layout, modifier)
        }
    }
}
