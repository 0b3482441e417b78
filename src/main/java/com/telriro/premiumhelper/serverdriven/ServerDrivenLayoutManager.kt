package com.telriro.premiumhelper.serverdriven

import com.evritec.composeremote.component.LayoutWithVariables
import com.telriro.premiumhelper.serverdriven.loading.ImageCacher
import com.telriro.premiumhelper.serverdriven.loading.NetworkServerDrivenUiLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the server-driven paywall's layout: null until the loader has fetched one, and after a
 * failed load. The images a loaded layout names are fetched ahead into the image cache.
 */
class ServerDrivenLayoutManager internal constructor(
    private val loader: NetworkServerDrivenUiLoader,
    private val scope: CoroutineScope,
    private val imageCacher: ImageCacher
) {
    private val layout = MutableStateFlow<LayoutWithVariables?>(null)
    val layoutState: StateFlow<LayoutWithVariables?> = layout

    fun load() = scope.launch {
        val loaded = loader.loadJson()
        layout.value = loaded
        if (loaded != null) imageCacher.fetchAndCacheImages(loaded)
    }
}
