/*
 * Builds a horizontal pager from a layout map: each entry of "children" becomes one page, rendered
 * by DynamicLayout.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A horizontal pager with one page for each layout of "children". */
@Composable
fun PagerFromMap(map: LinkedHashMap<String, Any?>, modifier: Modifier) {
    // resolveVariableAware copies each child map with this map's variables added, so "{name}"
    // values inside the pages still resolve.
    val pages = resolveVariableAware(map.resolveValue("children", emptyList<Map<String, Any?>>()), map, false)
    val state = rememberPagerState { pages.size }
    HorizontalPager(state = state, modifier = modifier.applyMapModifier(map)) { page ->
        DynamicLayout(pages[page])
    }
}
