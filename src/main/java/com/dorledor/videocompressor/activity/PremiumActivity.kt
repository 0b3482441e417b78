/*
 * Runs the paywall screen, built on the anjlab BillingProcessor, for three subscription plans and
 * two one-time offer products. onCreate binds the plan and button views and, only when a network
 * is connected, calls setupBilling. setupBilling recomputes the "is_sunscribed" preference from
 * what the billing library reports as owned. It stores a 24-hour offer deadline on the first run,
 * requests listing details through the application's processor, schedules delayed reveal tasks and
 * attaches click listeners. onContinueClick maps selectedPlan to a stored subscription id and
 * starts the purchase flow, whose result arrives in onProductPurchased. The optional timer sound
 * is paused in onPause and released when the user goes back or the screen is destroyed.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.PurchaseState
import com.anjlab.android.iab.v3.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import hd.CountdownTimer
import hd.DelayedProgressRunnable
import hd.DelayedRevealTask
import hd.DialogKeyListener
import hd.BasePriceCallback
import hd.OfferPriceCallbackOne
import hd.OfferPriceCallbackTwo
import hd.PremiumClickListener
import hd.PriceRevealTask
import hd.RetryClickListener
import hd.SubscriptionCallbackOne
import hd.SubscriptionCallbackThree
import hd.SubscriptionCallbackTwo
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import prefs.getPrefBoolean
import prefs.getPrefString
import prefs.putPrefBoolean

/**
 * The suppression covers the deprecated platform calls below: the no-argument Handler,
 * activeNetworkInfo, theme-less Resources.getDrawable and onBackPressed.
 */
@Suppress("DEPRECATION")

class PremiumActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {
    /**
     * Created in setupBilling and left null if the constructor throws; onContinueClick and
     * setupBilling dereference it with !!, so they depend on construction having succeeded.
     */
    var billingProcessor: BillingProcessor? = null
    var productIdOne: String? = null
    var productIdTwo: String? = null
    var productIdThree: String? = null
    /**
     * Together with offerPrice and limitedOfferPrice, this is read once in setupBilling to fill
     * the old and offer price texts. No method of this class assigns them, so they hold whatever
     * was set beforehand, or null.
     */
    var baseMonthlyPrice: String? = null
    var offerPrice: String? = null
    var limitedOfferPrice: String? = null
    var sixMonthPriceText: String? = null
    var oneMonthPriceText: String? = null
    var oneWeekPriceText: String? = null
    var discountPercent: Float = 0.0f
    var sixMonthProduct: SkuDetails? = null
    var oneMonthProduct: SkuDetails? = null
    var oneWeekProduct: SkuDetails? = null
    var baseProduct: SkuDetails? = null
    var offerProduct: SkuDetails? = null
    var limitedProduct: SkuDetails? = null
    /**
     * Expected values are "oneWeek", "oneMonth" and "sixMonth", which map to "sunscription_1",
     * "_2" and "_3" in onContinueClick. Null or "" makes Continue do nothing, and any other text
     * shows the activated-subscription toast.
     */
    var selectedPlan: String? = "sixMonth"
    var pendingMessage: String = ""
    var isTrialEligible: Boolean = false
    var isOfferActive: Boolean = false
    var isSoundEnabled: Boolean = false
    /**
     * Both this and trialMessage are rewritten by updateTrialUi; they are bound in onCreate.
     */
    var continueButton: TextView? = null
    var trialMessage: TextView? = null
    var animateEntry: Boolean = false
    /**
     * Created only in setupBilling, when sound is enabled, the offer timer is running and no offer
     * product is owned; it stays null otherwise.
     */
    var soundPlayer: MediaPlayer? = null
    /**
     * These layout and button fields are bound in onCreate before setupBilling attaches listeners
     * to them; the safe calls skip any view the layout lacks.
     */
    var sixMonthLayout: ConstraintLayout? = null
    var oneMonthLayout: ConstraintLayout? = null
    var oneWeekLayout: ConstraintLayout? = null
    var offerLayout: ConstraintLayout? = null
    var closeButton: ImageView? = null
    var termsButton: TextView? = null
    var privacyButton: TextView? = null
    var restoreButton: TextView? = null
    var consumeButton: Button? = null
    /**
     * Guard so that the purchase callback acts at most once per activity instance, even if the
     * library reports more than one purchase.
     */
    var isPurchaseHandled: Boolean? = false
    var purchaseSuccessLayout: ConstraintLayout? = null
    var purchaseDetailsLayout: ConstraintLayout? = null
    var tickImage: ImageView? = null

    /**
     * Ignores which product was bought: the first call marks the user subscribed, shows a toast
     * and closes the screen, and later calls do nothing. Any exception is printed rather than
     * propagated.
     */
    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
        try {
            if (!this.isPurchaseHandled!!) {
                this.isPurchaseHandled = true
                // Mode 0 is Context.MODE_PRIVATE.
                val sharedPref: SharedPreferences =
                    getSharedPreferences("video_compressor_shared_pref", 0)
                val editor = sharedPref.edit()
                editor.putBoolean("is_sunscribed", true)
                // commit writes synchronously, so the flag is persisted before finish() runs.
                editor.commit()

                Toast.makeText(this, "Subscription successfully", Toast.LENGTH_SHORT).show()
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These three handler callbacks are empty, so restores, billing errors and initialization
     * produce no UI change here.
     */
    override fun onPurchaseHistoryRestored() {}

    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    override fun onBillingInitialized() {}

    /**
     * Called from onCreate only when the network is up; it needs the view fields bound first.
     * Apart from the purchase flag and the deadline, every step below reads preferences and builds
     * UI state afresh on each call.
     */
    fun setupBilling() {
        try {
            // The license key and merchant id come from string resources, and this activity is the
            // handler that receives purchase callbacks.
            billingProcessor = BillingProcessor(
                this,
                resources.getString(R.string.iap_licence_key),
                resources.getString(R.string.merchant_id),
                this
            )
            billingProcessor?.initialize()
        } catch (e: Exception) {
        }
        // Read from the launching intent with a default of false; nothing in this class reads it
        // afterwards.
        animateEntry = intent.getBooleanExtra("animation", false)
        // Kotlin's infix "or" does not short-circuit, so both isPurchased calls run; owning either
        // offer product marks the user subscribed and skips the subscription checks.
        if (billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_1")) or
            billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_2"))
        ) {
            MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", true)
        } else {
            // With no offer product owned, the flag becomes true when any of the three stored
            // subscription ids is active, and false otherwise.
            if (billingProcessor!!.isSubscribed(MyApplication.getInstance()!!.getPrefString("sunscription_1")) or
                billingProcessor!!.isSubscribed(MyApplication.getInstance()!!.getPrefString("sunscription_2")) or
                billingProcessor!!.isSubscribed(MyApplication.getInstance()!!.getPrefString("sunscription_3"))
            ) {
                MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", true)
            } else {
                MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
            }
            // Clear the subscribed flag when the first stored subscription has expired
            if (!billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_1")) &&
                !billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_2"))
            ) {
                // Because of the else-if chain, only the first subscription with non-null purchase
                // info is examined. If "sunscription_1" has info that is not expired, an expired
                // "sunscription_2" is never looked at here.
                if (billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString("sunscription_1")) != null) {
                    if (billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString("sunscription_1"))!!.purchaseData.purchaseState == PurchaseState.SubscriptionExpired) {
                        MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
                    }
                } else if (billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString("sunscription_2")) != null) {
                    if (billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString("sunscription_2"))!!.purchaseData.purchaseState == PurchaseState.SubscriptionExpired) {
                        MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
                    }
                } else if (billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString("sunscription_3")) != null) {
                    if (billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString("sunscription_3"))!!.purchaseData.purchaseState == PurchaseState.SubscriptionExpired) {
                        MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
                    }
                }
            }
        }

        // The deadline is written once: after "is_timer_start" is true it is never moved again, so
        // reopening the screen continues the same countdown. A first visit at 10:00:00 stores
        // 10:00:00 of the following day in "yy/MM/dd HH:mm:ss" form.
        if (!SharePrefUtils.getBoolean("is_timer_start", false)) {
            SharePrefUtils.putBoolean("is_timer_start", true)
            val now = Calendar.getInstance()
            val sdf: DateFormat = SimpleDateFormat("yy/MM/dd HH:mm:ss")
            // 86400 seconds is exactly 24 hours.
            now.add(Calendar.SECOND, "86400".toInt())
            val futureTime = sdf.format(now.time)
            SharePrefUtils.putString("key_next_reward_open", futureTime)
        }
        // Ad configuration is fetched only for users whose recomputed flag is false.
        if (!MyApplication.getInstance()!!.getPrefBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        // Flag 2 is Pattern.CASE_INSENSITIVE. The pattern matches a space and a parenthesised
        // group at the very end of the text. Because the group is atomic and lazy, a find on "Plan
        // (X) (Y)" fails at " (X)" and matches " (Y)".
        val webLinkRegex = Pattern.compile("(?> \\(.+?\\))$", 2)


        // These listing requests go through the application's processor, not the one created
        // above. They complete asynchronously, and each result goes to its own callback object
        // holding this activity. Subscriptions 1–3 are requested here and the base and offer
        // products below.
        MyApplication.getInstance()!!.billingProcessor!!.getSubscriptionListingDetailsAsync(
            getPrefString("sunscription_1"),
            SubscriptionCallbackOne(this, webLinkRegex),
        )
        MyApplication.getInstance()!!.billingProcessor!!.getSubscriptionListingDetailsAsync(
            getPrefString("sunscription_2"),
            SubscriptionCallbackTwo(this, webLinkRegex),
        )
        MyApplication.getInstance()!!.billingProcessor!!.getSubscriptionListingDetailsAsync(
            getPrefString("sunscription_3"),
            SubscriptionCallbackThree(this, webLinkRegex),
        )

        MyApplication.getInstance()!!.billingProcessor!!.getPurchaseListingDetailsAsync(
            getPrefString("key_base_price_id"),
            BasePriceCallback(this)
        )
        MyApplication.getInstance()!!.billingProcessor!!.getPurchaseListingDetailsAsync(
            getPrefString("key_offer_price_1"),
            OfferPriceCallbackOne(this)
        )
        MyApplication.getInstance()!!.billingProcessor!!.getPurchaseListingDetailsAsync(
            getPrefString("key_offer_price_2"),
            OfferPriceCallbackTwo(this)
        )


        // These views are kept as locals and handed to the timer and delayed tasks rather than
        // stored in fields.
        val sixMonthOffText = findViewById<TextView>(R.id.tv_six_month_off_percentage)
        val oneMonthOffText = findViewById<TextView>(R.id.tv_one_month_off_percentage)
        val oneStartingPrice = findViewById<TextView>(R.id.tv_price_6_month)
        val oneMonthStartingPrice = findViewById<TextView>(R.id.tv_price_one_month)
        val oneWeekStartingPrice = findViewById<TextView>(R.id.tv_price_one_week)
        val period1Layout = findViewById<ConstraintLayout>(R.id.con_inside_1)
        val period2Layout = findViewById<ConstraintLayout>(R.id.con_inside_2)
        val period3Layout = findViewById<ConstraintLayout>(R.id.con_inside_3)
        val loader1 = findViewById<ProgressBar>(R.id.progressBar_1)
        val loader2 = findViewById<ProgressBar>(R.id.progressBar_2)
        val loader3 = findViewById<ProgressBar>(R.id.progressBar_3)
        val loader4 = findViewById<ProgressBar>(R.id.progressBar_base_price)
        val loader5 = findViewById<ProgressBar>(R.id.progressBar_offer_price)
        val oneActualPrice = findViewById<TextView>(R.id.tv_actual_price_6_month)
        val oneMonthActualPrice = findViewById<TextView>(R.id.tv_actual_price_one_month)
        val oneFinalPrice = findViewById<TextView>(R.id.tv_per_week_price_6_month)
        val oneMonthFinalPrice = findViewById<TextView>(R.id.tv_per_week_price_one_month)
        val buttonContainer = findViewById<ConstraintLayout>(R.id.con_continue)
        val timerText = findViewById<TextView>(R.id.tv_timer)
        val timerIcon = findViewById<ImageView>(R.id.iv_timer)
        val oldPrice = findViewById<TextView>(R.id.tv_base_price)
        val offerPriceText = findViewById<TextView>(R.id.tv_offer_price)
        this.tickImage = findViewById<ImageView>(R.id.iv_tick)
        this.purchaseSuccessLayout = findViewById<ConstraintLayout?>(R.id.con_purchase_success_msg)
        this.purchaseDetailsLayout = findViewById<ConstraintLayout?>(R.id.con_purchase_details)

        // Show the purchase success state when an offer product is owned
        if (billingProcessor != null) {
            // This reads the offer ids straight from "video_compressor_shared_pref" with a default
            // of "". Owning either product shows the success message and tick and hides the
            // purchase details; otherwise the reverse.
            val isOfferPurchased =
                (billingProcessor!!.isPurchased(
                    getSharedPreferences(
                        "video_compressor_shared_pref",
                        0
                    ).getString("key_offer_price_1", "")
                ) or
                        billingProcessor!!.isPurchased(
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("key_offer_price_2", "")
                        )
                        )
            if (isOfferPurchased) {
                this.purchaseSuccessLayout?.setVisibility(View.VISIBLE)
                this.tickImage?.setVisibility(View.VISIBLE)
                this.purchaseDetailsLayout?.setVisibility(View.GONE)
            } else {
                this.purchaseDetailsLayout?.setVisibility(View.VISIBLE)
                this.purchaseSuccessLayout?.setVisibility(View.GONE)
                this.tickImage?.setVisibility(View.GONE)
            }
        }

        // CountdownTimer takes milliseconds, so a remaining 3600 s becomes 3,600,000. A zero or
        // negative value, meaning an expired or unparsable deadline, shows the static label
        // instead.
        val limitedPriceTimer = getRemainingSeconds()!!
        if (limitedPriceTimer > 0) {
            val newPriceTimer = CountdownTimer(
                timerText,
                timerIcon,
                this,
                offerPriceText,
                limitedPriceTimer * 1000
            )
            newPriceTimer.start()
        } else {
            timerText.text = " Limited time offer"
            timerIcon.visibility = View.GONE
        }

        // Computed again, so it can differ by a second from the value used for the timer. It
        // decides the sound and which price text is shown.
        val remainingSeconds = getRemainingSeconds()
        if (remainingSeconds!! > 0) {
            // Sound plays only when the preference enables it, a billing processor exists and
            // neither offer product is owned.
            if (SharePrefUtils.getBoolean("key_is_enable_sound", false) &&
                billingProcessor != null &&
                !billingProcessor!!.isPurchased(
                    getSharedPreferences(
                        "video_compressor_shared_pref",
                        0
                    ).getString("key_offer_price_1", "")
                ) &&
                !billingProcessor!!.isPurchased(
                    getSharedPreferences(
                        "video_compressor_shared_pref",
                        0
                    ).getString("key_offer_price_2", "")
                )
            ) {
                // MediaPlayer.create returns null on failure, and any exception is swallowed, so a
                // missing sound never blocks the screen.
                try {
                    soundPlayer = MediaPlayer.create(this, R.raw.sound_timer)
                    soundPlayer?.start()
                } catch (e: Exception) {
                }
            }
            // The price fields are copied as they are at this moment; a null value leaves the
            // TextView empty.
            oldPrice.text = baseMonthlyPrice
            offerPriceText.text = offerPrice
        } else {
            // Once the deadline has passed, the offer text shows limitedOfferPrice instead of the
            // timed offer price.
            offerPriceText.text = limitedOfferPrice
        }

        // Each of the three delayed tasks follows one rule: with "key_first_time" true it runs
        // after 2000 ms with a final argument of 1, otherwise after 4000 ms with 0. Each task gets
        // a new Handler bound to the calling thread's looper.
        if (SharePrefUtils.getBoolean("key_first_time", false)) {
            Handler().postDelayed(
                DelayedProgressRunnable(
                    this,
                    loader3,
                    period3Layout,
                    oneWeekStartingPrice,
                    1
                ), 2000
            )
        } else {
            Handler().postDelayed(
                DelayedProgressRunnable(
                    this,
                    loader3,
                    period3Layout,
                    oneWeekStartingPrice, 0
                ), 4000
            )
        }

        if (SharePrefUtils.getBoolean("key_first_time", false)) {
            Handler().postDelayed(
                DelayedRevealTask(
                    this,
                    loader2,
                    period2Layout,
                    oneStartingPrice,
                    oneFinalPrice,
                    sixMonthOffText,
                    oneActualPrice,
                    1
                ), 2000
            )
        } else {
            Handler().postDelayed(
                DelayedRevealTask(
                    this,
                    loader2,
                    period2Layout,
                    oneStartingPrice,
                    oneFinalPrice,
                    sixMonthOffText,
                    oneActualPrice,
                    0
                ), 4000
            )
        }

        // This task also receives both price loaders, the old and offer price texts, the remaining
        // seconds and the continue container, in addition to the plan views.
        if (SharePrefUtils.getBoolean("key_first_time", false)) {
            Handler().postDelayed(
                PriceRevealTask(
                    this,
                    loader1,
                    period1Layout,
                    oneMonthStartingPrice,
                    oneMonthFinalPrice,
                    oneMonthOffText,
                    oneMonthActualPrice,
                    loader4,
                    loader5,
                    oldPrice,
                    offerPriceText,
                    remainingSeconds,
                    buttonContainer,
                    1
                ), 2000
            )
        } else {
            Handler().postDelayed(
                PriceRevealTask(
                    this,
                    loader1,
                    period1Layout,
                    oneMonthStartingPrice,
                    oneMonthFinalPrice,
                    oneMonthOffText,
                    oneMonthActualPrice,
                    loader4,
                    loader5,
                    oldPrice,
                    offerPriceText,
                    remainingSeconds,
                    buttonContainer,
                    0
                ), 4000
            )
        }

        // Every clickable view gets a PremiumClickListener with a distinct integer code from 0 to
        // 9. The continue container uses 0 and the three plan layouts use 9, 1 and 2.
        sixMonthLayout?.setOnClickListener(PremiumClickListener(this, 9))
        oneMonthLayout?.setOnClickListener(PremiumClickListener(this, 1))
        oneWeekLayout?.setOnClickListener(PremiumClickListener(this, 2))
        closeButton?.setOnClickListener(PremiumClickListener(this, 3))
        restoreButton?.setOnClickListener(PremiumClickListener(this, 4))
        termsButton?.setOnClickListener(PremiumClickListener(this, 5))
        privacyButton?.setOnClickListener(PremiumClickListener(this, 6))
        offerLayout?.setOnClickListener(PremiumClickListener(this, 7))
        consumeButton?.setOnClickListener(PremiumClickListener(this, 8))
        buttonContainer.setOnClickListener(PremiumClickListener(this, 0))
    }

    /**
     * Returns whole seconds from now until the stored deadline: 10:00:00 now against a stored
     * 11:30:00 the same day gives 5400. The result is negative after the deadline and 0 when
     * either date cannot be parsed, including the "0" default. It never returns null despite the
     * nullable type.
     */
    fun getRemainingSeconds(): Long? {
        val now = Calendar.getInstance().time
        // Formatting the current time and parsing it back drops the milliseconds and applies the
        // same two-digit-year pattern, so both dates are compared at second precision.
        val s = SimpleDateFormat("yy/MM/dd HH:mm:ss").format(now)
        val format = SimpleDateFormat("yy/MM/dd HH:mm:ss")
        var d1: Date? = null
        var d2: Date? = null
        try {
            d2 = format.parse(s)
            d1 = format.parse(SharePrefUtils.getString("key_next_reward_open", "0"))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return if (d1 == null || d2 == null) 0L else (d1!!.time - d2.time) / 1000
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = cm.activeNetworkInfo
        return active != null && active.isConnected
    }

    /**
     * Does nothing unless the in-app billing service is available. An analytics failure is only
     * printed, so the purchase still proceeds.
     */
    fun onContinueClick() {
        if (BillingProcessor.isIabServiceAvailable(this)) {
            try {
                val bundle = Bundle()
                bundle.putString("PREMIUM", "Premium activity continue click")
                FirebaseAnalytics.getInstance(this)
                    .logEvent("Premium", bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (selectedPlan != null && selectedPlan != "") {
                // Each branch follows one pattern: if the plan's stored subscription is already
                // active, show a toast; otherwise launch the subscribe flow, whose success comes
                // back through onProductPurchased.
                if (selectedPlan == "oneWeek") {
                    if (!billingProcessor!!.isSubscribed(
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("sunscription_1", "")
                        )
                    ) {
                        billingProcessor!!.subscribe(
                            this,
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("sunscription_1", "")
                        )
                    } else {
                        Toast.makeText(
                            this,
                            "This plan already activated.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (selectedPlan == "oneMonth") {
                    if (!billingProcessor!!.isSubscribed(
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("sunscription_2", "")
                        )
                    ) {
                        billingProcessor!!.subscribe(
                            this,
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("sunscription_2", "")
                        )
                    } else {
                        Toast.makeText(
                            this,
                            "This plan already activated.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (selectedPlan == "sixMonth") {
                    if (!billingProcessor!!.isSubscribed(
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("sunscription_3", "")
                        )
                    ) {
                        billingProcessor!!.subscribe(
                            this,
                            getSharedPreferences(
                                "video_compressor_shared_pref",
                                0
                            ).getString("sunscription_3", "")
                        )
                    } else {
                        Toast.makeText(
                            this,
                            "This plan already activated.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this,
                        R.string.activated_subscription_msg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * The eligible case has this effect: trial true with both views present gives "START FREE
     * TRIAL" and a message such as "7 days/week" from trialAmount "7 days" and trialDays "week".
     * The ineligible case sets the trial label but leaves the message text unchanged. The button
     * text assignments use !!, so they depend on the views being bound.
     */
    fun updateTrialUi(
        isTrial: Boolean,
        trialAmount: String?,
        trialDays: String?,
        isEligible: Boolean
    ) {
        if (isEligible) {
            if (isTrial && continueButton != null && trialMessage != null) {
                continueButton!!.text = "START FREE TRIAL"
                trialMessage!!.text = "$trialAmount/$trialDays"
                trialMessage!!.visibility = View.VISIBLE
            } else {
                continueButton!!.text = "SUBSCRIBE"
                trialMessage!!.visibility = View.INVISIBLE
            }
        } else if (!isTrial || continueButton == null || trialMessage == null) {
            continueButton!!.text = "SUBSCRIBE"
            trialMessage!!.visibility = View.INVISIBLE
        } else {
            continueButton!!.text = "START FREE TRIAL"
            trialMessage!!.visibility = View.VISIBLE
        }
        // Highlight the selected plan with a bordered background
        if (selectedPlan == "oneWeek") {
            sixMonthLayout?.background = resources.getDrawable(R.drawable.premium_button_bg)
            oneMonthLayout?.background = resources.getDrawable(R.drawable.premium_button_bg)
            oneWeekLayout?.background = resources.getDrawable(R.drawable.premium_button_bg_with_border)
        } else if (selectedPlan == "oneMonth") {
            sixMonthLayout?.background = resources.getDrawable(R.drawable.premium_button_bg)
            oneMonthLayout?.background = resources.getDrawable(R.drawable.premium_button_bg_with_border)
            oneWeekLayout?.background = resources.getDrawable(R.drawable.premium_button_bg)
        } else if (selectedPlan == "sixMonth") {
            sixMonthLayout?.background = resources.getDrawable(R.drawable.premium_button_bg_with_border)
            oneMonthLayout?.background = resources.getDrawable(R.drawable.premium_button_bg)
            oneWeekLayout?.background = resources.getDrawable(R.drawable.premium_button_bg)
        }
    }

    /**
     * Stops and releases the timer sound before the default back handling finishes the activity.
     */
    public override fun onBackPressed() {
        try {
            if (soundPlayer != null) {
                soundPlayer!!.stop()
                soundPlayer!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onBackPressed()
    }

    /**
     * The view fields must be bound before setupBilling, because it attaches listeners to them.
     * Without a network, billing is not set up here and a non-cancelable retry dialog is shown
     * instead.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        sixMonthLayout = findViewById<ConstraintLayout?>(R.id.con_six_month)
        oneMonthLayout = findViewById<ConstraintLayout?>(R.id.con_one_month)
        oneWeekLayout = findViewById<ConstraintLayout?>(R.id.con_one_week)
        offerLayout = findViewById<ConstraintLayout?>(R.id.con_offer)
        closeButton = findViewById<ImageView?>(R.id.iv_close)
        termsButton = findViewById<TextView?>(R.id.tv_terms_of_use)
        privacyButton = findViewById<TextView?>(R.id.tv_privacy_policy)
        restoreButton = findViewById<TextView?>(R.id.tv_restore)
        continueButton = findViewById<TextView?>(R.id.tv_continue_button)
        trialMessage = findViewById<TextView?>(R.id.tv_trial_msg)
        consumeButton = findViewById<Button?>(R.id.btn_consume)
        if (isNetworkAvailable()) {
            setupBilling()
        } else {
            // The dialog gets a key listener and a retry listener with code 2; the progress bar
            // and button are passed in so the listener can update them.
            val dialog = Dialog(this, R.style.ThemeWithCorners)
            dialog.setContentView(R.layout.no_internet_dialog)
            dialog.setCancelable(false)
            val btnOk = dialog.findViewById<View>(R.id.btn_ok) as Button
            val progressBar = dialog.findViewById<View>(R.id.pbInternetLoading) as ProgressBar
            dialog.setOnKeyListener(DialogKeyListener(dialog, this))
            btnOk.setOnClickListener(
                RetryClickListener(
                    progressBar,
                    btnOk,
                    this,
                    dialog,
                    2
                )
            )
            // Showing on a finishing activity can raise BadTokenException, which is caught and
            // ignored.
            if (!isFinishing() && !isFinishing()) {
                try {
                    dialog.show()
                } catch (e: WindowManager.BadTokenException) {
                }
            }
        }
        // The consume button is hidden once onCreate completes, even though setupBilling may
        // already have given it a listener.
        if (this.consumeButton != null) {
            this.consumeButton!!.setVisibility(View.GONE)
        }
    }

    /**
     * If onBackPressed already released the player, stop() throws IllegalStateException; the catch
     * absorbs it.
     */
    public override fun onDestroy() {
        super.onDestroy()
        try {
            if (soundPlayer != null) {
                soundPlayer!!.stop()
                this.soundPlayer!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only pauses the sound; no method of this class resumes it.
     */
    public override fun onPause() {
        super.onPause()
        try {
            if (soundPlayer != null && soundPlayer!!.isPlaying) {
                soundPlayer!!.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For non-negative input this rounds half down. 2.6 becomes 3.1, truncated to 3; 2.4 becomes
     * 2.9, truncated to 2. For 2.5 the shifted value 3.0 has no fraction, the remainder check is
     * 0, and the result is value.toInt() = 2.
     */
    fun roundToInt(value: Float): Int {
        val shifted = 0.5f + value
        val rounded = shifted.toInt()
        return if ((shifted - rounded) % 2 == 0f) value.toInt() else rounded
    }

    companion object {
        /**
         * Compile-time constant 0 exposed on the companion object.
         */
        const val DEFAULT_FLAG: Int = 0
    }


}
