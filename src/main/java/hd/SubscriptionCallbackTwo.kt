/*
 * Stores the first product of a details answer on the premium screen as the one-month plan, with
 * its price text and product id. That price text is what PriceRevealTask puts in the plan row.
 */
package hd

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity
import java.util.regex.Pattern

/**
 * The one-month subscription's store details (sunscription_2), as SubscriptionCallbackOne does for
 * the week.
 */
class SubscriptionCallbackTwo(private val activity: PremiumActivity, private val titlePattern: Pattern) :
    BillingProcessor.ISkuDetailsResponseListener {
    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
        val product = products?.firstOrNull() ?: return
        activity.oneMonthProduct = product
        activity.oneMonthPriceText = product.priceText
        activity.productIdTwo = product.productId
        showTrialIfChosen(activity, "oneMonth", product)
    }

    /**
     * Errors are ignored, so the fields keep whatever they held before.
     */
    override fun onSkuDetailsError(error: String?) {}
}
