/*
 * Runs the launch screen: it sets up an immersive full-screen window, counts launches, and decides
 * whether to go to the home screen on its own or wait for the start button. On a launch where
 * is_first_time is still false, it needs a network connection and shows a blocking retry dialog
 * until one appears. Once that passes, it calls fetchRemoteConfig, which applies config defaults
 * and then posts startSplashTimer. startSplashTimer preloads an interstitial for non-subscribers,
 * then either opens the home screen after two seconds or returns and leaves the choice to the
 * start button, which appears after five seconds. openHomeScreen always finishes this activity.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.anythink.core.api.ATSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.StartButtonTouchListener
import com.dorledor.videocompressor.utils.AnalyticsHelper
import com.dorledor.videocompressor.utils.PreferenceUtils

class SplashScreenActivity : BaseActivity() {


    var lottieLoader: LottieAnimationView? = null
    var remoteConfig: FirebaseRemoteConfig? = null
    var analyticsHelper: AnalyticsHelper? = null

    var initialCount: Int = 38

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    /**
     * Example: with init_count 3 and the threshold at its default 5, a non-subscriber meets the
     * early return and must tap start; at init_count 6, or for any subscriber, the home screen
     * opens after 2000 ms unless the activity is already finishing.
     */
    fun startSplashTimer() {
        val shardPrefSubscribeStatus: SharedPreferences = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
        if (!shardPrefSubscribeStatus.getBoolean("is_sunscribed", false)) {
            AdManager.loadInterstitialAd(this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "")
        }

        // Up to the premium dialog threshold only subscribers move on automatically
        if (SharePrefUtils.getInt(
                "init_count",
                0
            ) <= SharePrefUtils.getInt(
                    "after_splash_premium_dialog_show_count",
                    5
                ) &&
            !MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE).getBoolean("is_sunscribed", false)
        ) {
            return
        }
        // Handler() binds to the current thread's looper, the main thread here; the isFinishing
        // check stops a second openHomeScreen if the start button already left the screen.
        Handler().postDelayed({
            if (!isFinishing) {
                openHomeScreen()
            }
        }, 2000)
    }

    /**
     * Preloads the interstitial from the ids the ad config has set; SetAdData calls it when it fills
     * the ids for the splash.
     */
    fun loadInterstitialAd() {
        AdManager.loadInterstitialAd(this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "")
    }

    /**
     * Registers the billing listener, then stores is_sunscribed as true if any of the five stored
     * product ids passes the isSubscribed() check, otherwise false.
     */
    fun verifySubscriptions() {
        val app: MyApplication = MyApplication.getInstance()!!
        // The load is asynchronous and SplashScreenBillingListener ignores its result, so the
        // checks below run at once without waiting for it.
        app.billingProcessor!!.loadOwnedPurchasesFromGoogleAsync(SplashScreenBillingListener())
        // Kotlin's or on Booleans does not short-circuit, so all three ids are queried; any true
        // result stores is_sunscribed as true and skips the nested checks.
        var isSubscribed = MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(this, "key_offer_price_1", "")) or
                MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(this, "key_offer_price_2", ""))or  MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(
            this, "sunscription_1", ""))
        if (isSubscribed) {
            PreferenceUtils.setBoolean(this, "is_sunscribed", true)
        } else {
            // Reached only when the first three ids failed; the sunscription_3 check below runs
            // only when this one also fails, and false is stored only when all five miss.
            isSubscribed = MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(this, "sunscription_2", ""))
            if (isSubscribed) {
                PreferenceUtils.setBoolean(this, "is_sunscribed", true)
            } else {
                isSubscribed = MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(this, "sunscription_3", ""))
                if (isSubscribed) {
                    PreferenceUtils.setBoolean(this, "is_sunscribed", true)
                } else {
                    PreferenceUtils.setBoolean(this, "is_sunscribed", false)
                }
            }
        }

        val transactionDetails_1 = MyApplication.getInstance()!!.billingProcessor!!.getSubscriptionPurchaseInfo(PreferenceUtils.getString(this, "sunscription_1", ""))
        val transactionDetails_2 = MyApplication.getInstance()!!.billingProcessor!!.getSubscriptionPurchaseInfo(PreferenceUtils.getString(this, "sunscription_2", ""))
        val transactionDetails_3 = MyApplication.getInstance()!!.billingProcessor!!.getSubscriptionPurchaseInfo(PreferenceUtils.getString(this, "sunscription_3", ""))
        // Second pass, taken only when an offer id counts as subscribed: the else-if chain
        // inspects just the first non-null purchase info from sunscription_1 to 3, and an expired
        // or cancelled state there overwrites the flag with false. Example: if offer 1 is active
        // and the sunscription_1 info is cancelled, the result is false even though the first pass
        // wrote true; if the sunscription_1 info is active, sunscription_2 and 3 are never
        // inspected.
        val isOfferSubscribed = MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(this, "key_offer_price_1", "")) or
                MyApplication.getInstance()!!.billingProcessor!!.isSubscribed(PreferenceUtils.getString(this, "key_offer_price_2", ""))
        if (isOfferSubscribed){
            if (transactionDetails_1 != null) {
                if (transactionDetails_1.purchaseData.purchaseState == com.anjlab.android.iab.v3.PurchaseState.SubscriptionExpired || transactionDetails_1.purchaseData.purchaseState == com.anjlab.android.iab.v3.PurchaseState.Canceled) {
                    PreferenceUtils.setBoolean(this, "is_sunscribed", false)
                }
            }  else if (transactionDetails_2 != null) {
                if (transactionDetails_2.purchaseData.purchaseState == com.anjlab.android.iab.v3.PurchaseState.SubscriptionExpired || transactionDetails_2.purchaseData.purchaseState == com.anjlab.android.iab.v3.PurchaseState.Canceled) {
                    PreferenceUtils.setBoolean(this, "is_sunscribed", false)
                }
            } else if (transactionDetails_3 != null) {
                if (transactionDetails_3.purchaseData.purchaseState == com.anjlab.android.iab.v3.PurchaseState.SubscriptionExpired || transactionDetails_3.purchaseData.purchaseState == com.anjlab.android.iab.v3.PurchaseState.Canceled) {
                    PreferenceUtils.setBoolean(this, "is_sunscribed", false)
                }
            }
        }

    }

    /**
     * Only settings and the defaults from R.xml.remote_config_defaults are applied, and neither
     * returned task is awaited. Posting with a zero delay still defers startSplashTimer to a later
     * main-loop pass, after the current onCreate or click handler returns.
     */
    fun fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig!!.setConfigSettingsAsync(configSettings)
        remoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
        Handler().postDelayed(Runnable {
            startSplashTimer()
        }, (0).toLong())
    }


    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getActiveNetworkInfo()
        return networkInfo != null && networkInfo.isConnected()
    }

    /**
     * Puts is_from_splash as true for HomeScreenActivity to read; finish removes the splash so
     * back does not return to it.
     */
    fun openHomeScreen() {
        val intent = Intent(this, HomeScreenActivity::class.java)
        intent.putExtra("is_from_splash", true)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
       // The system UI flags are applied before super.onCreate and setContentView, hiding the
       // status and navigation bars from the start.
       window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // From Android P onward, the layout may extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash_screen)
        // Increments the stored launch count, which reads as 0 when absent, so the first launch
        // stores 1 and a stored 4 becomes 5; commit writes synchronously before going on.
        val launchCount = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE).getInt(
            "launch_count",
            0
        ) + 1
        val editor = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE).edit()
        editor.putInt("launch_count", launchCount)
        editor.commit()
        ATSDK.init(this, "ANYTHINK_APP_ID_PLACEHOLDER", "ANYTHINK_APP_KEY_PLACEHOLDER")
        analyticsHelper = AnalyticsHelper()
        // is_first_time is set true only in the retry dialog's button handler, so a launch that
        // finds a connection straight away leaves it false and repeats this check next time.
        if (!getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE).getBoolean(
                "is_first_time",
                false
            )
        ) {
            if (isNetworkAvailable() == true) {
                fetchRemoteConfig()
            } else {
                val dialog = Dialog(this, R.style.ThemeWithCorners)
                dialog.setContentView(R.layout.no_internet_dialog)
                dialog.setCancelable(false)
                val btn = dialog.findViewById<View>(R.id.btn_ok) as Button
                val progressBar = dialog.findViewById<View>(R.id.pbInternetLoading) as ProgressBar
                // The dialog is not cancelable, so this listener handles back itself: on release
                // of the back key it finishes the activity and dismisses the dialog, consuming the
                // event.
                dialog.setOnKeyListener(object: DialogInterface.OnKeyListener{
                    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                        if(keyCode== KeyEvent.KEYCODE_BACK && event?.getAction()==KeyEvent.ACTION_UP){
                            this@SplashScreenActivity.finish()
                            dialog?.dismiss()
                            return true
                        }else{
                            return false
                        }
                    }
                }
                )
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // On a retry with a connection, the flag is saved, the button is swapped
                        // for the progress bar and config loading starts before the dialog is
                        // dismissed; without a connection only a toast appears and the dialog
                        // stays.
                        if (isNetworkAvailable() == true) {
                            val app: MyApplication = MyApplication.getInstance()!!
                            val sharedPreferences: SharedPreferences =
                                app.getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                            if (!sharedPreferences.getBoolean("is_first_time", false)
                            ) {
                                val editor = sharedPreferences.edit()
                                editor.putBoolean("is_first_time", true)
                                editor.commit()
                            }
                            btn.setVisibility(View.GONE)
                            progressBar.setVisibility(View.VISIBLE)
                            fetchRemoteConfig()
                            dialog.dismiss()
                            return
                        } else {
                            Toast.makeText(
                                this@SplashScreenActivity,
                                getString(R.string.please_check_connection),
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                    }
                }
                )
                // Showing a dialog on a window that is gone throws BadTokenException; it is caught
                // and ignored, which leaves the splash without the dialog.
                if (!isFinishing) {
                    if (!isFinishing) {
                        try {
                            dialog.show()
                        } catch (e: WindowManager.BadTokenException) {
                        }
                    }
                }
                // Hides the start button while offline; the five-second runnable below makes it
                // visible again in every branch.
                val btnStart = findViewById<Button?>(R.id.btn_start)
                btnStart?.visibility = View.GONE
            }
        } else {
            fetchRemoteConfig()
        }


        lottieLoader = findViewById(R.id.loader_lottie)
        val buttonStart = findViewById<Button>(R.id.btn_start)
        buttonStart.setOnTouchListener(StartButtonTouchListener(this))
        this.lottieLoader?.visibility = View.VISIBLE
        // After 5000 ms the lottie loader is hidden and the start button shown, which is how a
        // user held back by startSplashTimer can leave the splash.
        Handler().postDelayed(Runnable {
            buttonStart.visibility = View.VISIBLE
          lottieLoader?.visibility=View.INVISIBLE
        }, 5000)

        // Both this click and the two-second timer can call openHomeScreen; the timer's
        // isFinishing check skips its call when the click comes first.
        buttonStart?.setOnClickListener{
            openHomeScreen()
        }
    }
    /**
     * Reapplies the immersive flags on every focus gain, since the system clears them once the
     * user reveals the bars, for example by a swipe.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
        }
    }
}
