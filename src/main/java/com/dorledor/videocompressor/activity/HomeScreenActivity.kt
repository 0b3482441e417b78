/*
 * Runs the home screen, which turns each tool tile into a processing mode and a next screen, and
 * puts ads, rewards or a subscription in front of the tools. onCreate first refreshes the
 * is_sunscribed flag from the billing processor. It then wires the click listeners and starts the
 * Lottie animations, and for non-subscribers it loads a native ad and may open the premium screen
 * after splash. A tile click stores selectedToolIndex and usually calls openToolWithAd, which runs
 * startSelectedTool at once for subscribers or shows an interstitial with a ToolCallback
 * otherwise. startSelectedTool reads that index, so it must be set first, and while the shared
 * process queue has entries a toast appears instead of a picker.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseState
import com.technozer.customadstimer.AdManager

import d.GetContentContract

import hd.DialogDismissListener
import hd.PremiumClickListener
import hd.RetryClickListener
import hd.ToolCallback

import prefs.getPrefBoolean
import prefs.getPrefString
import prefs.putPrefBoolean

/**
 * Implements View.OnClickListener so every tool tile can share the single onClick below instead of
 * each having its own lambda.
 */
class HomeScreenActivity : BaseActivity(), View.OnClickListener {

    var startTimeMillis: Long = 0

    private var shimmerContainer: ShimmerFrameLayout? = null
    private var adContainer: LinearLayout? = null
    private var resumeTimeMillis: Long = 0
    private var isFromSplash: Boolean = false
    /**
     * Index of the tool picked by the last tile click. onClick writes it and startSelectedTool
     * maps it to a processing mode. It starts at DEFAULT_TOOL_INDEX, which maps to
     * ProcessingMode.BOTH.
     */
    private var selectedToolIndex: Int = DEFAULT_TOOL_INDEX

    // Views already looked up, by id
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks each view up once and keeps it in viewCache for the activity's lifetime. When no view
     * has the id, the `return null` inside the inline getOrPut lambda returns from this function,
     * so nothing is stored and the next call searches again.
     */
    fun findCachedViewById(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { super.findViewById(viewId) ?: return null }
    }

    /**
     * Registered in a property initializer, so registration happens before the activity reaches
     * STARTED, as the Activity Result API requires. Only the GIF branch of startSelectedTool
     * launches it, and results go to a ToolCallback for this activity.
     */
    private var getContentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(GetContentContract(), ToolCallback(this))

    /**
     * Sets the application-wide processing mode for selectedToolIndex and opens the next screen.
     * Indices 0 to 2 keep the queue screen as the target. Indices 3 to 11 switch to
     * FilePickerActivity only when blockIfProcessRunning returns false; otherwise the mode stays
     * unchanged and the queue screen opens after the toast. Index 13 launches a GIF picker and
     * returns early.
     */
    fun startSelectedTool() {
        // While a process is running, the queue screen opens instead of the file picker
        var intent = Intent(this, AddToQueueVideoListActivity::class.java)
        // An index not listed here, such as 12, falls to the else branch and gets the same mode
        // and target as 0.
        when (selectedToolIndex) {
            0 -> {
                MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.BOTH
            }
            1 -> {
                MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.ONLY_COMPRESSION
            }
            2 -> {
                MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.ONLY_CONVERSION
            }
            3 -> {
                // Video to audio
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_TO_MP3
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            4 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_TRIM
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            5 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_CROP
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            6 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_SLOW
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            7 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_FAST
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            8 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_REVERSE
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            9 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            10 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_MUTE
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }
            11 -> {
                if (!blockIfProcessRunning()) {
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_LOOP
                    intent = Intent(this, FilePickerActivity::class.java)
                }
            }

            13 -> {
                // Card GIF to Video
                if (!blockIfProcessRunning()) {
                    // The system content picker is filtered to image/gif. launch returns before
                    // any result arrives, so the mode set on the next line is already in place
                    // when the result is delivered.
                    getContentLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "image/gif"
                    })
                    MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.GIF_TO_VIDEO
                }
                // Returning skips the flags and startActivity below; for this tool the picker
                // launch takes the place of the activity start.
                return
            }

            else -> {
                MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.BOTH
            }
        }

        // CLEAR_TOP clears any activities above an existing instance of the target in the task.
        // NEW_TASK is added on top of that.
        intent.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * Empties and hides the native ad container and hides the crop tile's premium badge.
     * adContainer is only assigned in onCreate and is dereferenced with !!, so calling this before
     * onCreate throws.
     */
    fun hideAdViews() {
        adContainer!!.visibility = View.GONE
        adContainer!!.removeAllViews()
        (findCachedViewById(R.id.animation_view_premium_crop) as LottieAnimationView).visibility = View.GONE
    }

    /**
     * Replaces the default back behaviour with a confirm dialog that back presses and outside taps
     * cannot dismiss. Cancel only dismisses it; exit calls finishAffinity, which also finishes the
     * activities below this one in the task that share its affinity.
     */
    override fun onBackPressed() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.custom_exit_dialog)
        dialog.setCancelable(false)
        val metrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        // The dialog is 90% of the display width, so a 1080 px wide screen gives 972 px. The
        // transparent window background lets the layout's own shape show.
        dialog.window!!.setLayout(
            (metrics.widthPixels * 0.9).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val btnCancel: ConstraintLayout = dialog.findViewById(R.id.con_no)
        val btnExit: ConstraintLayout = dialog.findViewById(R.id.con_yes)
        val txtTitle: TextView = dialog.findViewById(R.id.tv_details)
        btnCancel.setOnClickListener { dialog.dismiss() }
        txtTitle.text = resources.getString(R.string.exit_msg)
        txtTitle.letterSpacing = 0.05f
        btnExit.setOnClickListener { finishAffinity() }
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Returns true and shows a toast when the process queue holds at least one entry, so callers
     * stop before starting a new job; an empty queue gives false.
     */
    fun blockIfProcessRunning(): Boolean {
        val count = getAppComponent()!!.processQueue().count()
        if (count > 0) {
            Toast.makeText(this, R.string.add_process_after_ongoind_done, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen)

        shimmerContainer = findViewById(R.id.shimmer_container_300)
        adContainer = findViewById(R.id.linear_ad)
        isFromSplash = intent.getBooleanExtra("is_from_splash", false)

        // is_sunscribed is refreshed only when the billing service is available; otherwise the
        // stored value is kept. Product and subscription ids are read from preferences rather than
        // written in the code.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            // A purchase of either lifetime offer sets the flag true and skips every subscription
            // check. The non-short-circuit `or` calls isPurchased for both ids even when the first
            // already matches.
            if (MyApplication.getInstance()?.billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_1")) or MyApplication.getInstance()?.billingProcessor!!.isPurchased(
                    MyApplication.getInstance()!!.getPrefString(
                        "key_offer_price_2")
                )
            ) {
                MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", true)
            } else {
                // Otherwise the flag becomes true if any of the three subscription ids reports
                // subscribed, and false if none does. For example, only sunscription_2 active
                // gives true.
                if (MyApplication.getInstance()?.billingProcessor!!.isSubscribed(MyApplication.getInstance()!!.getPrefString("sunscription_1")) or MyApplication.getInstance()
                        ?.billingProcessor!!.isSubscribed(MyApplication.getInstance()!!.getPrefString(
                            "sunscription_2")) or MyApplication.getInstance()?.billingProcessor!!.isSubscribed(
                        MyApplication.getInstance()!!.getPrefString("sunscription_3")
                    )
                ) {
                    MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", true)
                } else MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)

                // Lifetime purchase checks
                if (!MyApplication.getInstance()?.billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_1"))) {
                    if (!MyApplication.getInstance()?.billingProcessor!!.isPurchased(MyApplication.getInstance()!!.getPrefString("key_offer_price_2"))) {
                        // Check if subscriptions are expired and update accordingly
                        if (MyApplication.getInstance()?.billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString(
                                "sunscription_1")) != null) {
                            val subDetails =
                                MyApplication.getInstance()?.billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString(
                                    "sunscription_1"))
                            // === compares the enum constants by identity, which for enums gives
                            // the same result as ==.
                            if (subDetails!!.purchaseData.purchaseState === PurchaseState.SubscriptionExpired) {
                                MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
                            }
                        } else if (MyApplication.getInstance()?.billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString(
                                "sunscription_2")) != null) {
                            val subDetails =
                                MyApplication.getInstance()?.billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString(
                                    "sunscription_2"))
                            if (subDetails!!.purchaseData.purchaseState === PurchaseState.SubscriptionExpired) {
                                MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
                            }
                        } else if (MyApplication.getInstance()?.billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString(
                                "sunscription_3")) != null) {
                            val subDetails =
                                MyApplication.getInstance()?.billingProcessor!!.getSubscriptionPurchaseInfo(MyApplication.getInstance()!!.getPrefString(
                                    "sunscription_3"))
                            if (subDetails!!.purchaseData.purchaseState === PurchaseState.SubscriptionExpired) {
                                MyApplication.getInstance()!!.putPrefBoolean("is_sunscribed", false)
                            }
                        }
                    }
                }
            }
        }

        // Ad configuration is fetched only when is_sunscribed in the video_compressor_shared_pref
        // file is false.
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                .getBoolean("is_sunscribed", false)
        ) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        // Click listeners
        findViewById<View>(R.id.btn_videotoaudio).setOnClickListener(this)
        // Tool tiles register this activity as their listener, so each click goes through onClick
        // and its selectedToolIndex mapping.
        findViewById<AppCompatImageView>(R.id.video_trim)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.video_crop).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.video_slow).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.video_fast)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.videoRotateFlip)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.videoMute)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.videoLoop)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.videoReverse)?.setOnClickListener(this)
        findViewById<CardView>(R.id.cardVideoGIF)?.setOnClickListener(this)
        findViewById<CardView>(R.id.cardGIFVideo)?.setOnClickListener(this)

        (findCachedViewById(R.id.ly_setting) as LinearLayout).setOnClickListener {
            // Settings, the compressed-video list, the premium screen and the photo compressor
            // open directly, without the queue and ad checks that tool tiles go through.
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
        }
        (findCachedViewById(R.id.ly_compression) as LinearLayout).setOnClickListener {
            val intent = Intent(this, CompressedVideoListActvity::class.java)
            startActivity(intent)
        }
        (findCachedViewById(R.id.iv_pro) as RelativeLayout).setOnClickListener {
            val intent = Intent(this, PremiumActivity::class.java)
            // animation=false is passed to PremiumActivity both here and in the after-splash
            // launch at the end of onCreate.
            intent.putExtra("animation", false)
            startActivity(intent)
        }
        (findCachedViewById(R.id.btn_photocompressor_ad) as ConstraintLayout).setOnClickListener {
            val intent = Intent(this, PhotoListActivity::class.java)
            startActivity(intent)
        }
        (findCachedViewById(R.id.btn_compressvideofile) as ImageView).setOnClickListener(this)

        // Lottie animations
        try {
            (findCachedViewById(R.id.animation_view_premium) as LottieAnimationView).setImageAssetsFolder("anim_res/")
            (findCachedViewById(R.id.animation_view_premium) as LottieAnimationView).setAnimation("data.json")
            (findCachedViewById(R.id.animation_view_premium) as LottieAnimationView).playAnimation()
        } catch (e: Exception) {
        }

        // The crop tile's premium badge animates only for non-subscribers and is hidden for
        // subscribers. Animation errors are caught and ignored, so a missing asset does not stop
        // onCreate.
        if (!getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
            try {
                (findCachedViewById(R.id.animation_view_premium_crop) as LottieAnimationView).setImageAssetsFolder("anim_res/")
                (findCachedViewById(R.id.animation_view_premium_crop) as LottieAnimationView).setAnimation("data.json")
                (findCachedViewById(R.id.animation_view_premium_crop) as LottieAnimationView).playAnimation()
            } catch (e: Exception) {
            }
        } else {
            (findCachedViewById(R.id.animation_view_premium_crop) as LottieAnimationView).visibility = View.GONE
        }

        // For non-subscribers, a native ad is requested into adContainer with the 300dp layout.
        // shimmerContainer, three native ids and this screen's show flag from SetAdData are passed
        // along.
        if (!MyApplication.getInstance()!!.getPrefBoolean("is_sunscribed", false)) {
            AdManager.loadNativeAd(
                this@HomeScreenActivity,
                adContainer,
                shimmerContainer,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_HOME_SCREEN_ACTIVITY,
                R.layout.top_on_300dp,
                null
            )
        }

        // The premium screen opens after splash while init_count is at most the configured limit.
        // With the default limit of 5, counts 0 through 5 pass, so it opens at most six times and
        // init_count ends at 6.
        if (isFromSplash && (SharePrefUtils.getInt("init_count", 0) <= SharePrefUtils.getInt("after_splash_premium_dialog_show_count", 5))) {
            if (!MyApplication.getInstance()!!.getPrefBoolean("is_sunscribed", false) && !MyApplication.getInstance()!!
                    .getPrefBoolean("is_sunscribed", false)
            ) {
                // init_count is raised only when the premium screen is actually opened, so
                // launches by subscribers do not use up the allowance.
                SharePrefUtils.putInt(
                    "init_count",
                    SharePrefUtils.getInt("init_count", 0) + 1
                )
                startActivity(
                    Intent(this@HomeScreenActivity, PremiumActivity::class.java).putExtra(
                        "animation",
                        false
                    )
                )
            }
        }
    }


    /**
     * Releases the application's billing processor only if it exists and is initialized, and does
     * so before super.onDestroy.
     */
    override fun onDestroy() {
        if (MyApplication.getInstance()?.billingProcessor != null) {
            val billing = MyApplication.getInstance()?.billingProcessor!!
            if (billing.isInitialized) {
                Log.d("iabv3", "BillingClient can only be used once -- closing connection")
                billing.release()
            }
        }
        super.onDestroy()
    }


    /**
     * Maps each tile id to a tool index. Most tiles then call openToolWithAd. Crop has its own
     * reward gate, and cardVideoGIF only records 12 without opening anything.
     */
    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.btn_videotoaudio -> {
                selectedToolIndex = 3
                openToolWithAd()
            }

            R.id.btn_compressvideofile -> {
                selectedToolIndex = 0
                openToolWithAd()
            }

            R.id.video_trim -> {
                selectedToolIndex = 4
                openToolWithAd()
            }

            R.id.video_crop -> {
                selectedToolIndex = 5

                // Subscribers, or users whose is_rewarded flag is true since the last onResume, go
                // straight to startSelectedTool, which skips the interstitial. Everyone else gets
                // the reward dialog.
                if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                        .getBoolean("is_sunscribed", false)
                ) {
                    if (MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                            .getBoolean("is_rewarded", false)
                    ) {
                        startSelectedTool()
                    } else {
                        // The reward dialog cannot be cancelled. The close, watch-reward and
                        // premium buttons each get a listener holding the dialog; the watch
                        // listener also receives the progress bar and its own button.
                        val dialog = Dialog(this, R.style.ThemeWithCorners_reward)
                        dialog.setContentView(R.layout.ask_for_reward_dialog)
                        dialog.setCancelable(false)
                        dialog.findViewById<View>(R.id.btn_close_reward_dialog).setOnClickListener(
                            DialogDismissListener(dialog, 9)
                        )
                        val btnAdd = dialog.findViewById<Button>(R.id.btn_watch_reward)
                        val progressBar: ProgressBar = dialog.findViewById(R.id.progressBar)
                        btnAdd.setOnClickListener(
                            RetryClickListener(progressBar, btnAdd, this, dialog, 1)
                        )
                        val btnGoPremium = dialog.findViewById<Button>(R.id.btn_go_premium)
                        btnGoPremium.setOnClickListener(
                            PremiumClickListener(dialog, this)
                        )
                        dialog.show()
                    }
                } else {
                    startSelectedTool()
                }
            }

            R.id.video_slow -> {
                selectedToolIndex = 6
                openToolWithAd()
            }

            R.id.video_fast -> {
                selectedToolIndex = 7
                openToolWithAd()
            }

            R.id.videoReverse -> {
                selectedToolIndex = 8
                openToolWithAd()
            }

            R.id.videoRotateFlip -> {
                selectedToolIndex = 9
                openToolWithAd()
            }

            R.id.videoMute -> {
                selectedToolIndex = 10
                openToolWithAd()
            }

            R.id.videoLoop -> {
                selectedToolIndex = 11
                openToolWithAd()
            }

            R.id.cardVideoGIF -> {
                selectedToolIndex = 12
            }


            R.id.cardGIFVideo -> {
                selectedToolIndex = 13
                openToolWithAd()
            }

        }
    }


    override fun onResume() {
        super.onResume()

        // is_rewarded is cleared on every resume with a synchronous commit. So the crop reward
        // only counts if it was set after this screen last resumed.
        val editor = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit()
        editor.putBoolean("is_rewarded", false)
        editor.commit()

        // If the flag became true while this screen was in the background, the crop badge, the ad
        // container and the shimmer are hidden on return.
        if (getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                .getBoolean("is_sunscribed", false)
        ) {
            (findCachedViewById(R.id.animation_view_premium_crop) as LottieAnimationView).visibility =
                View.GONE
            adContainer?.visibility = View.GONE
            shimmerContainer?.visibility = View.GONE
        }

    }

    /**
     * outState is cleared after super has written into it, so nothing passed through this overload
     * is kept in the saved state.
     */
    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.clear()
    }

    /**
     * Entry point for most tile clicks. Queued work stops it with a toast, subscribers go straight
     * to startSelectedTool, and others get an interstitial with a ToolCallback.
     */
    fun openToolWithAd() {
        if (blockIfProcessRunning()) return

        if (getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
            startSelectedTool()
        } else {
            val editor = getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit()
            // KEY_IS_AD_SHOWING is saved with commit, which writes synchronously, so the flag is
            // stored before showInterstitial runs. The loader flag and loading_time come from
            // SharePrefUtils with defaults of false and 0.
            editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
            editor.commit()

            AdManager.showInterstitial(
                this@HomeScreenActivity,
                SetAdData.SHOW_INTER_HOME_SCREEN_ACTIVITY,
                SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0),
                ToolCallback(this),
            )
        }
    }

    companion object {
        /**
         * Starting value of selectedToolIndex; startSelectedTool maps 0 to ProcessingMode.BOTH and
         * the queue screen.
         */
        const val DEFAULT_TOOL_INDEX = 0
    }
}
