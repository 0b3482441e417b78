/*
 * Fetches a server-driven UI layout as JSON, decodes it into LayoutWithVariables and reports load
 * metrics to analytics. loadJson switches to the injected dispatcher and calls loadWithFallback.
 * That method tries the primary URL and, on IOException, the fallback URL, and each attempt goes
 * through load. load reads params.cachedOnly on every call to choose a cache-only request or a
 * network request. Any failure other than cancellation ends in a null result and a failure event.
 */
package com.telriro.premiumhelper.serverdriven.loading

import androidx.core.os.bundleOf
import com.evritec.composeremote.component.LayoutWithVariables
import com.telriro.premiumhelper.Analytics
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * Loads Server Driven UI layouts from a remote URL using OkHttp + kotlinx.serialization.
 *
 * The caller provides a suspend function via [Params] that decides whether
 * the layout is read from the HTTP cache only.
 */
internal class NetworkServerDrivenUiLoader(
    private val client: OkHttpClient,
    private val dispatcher: CoroutineDispatcher,
    private val json: Json,
    private val analytics: Analytics,
    private val params: Params,
) : ServerDrivenUiLoader {

    /**
     * cachedOnly is evaluated again at every load attempt, so the primary and fallback attempts
     * can take different paths.
     */
    class Params(
        val url: String,
        val fallbackUrl: String,
        val cachedOnly: suspend () -> Boolean,
    )

    /**
     * isFallback is true only when the primary attempt failed with IOException and the fallback
     * succeeded.
     */
    data class LoadResult(
        val jsonString: String,
        val usedUrl: String,
        val isFallback: Boolean,
    )

    /**
     * Only IOException triggers the fallback; other exceptions propagate at once. If both attempts
     * fail, the primary's exception is only logged and the fallback's is rethrown.
     */
    suspend fun loadWithFallback(primaryUrl: String, fallbackUrl: String): LoadResult {
        return try {
            LoadResult(load(primaryUrl), primaryUrl, false)
        } catch (e: IOException) {
            Timber.w(e, "Failed to load from primary URL: $primaryUrl")
            Timber.i("Trying fallback URL: $fallbackUrl")
            try {
                LoadResult(load(fallbackUrl), fallbackUrl, true)
            } catch (e2: IOException) {
                Timber.e(e2, "Failed to load from fallback URL: $fallbackUrl")
                throw e2
            }
        }
    }

    private suspend fun load(url: String): String {
        val isPremium = params.cachedOnly()

        if (isPremium) {
            // With FORCE_CACHE, OkHttp answers a cache miss with an unsuccessful 504 response
            // instead of using the network, so the check below turns a miss into IOException.
            val request = Request.Builder().url(url).cacheControl(CacheControl.FORCE_CACHE).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                throw IOException("No cached response available for URL: $url")
            }
            return response.body?.string()
                ?: throw IOException("Empty response body from cache for URL: $url")
        }

        // Accepts a cached copy up to one day old; otherwise the request goes to the network and
        // the response is stored in the client's cache.
        val request = Request.Builder().url(url)
            .cacheControl(CacheControl.Builder().maxAge(1, TimeUnit.DAYS).build())
            .build()

        // Bridges OkHttp's callback to suspension; cancelling the coroutine cancels the call, and
        // a later resume on the cancelled continuation is ignored.
        return suspendCancellableCoroutine { continuation ->
            val call = client.newCall(request)
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // Non-2xx codes become IOException so they also lead to the fallback URL.
                        if (!it.isSuccessful) {
                            continuation.resumeWithException(IOException("HTTP ${it.code}"))
                            return
                        }
                        // A missing body resumes with an empty string, which then fails decoding
                        // in loadJson and yields null.
                        continuation.resume(it.body?.string() ?: "")
                    }
                }
            })
        }
    }

    suspend fun loadJson() = withContext(dispatcher) {
        try {
            // The measured time covers both attempts when the fallback is used, but not JSON
            // decoding.
            val startMark = TimeSource.Monotonic.markNow()
            val result = loadWithFallback(params.url, params.fallbackUrl)
            val elapsed = startMark.elapsedNow()

            val layout = json.decodeFromString<LayoutWithVariables>(result.jsonString)

            val language = try {
                // The language is taken from the file name of the URL that succeeded:
                // "a/b/de.json" gives "de.json", then "de".
                result.usedUrl.substringAfterLast('/', result.usedUrl).substringBefore('.')
            } catch (_: Exception) { "en" }
            // The folder name always comes from the primary URL, even after a fallback:
            // "a/b/de.json" gives "a/b", then "b"; without '/', the whole string is used.
            val urlWithoutFile = params.url.substringBeforeLast('/', params.url)
            analytics.logServerDrivenLayoutLoaded(
                language,
                elapsed.toString(),
                urlWithoutFile.substringAfterLast('/', urlWithoutFile),
                result.isFallback,
            )

            layout
        } catch (e: Exception) {
            // Rethrows cancellation so the coroutine stops instead of the cancellation being
            // reported as a load failure.
            if (e is CancellationException) throw e
            // Decoding errors and both failed attempts end here.
            analytics.logEvent("Premium_JSON_load_failed", bundleOf("error" to e.message))
            null
        }
    }
}
