/*
 * Keeps at most one preloaded app open ad and shows it each time the whole app comes back to the
 * foreground. It does this only while the saved "is_sunscribed" flag is false, the config selects
 * "Google", and the current screen is not SplashScreenActivity. The activity lifecycle callbacks
 * keep currentActivity up to date, and it supplies both the load context and the activity the ad
 * is shown over. loadAd moves adLevel through three ad ids when a load fails, and onStart either
 * shows the held ad or starts a new load.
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
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.activity.SplashScreenActivity
import com.dorledor.videocompressor.adutils.SetAdData

/** Loads and shows app open ads.  */
class AppOpenManager : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Holds the loaded ad until it is shown; while it is non-null, loadAd returns without doing
     * anything.
     */
    @JvmField
    var appOpenAd: AppOpenAd? = null
    @JvmField
    var currentActivity: Activity? = null

    /**
     * Rebuilt on every loadAd call, so its failure handler reads the adLevel in effect at that
     * moment.
     */
    lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback
    @JvmField
    var adLevel = AdManager.AdLevel.FIRST

    fun loadAd() {
        if (appOpenAd != null) {
            return
        }

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)

                // Cleared so that the retry call to loadAd below is not stopped by its own early
                // return.
                appOpenAd = null

                // Fall back to the next ad id; after the third one, start over without retrying.
                when (adLevel) {

                    AdManager.AdLevel.FIRST -> {
                        adLevel = AdManager.AdLevel.SECOND
                        loadAd()
                    }

                    AdManager.AdLevel.SECOND -> {
                        adLevel = AdManager.AdLevel.THIRD
                        loadAd()
                    }

                    // Example: APP_OPEN_ID_1 fails and the level becomes SECOND; APP_OPEN_ID_2
                    // fails and it becomes THIRD; if APP_OPEN_ID_3 fails too, the level goes back
                    // to FIRST with no new request, so the next load from onStart starts again at
                    // APP_OPEN_ID_1.
                    AdManager.AdLevel.THIRD -> {
                        adLevel = AdManager.AdLevel.FIRST
                    }
                }
            }

            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
            }
        }
        val request = AdRequest.Builder().build()

        val adId = when (adLevel) {
            AdManager.AdLevel.FIRST -> SetAdData.APP_OPEN_ID_1
            AdManager.AdLevel.SECOND -> SetAdData.APP_OPEN_ID_2
            AdManager.AdLevel.THIRD -> SetAdData.APP_OPEN_ID_3
            else -> ""
        }
        // With no tracked activity the load is skipped silently, and adLevel keeps its value for
        // the next call.
        val context = currentActivity?.applicationContext ?: return
        AppOpenAd.load(
            context, adId, request,
            1, loadCallback!!
        )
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
    fun onStart() {
        // Relies on onActivityStarted or onActivityResumed having set currentActivity before
        // ON_START arrives; if it is null, the !! throws.
        val pref: SharedPreferences =
            currentActivity!!.getSharedPreferences(
                "video_compressor_shared_pref",
                Context.MODE_PRIVATE
            )

        if (!pref.getBoolean("is_sunscribed", false)) {
            // Called before SHOW_APP_OPEN is read below, so the check sees whatever this call
            // sets.
            SetAdData.getAdDataFromConfig(currentActivity, false)

            if (SetAdData.SHOW_APP_OPEN == "Google" && currentActivity !is SplashScreenActivity) {
                // Show the ad (if available) when the app moves to foreground.
                if (!isShowingAd && appOpenAd != null) {

                    val fullScreenContentCallback: FullScreenContentCallback =
                        AppOpenFullScreenCallback(this@AppOpenManager)
                    // The callback is attached before show so it receives the ad's full-screen
                    // events.
                    appOpenAd!!.fullScreenContentCallback = fullScreenContentCallback
                    appOpenAd!!.show(currentActivity!!)

                } else {
                    loadAd()
                }
            }
        }
    }

    companion object {
        /**
         * Shared by every AppOpenManager instance; while it is true, onStart neither shows an ad
         * nor loads a new one.
         */
        @JvmField
        var isShowingAd = false
    }

}
