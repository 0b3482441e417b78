/*
 * Drives the native and rewarded ad managers under Robolectric, where requests never fill. Each
 * case calls helper to initialise the PremiumHelper singleton again, with the remote values and ad
 * unit ids it needs. It then builds a manager from that helper's configuration, preferences and
 * analytics and runs it on the main-dispatcher scope. The main looper is drained before any
 * assertion, so the launched work has finished. Native outcomes are read as the returned view's
 * text or the thrown message, and rewarded outcomes as the errors a callback collects.
 */
package com.telriro.ads

import android.app.Activity
import android.os.Looper
import com.telriro.ads.native_ad.NativeAdLoadingDecorationType
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.ads.native_ad.NativeAdsManager
import com.telriro.ads.rewarded.RewardedAdRequestCallback
import com.telriro.ads.rewarded.RewardedManager
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.AppConfig
import com.telriro.premiumhelper.performance.AdsLoadingPerformance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The native and rewarded ad managers over the ad stand-ins, where no ad ever fills. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * On Robolectric, Main-dispatcher work runs on the main looper, so launched coroutines only
     * run when the looper is idled.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Both ad types get a unit id by default, so requests get past the unit check unless a test
     * passes an empty map.
     */
    private val adUnits = mapOf(AdType.NATIVE to "native-unit", AdType.REWARDED to "rewarded-unit")

    /**
     * Tests call this again with other values and rely on each call replacing the configuration
     * that getInstance returns.
     */
    private fun helper(values: Map<String, String> = emptyMap(), adUnitIds: Map<AdType, String> = adUnits): PremiumHelper {
        PremiumHelper.initialize(app, AppConfig(adUnitIds = adUnitIds, values = values))
        return PremiumHelper.getInstance()
    }

    /** Asks the manager for a native ad view and answers what ended the request. */
    private fun requestNativeAd(helper: PremiumHelper): String? {
        val manager = NativeAdsManager(scope, app, helper.configuration, helper.analytics)
        // Starting at "pending" keeps a coroutine that never finished apart from a request that
        // returned no view, which yields null.
        var outcome: String? = "pending"
        scope.launch {
            // A failed request surfaces as a RuntimeException whose message is the outcome text
            // compared by the tests.
            outcome = try {
                manager.createNativeAdView(NativeAdViewType.MEDIUM, NativeAdLoadingDecorationType.SHIMMER)?.toString()
            } catch (e: RuntimeException) {
                e.message
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return outcome
    }

    @Test
    fun aNativeAdRequestOfAFreeUserEndsInNoFillAndOneOfAPayingUserIsNotMade() {
        // AdsLoadingPerformance is a shared singleton that outlives each helper, so the test
        // compares against a snapshot rather than zero.
        val loads = AdsLoadingPerformance.getInstance().nativeLoadCount
        // A free user's request makes one load attempt, which ends in "No fill" and raises the
        // count by one.
        assertEquals("No fill", requestNativeAd(helper()))
        assertEquals(loads + 1, AdsLoadingPerformance.getInstance().nativeLoadCount)

        helper().preferences.setHasActivePurchase(true)
        // For a paying user the request fails with UserIsPremium before any load, so the count
        // stays at loads + 1.
        assertEquals(PhAdError.UserIsPremium.message, requestNativeAd(PremiumHelper.getInstance()))
        assertEquals(loads + 1, AdsLoadingPerformance.getInstance().nativeLoadCount)
    }

    @Test
    fun nativeAdsFollowTheProviderAndAllowedTypeSettingsAndNeedAnAdUnit() {
        // The AppLovin setting ends in "No Fill" with a capital F. An unrecognised provider name
        // ends exactly as the default setting did in the test above.
        assertEquals("No Fill", requestNativeAd(helper(mapOf("PH_ADS_PROVIDER" to "AppLovin"))))
        assertEquals("No fill", requestNativeAd(helper(mapOf("PH_ADS_PROVIDER" to "unknown"))))
        // Allowing only rewarded ads makes a native request forbidden by configuration.
        assertEquals(PhAdError.ForbiddenByConfiguration.message, requestNativeAd(helper(mapOf("PH_ALLOWED_AD_TYPES" to "rewarded"))))
        assertEquals(PhAdError.EmptyAdUnitId.message, requestNativeAd(helper(adUnitIds = emptyMap())))
    }

    /**
     * Records every error in arrival order, so tests can check both the count and the kinds.
     */
    private class Errors : RewardedAdRequestCallback() {
        val errors = ArrayList<PhAdError>()
        override fun onError(error: PhAdError) {
            errors.add(error)
        }
    }

    private fun showRewarded(helper: PremiumHelper, activity: Activity, vararg callbacks: Errors) {
        val manager = RewardedManager(scope, app, helper.configuration, helper.preferences, helper.analytics)
        // All show calls are made before the looper runs, so every request after the first arrives
        // while the first is still in progress.
        callbacks.forEach { manager.showRewardedAd(activity, it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aRewardedAdEndsInAnErrorWithoutFillOneRequestAtATimeAndNoneForAPayingUser() {
        // Not a lifecycle owner, so the load runs later in the manager's scope, while the first
        // request still holds the slot.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both providers must behave the same: the first request gets exactly one InternalUnknown
        // error, and the second is refused as already in progress.
        for (provider in listOf("admob", "applovin")) {
            val first = Errors()
            val second = Errors()
            showRewarded(helper(mapOf("PH_ADS_PROVIDER" to provider)), activity, first, second)
            assertEquals(1, first.errors.size)
            assertEquals(true, first.errors[0] is PhAdError.InternalUnknown)
            assertEquals(listOf<PhAdError>(PhAdError.FullscreenAdAlreadyInProgress), second.errors)
        }

        val paying = Errors()
        // The purchase flag is set on the newly initialised helper, which getInstance then returns
        // to the manager.
        helper().preferences.setHasActivePurchase(true)
        showRewarded(PremiumHelper.getInstance(), activity, paying)
        assertEquals(listOf<PhAdError>(PhAdError.UserIsPremium), paying.errors)
    }
}
