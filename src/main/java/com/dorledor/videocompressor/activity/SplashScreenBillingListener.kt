/*
 * Owned-purchases listener whose success and error callbacks both do nothing.
 */
package com.dorledor.videocompressor.activity

class SplashScreenBillingListener : com.anjlab.android.iab.v3.BillingProcessor.IPurchasesResponseListener {
    override fun onPurchasesSuccess() {
    }

    override fun onPurchasesError() {
    }
}
