package hd

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity

/**
 * The base product's store details (key_base_price_id): the price the offer is set against.
 */
class BasePriceCallback(private val activity: PremiumActivity) : BillingProcessor.ISkuDetailsResponseListener {
    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
        val product = products?.firstOrNull() ?: return
        activity.baseProduct = product
        activity.baseMonthlyPrice = product.priceText
    }

    override fun onSkuDetailsError(error: String?) {}
}
