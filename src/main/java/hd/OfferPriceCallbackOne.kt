package hd

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity

/**
 * The 24 h offer product's store details (key_offer_price_1): the price shown while the offer runs.
 */
class OfferPriceCallbackOne(private val activity: PremiumActivity) : BillingProcessor.ISkuDetailsResponseListener {
    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
        val product = products?.firstOrNull() ?: return
        activity.offerProduct = product
        activity.offerPrice = product.priceText
    }

    override fun onSkuDetailsError(error: String?) {}
}
