/*
 * Preloads a splash ad through the AnyThink SDK and shows it over the current screen's content
 * view when the app returns to the foreground. It applies the same subscription, config and
 * splash-screen checks as AppOpenManager. Construction registers the instance for activity
 * callbacks, which keep currentActivity current, and as a process lifecycle observer, so ON_START
 * reaches onStart. loadAd2 tries the three app open ids in order and skips empty ones; the
 * listener resets the level after a success and preloads again after each dismissal. isShowingAd
 * ties showing and loading together, so onStart starts no new load while an ad is on screen.
 */
package com.dorledor.videocompressor.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.activity.SplashScreenActivity
import com.dorledor.videocompressor.adutils.SetAdData

/** Loads and shows app open ads.  */
class AppOpenManagerTopOn(@JvmField val application: Application) : Application.ActivityLifecycleCallbacks,
    LifecycleObserver {

    /**
     * Replaced by a new ATSplashAd on each load attempt; onStart checks its isAdReady to decide
     * whether it can show the ad.
     */
    @JvmField
    var splashAd: ATSplashAd? = null
    @JvmField
    var currentActivity: Activity? = null

    @JvmField
    var adLevel = AdManager.AdLevel.FIRST


    /**
     * Runs once per instance, so no separate registration call is needed for the lifecycle
     * callbacks or for onStart.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun loadAd2() {
        // A held ad that is already ready is kept; a missing or not-ready ad causes a fresh
        // request.
        if (splashAd == null || !splashAd!!.isAdReady) {

            val adId = when (adLevel) {
                AdManager.AdLevel.FIRST -> SetAdData.APP_OPEN_ID_1
                AdManager.AdLevel.SECOND -> SetAdData.APP_OPEN_ID_2
                AdManager.AdLevel.THIRD -> SetAdData.APP_OPEN_ID_3
                else -> ""
            }

            val splashAdListener: ATSplashExListener = object : ATSplashExListener {
                override fun onAdLoaded(isTimeout: Boolean) {
                    // A success resets the chain, so the next load starts from APP_OPEN_ID_1
                    // again.
                    adLevel = AdManager.AdLevel.FIRST
                }

                override fun onNoAdError(error: AdError) {
                    // Fall back to the next ad id; after the third one, start over without retrying.
                    when (adLevel) {

                        AdManager.AdLevel.FIRST -> {
                            adLevel = AdManager.AdLevel.SECOND
                            loadAd2()
                        }

                        AdManager.AdLevel.SECOND -> {
                            adLevel = AdManager.AdLevel.THIRD
                            loadAd2()
                        }

                        AdManager.AdLevel.THIRD -> {
                            // Example: ids 1 and 2 report no fill and the level reaches THIRD; if
                            // id 3 also fails, the level returns to FIRST and loading stops until
                            // onStart calls loadAd2 again.
                            adLevel = AdManager.AdLevel.FIRST
                        }
                    }

                }

                override fun onAdShow(adInfo: ATAdInfo?) {
                }

                override fun onAdClick(adInfo: ATAdInfo?) {
                }

                override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
                    // Cleared first so that the next onStart may show an ad again, and then the
                    // following ad is preloaded right away.
                    isShowingAd = false
                    loadAd2()
                }

                override fun onAdLoadTimeout() {
                }

                override fun onDownloadConfirm(
                    context: Context,
                    adInfo: ATAdInfo,
                    networkConfirmInfo: ATNetworkConfirmInfo
                ) {
                }

                override fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean) {
                }

            }

            // A null or empty id sends no request; the level moves on instead.
            if (adId != null && adId != "") {
                splashAd = ATSplashAd(application, adId, splashAdListener)
                splashAd!!.loadAd()
            } else {
                // No id for this level: move on to the next one.
                when (adLevel) {

                    AdManager.AdLevel.FIRST -> {
                        adLevel = AdManager.AdLevel.SECOND
                        loadAd2()
                    }

                    AdManager.AdLevel.SECOND -> {
                        adLevel = AdManager.AdLevel.THIRD
                        loadAd2()
                    }

                    // The recursion is bounded because THIRD resets the level without calling
                    // loadAd2. Example: ids 1 and 2 are empty and id 3 is set, giving two skips
                    // and then one request with APP_OPEN_ID_3.
                    AdManager.AdLevel.THIRD -> {
                        adLevel = AdManager.AdLevel.FIRST
                    }
                }
            }
        }
    }

    /** ActivityLifecycleCallback methods.  */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground.  */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public fun onStart() {
        // Relies on onActivityStarted or onActivityResumed having set currentActivity before
        // ON_START arrives; if it is null, the !! throws.
        val pref: SharedPreferences =
            currentActivity!!.getSharedPreferences(
                "video_compressor_shared_pref",
                Context.MODE_PRIVATE
            )

        if (!pref.getBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(currentActivity, false)
            // SetAdData is refreshed before SHOW_APP_OPEN is read, and the value "Google" gates
            // this provider as well.
            if (SetAdData.SHOW_APP_OPEN == "Google" && currentActivity !is SplashScreenActivity) {
                // Show the ad (if available) when the app moves to foreground.
                if (!isShowingAd && splashAd != null && splashAd!!.isAdReady) {

                    // The ad is shown over the current screen's content.
                    isShowingAd = true
                    splashAd!!.show(currentActivity, currentActivity!!.findViewById(android.R.id.content))

                } else if (!isShowingAd) {
                    // Skipping the load while an ad is visible keeps the displayed splashAd from
                    // being replaced before onAdDismiss runs.
                    loadAd2()
                }
            }
        }

    }

    companion object {
        /**
         * Process-wide flag for this class, separate from AppOpenManager.isShowingAd; it is set
         * just before show and cleared in onAdDismiss.
         */
        @JvmField
        var isShowingAd = false
    }

}
