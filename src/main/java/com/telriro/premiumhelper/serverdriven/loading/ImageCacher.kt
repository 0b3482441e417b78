/*
 * Prefetches the image files listed in a layout's assets variable through the app-wide Coil
 * loader. The assets map is filtered down to image paths, one request is enqueued per path, and
 * the call suspends on the IO dispatcher until every request finishes.
 */
package com.telriro.premiumhelper.serverdriven.loading

import android.app.Application
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.decode.BlackholeDecoder
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.ImageResult
import com.evritec.composeremote.component.LayoutWithVariables
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class ImageCacher(val application: Application) {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
    val imageLoader: ImageLoader = SingletonImageLoader.get(application)

    // Preloads every image asset of the layout; results are fetched but not decoded.
    suspend fun fetchAndCacheImages(layoutWithVariables: LayoutWithVariables): List<ImageResult> =
        withContext(this@ImageCacher.dispatcher) {
            // A missing assets variable, or one that is not a map, returns an empty list and sends
            // no request.
            val assets = layoutWithVariables.variables[ASSETS_VARIABLE] as? Map<*, *>
                ?: return@withContext emptyList()

            val urls = buildList {
                assets.entries.forEach { entry ->
                    val key = entry.key as String
                    val value = entry.value
                    // The path is the nested "value" entry, so assets that are not maps, or that
                    // have no value, are skipped.
                    val assetPath = (value as? Map<*, *>)?.get("value") as String?
                    if (assetPath != null &&
                        (assetPath.contains("jpg") || assetPath.contains("png") ||
                            assetPath.contains("jpeg") || assetPath.contains("svg"))
                    ) {
                        add(assetPath)
                    }
                }
            }

            val deferredResults = urls.map { url ->
                val request = ImageRequest.Builder(application)
                    .data(url)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .decoderFactory(BlackholeDecoder.Factory()).build()
                // Each enqueue starts at once; awaitAll then returns the results in path order.
                imageLoader.enqueue(request).job
            }

            deferredResults.awaitAll()
        }
}
