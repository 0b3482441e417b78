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
    val tmap = LinkedHashMap(map + LocalLayoutVariables.current)
    val type = runCatching { tmap["type"] }.onFailure { println("Error: ${it.message} - type") }
        .getOrNull().let { type ->
            if (type == null && !tmap.containsKey("type")) {
                ""
            } else {
                // A value such as "{title}" names a variable; substring strips the braces, giving
                // "title".
                if (type is String && type.startsWith("{") && type.endsWith("}")) {
                    val varName = type.substring(1, type.length - 1)
                    val value = if (varName.contains("#")) {
                        resolveVariable(varName, (tmap["variables"] as? Map<String, Any>) ?: emptyMap())
                    } else {
                        resolveLayoutVariable(
                            varName,
                            tmap["variables"] as? Map<String, Any> ?: emptyMap<String, Any>()
                        )
                    }
                    // A resolved value that is not a String becomes null and then "".
                    value as? String
                } else {
                    type as? String
                }
            }
        } ?: ""
    val types = resolveVariableAware(
        type,
        tmap,
        "type".startsWith("gradient")
    ) as String

    // An empty or unrecognised type renders nothing.
    when (types) {
        "Box" -> renderBox(tmap, modifier)
        "Column" -> renderColumn(tmap, modifier)
        "Row" -> renderRow(tmap, modifier)
        "Button" -> RenderButton(tmap as LinkedHashMap<String, Any>, modifier)
        "Image" -> renderImage(tmap, modifier)
        "Text" -> renderText(tmap, modifier)
        "Spacer" -> renderSpacer(tmap, modifier)
        "FeaturesTable" -> FeaturesTable(tmap, modifier)
        "HorizontalPager" -> PagerFromMap(tmap, modifier)
        "GradientBox" -> GradientBoxFromMap(tmap, modifier)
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
