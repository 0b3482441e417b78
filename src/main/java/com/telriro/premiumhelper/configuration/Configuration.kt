package com.telriro.premiumhelper.configuration

import android.app.Application
import com.telriro.ads.AdType
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.R

/**
 * Answers the premium helper's settings: the app's value for a key, else the setting's default.
 */
class Configuration(private val application: Application, val appConfig: AppConfig) {

    enum class AdsProvider { ADMOB, APPLOVIN }

    /** The app's layout options live in its AppConfig. */
    val options get() = appConfig

    @Suppress("UNCHECKED_CAST")
    fun <T> get(entry: ConfigurationEntry<T>): T {
        val value = appConfig.values[entry.key] ?: return entry.defaultValue
        return when (entry.defaultValue) {
            is Boolean -> value.toBoolean()
            is Int -> value.toInt()
            else -> value
        } as T
    }

    /** PH_ALLOWED_AD_TYPES lists the allowed types, comma separated. */
    fun isAdTypeAllowed(adType: AdType) =
        get(BuildConfig.PH_ALLOWED_AD_TYPES).split(',').any { it.trim().equals(adType.name, ignoreCase = true) }

    /** The layout named by the option, in the variant the setting names; null when there is none. */
    fun getConfig(layoutName: String, variant: ConfigurationEntry<String>): Int? {
        val name = get(variant).let { if (it.isEmpty()) layoutName else "${layoutName}_$it" }
        return application.resources.getIdentifier(name, "layout", application.packageName).takeIf { it != 0 }
    }

    fun getOfferingLayout() = R.layout.ph_relaunch_offer_activity

    fun getDefaultLayout() = R.layout.ph_relaunch_activity

    companion object {
        val singularEnabled = BuildConfig.PH_SINGULAR_ENABLED
    }
}
