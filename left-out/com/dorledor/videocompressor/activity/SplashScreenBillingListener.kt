package com.dorledor.videocompressor.activity

/**
 * Billing callbacks for the splash screen. Both are empty, so events are ignored.
 */
class SplashScreenBillingListener : com.anjlab.android.iab.v3.j.k {
    override fun a() {
    }

    override fun b() {
    }
}
