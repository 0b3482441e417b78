/*
 * Builds the OkHttp client for layout loading. It sets 30-second connect, read and whole-call
 * limits, adds a 50 MiB disk cache in "sdu_cache" under the app cache directory, and logs requests
 * at header level. The loader's cache-only and one-day max-age requests rely on this cache.
 */
package com.telriro.premiumhelper.serverdriven.loading

import android.app.Application
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal class OkHttpClientFactory {
    companion object {
        fun createClient(context: Application): OkHttpClient {
            val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
                // HEADERS logs request and response lines and headers, not bodies.
                level = HttpLoggingInterceptor.Level.HEADERS
            }

            val cacheDir = File(context.cacheDir, "sdu_cache")
            val cache = Cache(cacheDir, 50 * 1024 * 1024L)

            return OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .callTimeout(30, TimeUnit.SECONDS)
                .cache(cache)
                .apply {
                    addInterceptor(httpLoggingInterceptor)
                }
                .build()
        }
    }
}
