/*
 * Turns a list of billing offers into the display state for a premium screen, and reads
 * call-to-action texts from configuration. buildSuccessState treats the first offer as the main
 * one and picks the button string resource, the main price, an optional second price, and the
 * terms and privacy URLs. A one-time purchase that is not a special offer takes its own path at
 * each step: a fixed title label and store-formatted one-time prices for up to two offers. No
 * state is kept between calls beyond the injected formatter and configuration.
 */
package com.telriro.premium.base

import android.app.Application
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.billing.Offer
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.SubscriptionUtils
import com.telriro.premiumhelper.util.SubscriptionUtils.FreeTrialPeriod

/**
 * Coordinates the mapping from billing offers to the final, display-ready UI state.
 * Encapsulates all business logic for price formatting, period detection, label selection, and text extraction.
 */
public class PremiumOffersCoordinator(
    context: Application,
    private val priceFormatter: PriceFormatter,
    private val configuration: Configuration
) {
    private val application = context

    public fun buildSuccessState(
        offers: List<Offer>,
        isOneTimePurchaseOffer: Boolean,
        isSpecialOffer: Boolean
    ): PhPremiumUiSuccess {
        // An empty offer list throws instead of producing a success state.
        val mainOffer = offers.firstOrNull()
            ?: throw RuntimeException("Main Offer details not found")

        val priceFormat = PriceFormatter.PriceFormat.LONG

        val freeTrialTextRes = if (isOneTimePurchaseOffer && !isSpecialOffer) {
            R.string.ph_txt_premium_title
        } else if (mainOffer is Offer.Failure) {
            R.string.ph_try_free_btn
        } else {
            // Debug offers pass a null product id to getTrialPeriod. The Failure case is handled
            // by the branch above, and its arm here keeps the when exhaustive.
            val trialPeriod = when (mainOffer) {
                is Offer.Debug -> SubscriptionUtils.getTrialPeriod(null)
                is Offer.Failure -> FreeTrialPeriod.NONE
                is Offer.Real -> SubscriptionUtils.getTrialPeriod(mainOffer.productDetails.productId)
            }
            // The override text and the trial-specific labels only apply to offers with a trial
            when {
                trialPeriod == FreeTrialPeriod.NONE -> R.string.ph_subscribe_btn

                // A non-blank override string takes precedence over the trial-length labels, but
                // only when a trial exists.
                application.getString(R.string.ph_try_free_btn_override).isNotBlank() -> {
                    R.string.ph_try_free_btn_override
                }

                // For example, a seven-day trial with this flag on and a blank override gives
                // ph_txt_premium_1week_trial_btn. With the flag off, it gives ph_try_free_btn.
                configuration.get(BuildConfig.PH_SHOW_TRIAL_ON_CTA) -> {
                    when (trialPeriod) {
                        FreeTrialPeriod.THREE_DAYS -> R.string.ph_txt_premium_3day_trial_btn
                        FreeTrialPeriod.SEVEN_DAYS -> R.string.ph_txt_premium_1week_trial_btn
                        FreeTrialPeriod.THIRTY_DAYS -> R.string.ph_txt_premium_1month_trial_btn
                        FreeTrialPeriod.NONE -> R.string.ph_subscribe_btn
                    }
                }

                else -> R.string.ph_try_free_btn
            }
        }

        // One-time prices come from the store's formatted string, or a fixed debug price, rather
        // than the PriceFormatter. A Failure, or a product without one-time details, gives null.
        val formattedPrice = if (isOneTimePurchaseOffer && !isSpecialOffer) {
            when (mainOffer) {
                is Offer.Debug -> mainOffer.getFixedPriceForOneTimePurchaseForDebugPurpose()
                is Offer.Failure -> null
                is Offer.Real -> mainOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
            }
        } else {
            priceFormatter.getFormattedSkuPriceHumanReadable(priceFormat, mainOffer)
        }

        val secondaryFormatPrice = if (isOneTimePurchaseOffer && !isSpecialOffer) {
            // The second offer is optional, so a one-element list yields a null secondary price.
            when (val secondaryOffer = offers.getOrNull(1)) {
                is Offer.Debug -> secondaryOffer.getFixedPriceForOneTimePurchaseForDebugPurpose()
                is Offer.Failure -> null
                is Offer.Real -> secondaryOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                null -> null
            }
        } else {
            // Subscription and special-offer screens show no secondary price.
            null
        }

        val termsUrl = configuration.get(BuildConfig.PH_TERMS_URL)
        val privacyUrl = configuration.get(BuildConfig.PH_PRIVACY_URL)

        return PhPremiumUiSuccess(
            isOneTime = isOneTimePurchaseOffer,
            isSpecial = isSpecialOffer,
            buttonText = freeTrialTextRes,
            formattedPrice = formattedPrice,
            formattedPriceSecondary = secondaryFormatPrice,
            termsUrl = termsUrl,
            privacyUrl = privacyUrl
        )
    }

    /**
     * Returns one configured text (PH_CTA_PRIMARY) for subscriptions or special offers. A plain
     * one-time purchase gets two texts, PH_CTA_PRIMARY_TRIAL then PH_CTA_SECONDARY, in that order.
     */
    public fun getCtaTexts(isOneTimePurchaseOffer: Boolean, isSpecialOffer: Boolean): List<String> {
        val keys = listOfNotNull(
            if (isOneTimePurchaseOffer && !isSpecialOffer)
                BuildConfig.PH_CTA_PRIMARY_TRIAL
            else
                BuildConfig.PH_CTA_PRIMARY,
            if (isOneTimePurchaseOffer && !isSpecialOffer)
                BuildConfig.PH_CTA_SECONDARY
            else
                null
        )

        return keys.map { key -> configuration.get(key) }
    }
}
