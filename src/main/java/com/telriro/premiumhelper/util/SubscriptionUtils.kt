package com.telriro.premiumhelper.util

/**
 * A product's free trial, told by its id: "_trial_3d", "_trial_7d" or "_trial_30d" in it.
 */
object SubscriptionUtils {
    enum class FreeTrialPeriod { NONE, THREE_DAYS, SEVEN_DAYS, THIRTY_DAYS }

    fun getTrialPeriod(sku: String?): FreeTrialPeriod = when {
        sku == null -> FreeTrialPeriod.NONE
        sku.contains("_trial_3d") -> FreeTrialPeriod.THREE_DAYS
        sku.contains("_trial_7d") -> FreeTrialPeriod.SEVEN_DAYS
        sku.contains("_trial_30d") -> FreeTrialPeriod.THIRTY_DAYS
        else -> FreeTrialPeriod.NONE
    }
}
