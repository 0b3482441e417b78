package com.telriro.premiumhelper.serverdriven.loading

import android.app.Application
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.configuration.Configuration
import java.util.Locale

/**
 * Resolves the lang-aware URL for a server-driven (sdu) layout.
 *
 * The base URL is read from the `PH_PAYWALL` configuration entry. The client
 * swaps the `/en.json` suffix to match the user's locale and keeps the
 * English URL as fallback.
 */
internal class ServerDrivenUrlProvider(private val configuration: Configuration) {

    data class Result(
        val localizedUrl: String,
        val fallbackUrl: String
    )

    fun resolveLocalizedUrl(context: Application): Result {
        /**
         * Any failure reading the config yields an empty base, so both URLs become the bare
         * "/en.json" path.
         */
        val baseUrl = configuration.runCatching {
            get(BuildConfig.PH_PAYWALL)
        }.getOrDefault("")

        val fallback = "$baseUrl/en.json"
        /**
         * Primary locale of the app resources, falling back to the JVM default.
         */
        val systemLang = context.resources.configuration
            .locales[0]?.language ?: Locale.getDefault().language
        /**
         * Case-sensitive swap of the suffix, e.g. base ".../paywall" with German gives
         * ".../paywall/de.json"; on an English locale both URLs are equal.
         */
        val localized = fallback.replace("/en.json", "/${systemLang}.json", false)
        return Result(localizedUrl = localized, fallbackUrl = fallback)
    }

    companion object
}
