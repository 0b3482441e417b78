package hd

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity

/**
 * The limited offer product's store details (key_offer_price_2): the price shown once the 24 h
 * offer is over.
 */
class OfferPriceCallbackTwo(private val activity: PremiumActivity) : BillingProcessor.ISkuDetailsResponseListener {
    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
        val product = products?.firstOrNull() ?: return
        activity.limitedProduct = product
        activity.limitedOfferPrice = product.priceText
    }

    override fun onSkuDetailsError(error: String?) {}
}
