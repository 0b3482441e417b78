package com.telriro.premiumhelper.billing

import com.android.billingclient.api.ProductDetails

/**
 * A product a paywall offers. Real comes from the store; Debug stands for a product in debug mode,
 * where the store is not asked; Failure is a product the store did not describe.
 */
sealed class Offer(val sku: String) {
    class Real(sku: String, val productDetails: ProductDetails) : Offer(sku)

    class Debug(sku: String) : Offer(sku) {
        fun getFixedPriceForOneTimePurchaseForDebugPurpose() = "$9.99"
    }

    class Failure(sku: String) : Offer(sku)
}
