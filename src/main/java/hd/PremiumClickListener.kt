/*
 * Turns a click into one of two paths, chosen by the constructor. With a dialog, it closes the
 * dialog and opens the premium screen. Without one, it runs the premium screen action named by the
 * code. onClick tells the two paths apart only by whether the dialog is null. Billing actions go
 * through the screen's billing processor and are skipped when that processor is null.
 */
package hd

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.PremiumActivity
import com.dorledor.videocompressor.activity.SplashScreenBillingListener
import com.dorledor.videocompressor.activity.WebViewActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.technozer.customadstimer.AdManager

/**
 * "Go premium" in a dialog: closes the dialog and opens the premium screen. On the premium screen
 * the code tells the control: 0 continue, 9/1/2 the six-month/one-month/one-week plan, 3 close (the
 * premium-close interstitial first, for non-subscribers), 4 restore purchases, 5 terms of use,
 * 6 privacy policy, 7 buy the offer shown (the 24 h offer while it runs, else the limited offer),
 * 8 consume the offers (a hidden test control).
 */
class PremiumClickListener private constructor(
    private val dialog: Dialog?,
    private val activity: Activity,
    private val code: Int
) : View.OnClickListener {

    /**
     * The -1 code is never read, since a dialog makes onClick return before the code is looked at.
     */
    constructor(dialog: Dialog, activity: Activity) : this(dialog, activity, -1)

    constructor(activity: PremiumActivity, code: Int) : this(null, activity, code)

    override fun onClick(view: View?) {
        if (dialog != null) {
            dialog.dismiss()
            activity.startActivity(Intent(activity, PremiumActivity::class.java).putExtra("animation", false))
            return
        }
        val premium = activity as PremiumActivity
        val prefs = premium.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
        when (code) {
            0 -> premium.onContinueClick()
            9 -> selectPlan(premium, "sixMonth", premium.sixMonthProduct)
            1 -> selectPlan(premium, "oneMonth", premium.oneMonthProduct)
            2 -> selectPlan(premium, "oneWeek", premium.oneWeekProduct)
            // Non-subscribers go back only inside the lambda handed to the interstitial call, not
            // straight away.
            3 -> if (prefs.getBoolean("is_sunscribed", false)) premium.onBackPressed() else AdManager.showInterstitial(
                premium, SetAdData.SHOW_INTER_ON_PREMIUM_DIALOG_CLOSE,
                SharePrefUtils.getBoolean("show_loader_in_inter", false), SharePrefUtils.getInt("loading_time", 0)
            ) { premium.onBackPressed() }
            // Restored purchases are passed to a SplashScreenBillingListener, not to this screen.
            4 -> premium.billingProcessor?.loadOwnedPurchasesFromGoogleAsync(SplashScreenBillingListener())
            5 -> openPage(premium, R.string.terms_of_use_url)
            6 -> openPage(premium, R.string.privacy_policy_url)
            // With no billing service the tap does nothing. For example, 3600 seconds left buys
            // the id stored under key_offer_price_1, while 0 or fewer buys the one under
            // key_offer_price_2.
            7 -> if (BillingProcessor.isIabServiceAvailable(premium)) premium.billingProcessor?.purchase(
                premium, prefs.getString(if (premium.getRemainingSeconds()!! > 0) "key_offer_price_1" else "key_offer_price_2", "")
            )
            8 -> for (key in listOf("key_offer_price_1", "key_offer_price_2")) {
                premium.billingProcessor?.consumePurchaseAsync(prefs.getString(key, ""), SplashScreenBillingListener())
            }
        }
    }

    /**
     * A product whose details have not come in counts as having no trial, and its price and trial
     * period go through as null.
     */
    private fun selectPlan(premium: PremiumActivity, plan: String, product: SkuDetails?) {
        premium.selectedPlan = plan
        premium.updateTrialUi(product?.haveTrialPeriod == true, product?.priceText, product?.subscriptionFreeTrialPeriod, premium.isTrialEligible)
    }

    /**
     * url is a string resource id, turned into its text before it goes to WebViewActivity.
     */
    private fun openPage(premium: PremiumActivity, url: Int) {
        premium.startActivity(Intent(premium, WebViewActivity::class.java).putExtra("URL", premium.getString(url)))
    }
}
