package hd

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity
import java.util.regex.Pattern

/**
 * The one-week subscription's store details (sunscription_1): its product and price for the plan
 * row; if it is the chosen plan, its trial shows. The title pattern is for product titles, which
 * this screen does not show. When the store does not answer, the row keeps no price.
 */
class SubscriptionCallbackOne(private val activity: PremiumActivity, private val titlePattern: Pattern) :
    BillingProcessor.ISkuDetailsResponseListener {
    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
        val product = products?.firstOrNull() ?: return
        activity.oneWeekProduct = product
        activity.oneWeekPriceText = product.priceText
        activity.productIdOne = product.productId
        showTrialIfChosen(activity, "oneWeek", product)
    }

    override fun onSkuDetailsError(error: String?) {}
}

/** Shows the trial of the plan whose details came in, when it is the chosen plan. */
internal fun showTrialIfChosen(activity: PremiumActivity, plan: String, product: SkuDetails) {
    if (activity.selectedPlan == plan) {
        activity.updateTrialUi(product.haveTrialPeriod, product.priceText, product.subscriptionFreeTrialPeriod, activity.isTrialEligible)
    }
}
