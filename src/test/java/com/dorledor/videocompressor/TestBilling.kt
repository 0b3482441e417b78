package com.dorledor.videocompressor

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.preference.PreferenceManager
import org.robolectric.Shadows.shadowOf

/**
 * Test-only billing state. The app's billing answers unpaid; these set up what a device with the
 * Play Store, or a store purchase, would leave behind.
 */
object TestBilling {

    /** The Play Store's billing service is installed, so the app's billing checks run. */
    fun playStoreInstalled(context: Context) {
        val store = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.android.vending"; name = "Billing" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), store
        )
    }

    /** Leaves a subscription in the billing library's purchase cache, in the given purchase state. */
    fun subscribed(context: Context, sku: String, purchaseState: Int = 0) {
        val key = context.packageName + "_preferences.subscriptions.cache.v2_6"
        val data = """{"productId":"$sku","purchaseState":$purchaseState,"purchaseToken":"token-$sku"}"""
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(key, "$sku>>>>>$data>>>>>signature")
            .putString("$key.version", System.nanoTime().toString())
            .commit()
    }
}
