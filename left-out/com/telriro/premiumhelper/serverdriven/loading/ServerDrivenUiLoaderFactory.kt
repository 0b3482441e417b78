package com.telriro.premiumhelper.serverdriven.loading

import okhttp3.OkHttpClient

/**
 * Holds the shared [OkHttpClient] for server driven UI loading.
 */
internal class ServerDrivenUiLoaderFactory {

    companion object {
        /**
         * Volatile makes a write to cachedClient visible to other threads.
         */
        @Volatile
        private var cachedClient: OkHttpClient? = null
    }
}
