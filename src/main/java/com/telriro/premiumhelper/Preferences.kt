/*
 * Wraps the private "premium_helper_data" SharedPreferences file, which holds the active-purchase
 * flag that Billing writes and PremiumHelper reads. It also gives raw access for other keys, such
 * as the user id.
 */
package com.telriro.premiumhelper

import android.content.Context
import android.content.SharedPreferences

/**
 * The premium helper's own preferences file; it keeps whether the user has an active purchase.
 */
class Preferences(context: Context) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)

    /**
     * Reads false until something has written the flag.
     */
    fun isPremium() = sharedPreferences.getBoolean(HAS_ACTIVE_PURCHASE, false)

    fun setHasActivePurchase(active: Boolean) = putBoolean(HAS_ACTIVE_PURCHASE, active)

    fun getBoolean(key: String, defaultValue: Boolean) = sharedPreferences.getBoolean(key, defaultValue)

    /**
     * apply() writes to disk in the background, and a read right after it already sees the new
     * value.
     */
    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    private companion object {
        const val HAS_ACTIVE_PURCHASE = "has_active_purchase"
    }
}
