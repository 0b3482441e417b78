package com.dorledor.videocompressor

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.anjlab.android.iab.v3.BillingProcessor
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.ads.AppOpenManager
import com.dorledor.videocompressor.ads.AppOpenManagerTopOn
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.AppConfig
import di.AppComponent

/**
 * The application: holds the tool the user picked on home, the app-wide billing processor and the
 * shared app component, and prepares the static preference wrapper before any screen reads it.
 */
class MyApplication : Application() {

    /** The tool chosen on home; the picker and the tool screens read it to know what to do. */
    enum class ProcessingMode {
        BOTH, ONLY_COMPRESSION, ONLY_CONVERSION, VIDEO_TO_MP3, VIDEO_TRIM, VIDEO_CROP, VIDEO_SLOW,
        VIDEO_FAST, VIDEO_REVERSE, VIDEO_FLIP_ROTATE, VIDEO_MUTE, VIDEO_LOOP, GIF_TO_VIDEO
    }

    var processingMode: ProcessingMode = ProcessingMode.BOTH

    var billingProcessor: BillingProcessor? = null

    var appComponent: AppComponent? = null

    /** The app-open ads (AdMob and TopOn), tried each time the app comes to the foreground. */
    var appOpenManager: AppOpenManager? = null
    var appOpenManagerTopOn: AppOpenManagerTopOn? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        SharePrefUtils.init(this)
        appComponent = AppComponent()
        // The bundled premium helper; its onboarding paywall leads to home.
        PremiumHelper.initialize(this, AppConfig(mainActivityClass = HomeScreenActivity::class.java, isDebugMode = BuildConfig.DEBUG))
        billingProcessor = BillingProcessor(this, getString(R.string.iap_licence_key), getString(R.string.merchant_id), null)
        appOpenManager = AppOpenManager().also {
            registerActivityLifecycleCallbacks(it)
            ProcessLifecycleOwner.get().lifecycle.addObserver(it)
        }
        appOpenManagerTopOn = AppOpenManagerTopOn(this)
    }

    companion object {
        private var instance: MyApplication? = null

        /** The trim screen clears these on opening; nothing reads them. */
        var screenWidth = 0F
        var screenHeight = 0F

        @JvmStatic
        fun getInstance(): MyApplication? = instance
    }
}
