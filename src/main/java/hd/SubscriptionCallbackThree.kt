/*
 * Stores the first product of a details answer on the premium screen as the six-month plan, with
 * its price text and product id. It then redraws the trial line only if six months is the chosen
 * plan.
 */
package hd

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity
import java.util.regex.Pattern

/**
 * The six-month subscription's store details (sunscription_3), as SubscriptionCallbackOne does for
 * the week.
 */
class SubscriptionCallbackThree(private val activity: PremiumActivity, private val titlePattern: Pattern) :
    BillingProcessor.ISkuDetailsResponseListener {
    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
        // A null or empty answer returns with nothing stored.
        val product = products?.firstOrNull() ?: return
        activity.sixMonthProduct = product
        activity.sixMonthPriceText = product.priceText
        activity.productIdThree = product.productId
        showTrialIfChosen(activity, "sixMonth", product)
    }

    override fun onSkuDetailsError(error: String?) {}
}
