/*
 * Renders a contentless Spacer, sized and styled only by the modifier built from the map.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun renderSpacer(map: LinkedHashMap<String, Any?>, modifier: Modifier?) {
    Spacer(modifier = modifier.applyMapModifier(map))
}
