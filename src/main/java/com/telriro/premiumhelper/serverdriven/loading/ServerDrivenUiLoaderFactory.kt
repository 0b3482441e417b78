/*
 * Builds network loaders on Dispatchers.IO with the shared layoutJson parser. One OkHttp client
 * and its disk cache are reused across all loaders created here.
 */
package com.telriro.premiumhelper.serverdriven.loading

import android.app.Application
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.Dispatchers
import com.evritec.composeremote.utils.layoutJson
import okhttp3.OkHttpClient

/**
 * Holds the shared [OkHttpClient] for server driven UI loading, and makes loaders that use it.
 */
internal class ServerDrivenUiLoaderFactory {

    companion object {
        /**
         * Set on the first create call and reused by every later loader.
         */
        @Volatile
        private var cachedClient: OkHttpClient? = null

        fun create(application: Application, analytics: Analytics, params: NetworkServerDrivenUiLoader.Params) =
            NetworkServerDrivenUiLoader(
                cachedClient ?: OkHttpClientFactory.createClient(application).also { cachedClient = it },
                Dispatchers.IO, layoutJson, analytics, params
            )
    }
}
