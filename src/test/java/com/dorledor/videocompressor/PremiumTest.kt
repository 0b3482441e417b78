/*
 * Drives the premium screen under Robolectric and checks what it shows and stores, using the main
 * looper's fake clock. Each test seeds shared preferences or SharePrefUtils keys before opening
 * the screen. It then advances time with idle so that delayed work and the offer countdown run.
 * Billing comes either from TestBilling or from a BillingProcessor subclass installed on
 * MyApplication that answers price queries at once. In the offline test the order matters: the
 * shadow connectivity manager's network is set before the screen opens and before each retry
 * press.
 */
package com.dorledor.videocompressor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.PremiumActivity
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the tests read back by name; writes use commit(), which stores
     * synchronously, so values are in place before the screen opens.
     */
    private val prefs = app.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so delayed UI
     * work and timers fire without real waiting.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Builds the screen with no intent extras and takes it through create, start and resume.
     */
    private fun open(): PremiumActivity = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()

    private fun PremiumActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The offer deadline as the screen stores it, some seconds from now. */
    private fun deadlineIn(seconds: Int): String =
        SimpleDateFormat("yy/MM/dd HH:mm:ss").format(Calendar.getInstance().apply { add(Calendar.SECOND, seconds) }.time)

    @Test
    fun homeOpensThePlansAndContinueEndsUnpaid() {
        TestBilling.playStoreInstalled(app)
        prefs.edit().putString("sunscription_1", "weekly").commit()
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        home.findViewById<View>(R.id.iv_pro).performClick()
        // Building from the intent home started passes on whatever extras home attached; the click
        // alone only records that intent.
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The plan rows and the continue button are checked only after 4 s of looper time, so any
        // delayed reveal has run.
        idle(4000)
        for (id in listOf(R.id.con_inside_1, R.id.con_inside_2, R.id.con_inside_3, R.id.con_continue)) {
            assertEquals(View.VISIBLE, premium.findViewById<View>(id).visibility)
        }

        premium.findViewById<View>(R.id.con_one_week).performClick()
        premium.findViewById<View>(R.id.con_continue).performClick()
        idle(1000)

        // Continue must leave an event named Premium as the most recent analytics entry.
        assertEquals("Premium", FirebaseAnalytics.getInstance(app).events.last().first)
        // The default of true makes this pass only if the screen actually stored false: with no
        // purchase the flag is written unpaid and the screen stays open.
        assertFalse(prefs.getBoolean("is_sunscribed", true))
        assertFalse(premium.isFinishing)
    }

    @Test
    fun anOwnedPlanSetsTheFlagAndIsNotBoughtAgain() {
        TestBilling.playStoreInstalled(app)
        prefs.edit().putString("sunscription_3", "six_months").commit()
        // TestBilling reports six_months as already subscribed, matching the plan stored under
        // sunscription_3.
        TestBilling.subscribed(app, "six_months")
        val premium = open()
        // Checked right after opening, before any idle; the default of false means the flag must
        // have been stored true while the screen came up.
        assertTrue(prefs.getBoolean("is_sunscribed", false))

        idle(4000)
        premium.findViewById<View>(R.id.con_continue).performClick()
        // Pressing continue for a plan that is already owned yields this toast.
        assertEquals("This plan already activated.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOfferCountsDown24HoursOnceThenShowsTheLimitedOffer() {
        val first = open()
        // The first open stores the deadline, which is read back so the second open can be
        // compared against it.
        val deadline = SharePrefUtils.getString("key_next_reward_open", "")
        val (h, m, s) = first.text(R.id.tv_timer).split(':').map { it.toInt() }
        // 24 h is 86400 s; the ten-second window allows for the time between storing the deadline
        // and formatting the timer, e.g. 23:59:58 gives 86398.
        assertTrue(h * 3600 + m * 60 + s in 86390..86400)
        open()
        // Reopening must reuse the stored deadline rather than start another 24 h.
        assertEquals(deadline, SharePrefUtils.getString("key_next_reward_open", ""))

        // Moves the deadline 3 s ahead, and the 4 s idle below carries the countdown past it.
        SharePrefUtils.putString("key_next_reward_open", deadlineIn(3))
        val late = open()
        assertFalse(late.text(R.id.tv_timer).contains("Limited"))
        idle(4000)
        assertEquals(" Limited time offer", late.text(R.id.tv_timer))
        // Once the countdown has expired, the timer text becomes the offer label and its icon is
        // removed.
        assertEquals(View.GONE, late.findViewById<View>(R.id.iv_timer).visibility)
    }

    @Test
    fun theTimerSoundPlaysOnlyWhileTheOfferRuns() {
        // Giving every source a 250 ms length lets the shadow MediaPlayer prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(250, 0) }
        SharePrefUtils.putBoolean("key_is_enable_sound", true)
        // With sound enabled and the offer still running, the screen's player exists and is
        // playing.
        assertTrue(open().soundPlayer!!.isPlaying)
        SharePrefUtils.putString("key_next_reward_open", deadlineIn(-60))
        // A deadline one minute in the past means the offer has ended, so no player is created.
        assertNull(open().soundPlayer)
    }

    @Test
    fun priceRowsShowWhatEachPlanComesToAgainstTheWeek() {
        // Prices in micros: $2 a week, $6 a month, $26 for six months.
        val micros = mapOf("weekly" to 2_000_000L, "monthly" to 6_000_000L, "six_months" to 26_000_000L)
        prefs.edit().putString("sunscription_1", "weekly").putString("sunscription_2", "monthly")
            .putString("sunscription_3", "six_months").commit()
        (app as MyApplication).billingProcessor = object : BillingProcessor(app, "", "", null) {
            override fun getSubscriptionListingDetailsAsync(productId: String, listener: ISkuDetailsResponseListener) {
                val json = JSONObject().put("productId", productId).put("type", "subs").put("price_currency_code", "USD")
                    .put("price_amount_micros", micros.getValue(productId)).put("price", "$" + micros.getValue(productId) / 1_000_000)
                listener.onSkuDetailsResponse(listOf(SkuDetails(json)))
            }
        }
        val premium = open()
        idle(4000)

        assertEquals("$2", premium.text(R.id.tv_price_one_week))
        // Monthly: 6/4 = USD 1.50 a week, four weeks at the weekly price is 4×2 = USD 8.00, and 1
        // − 6/8 = 25% OFF.
        assertEquals(listOf("$6", "USD 1.50", "USD 8.00", "25% OFF"), listOf(R.id.tv_price_one_month,
            R.id.tv_per_week_price_one_month, R.id.tv_actual_price_one_month, R.id.tv_one_month_off_percentage).map { premium.text(it) })
        // Six months: 26/26 = USD 1.00 a week, 26 weeks at the weekly price is 26×2 = USD 52.00,
        // and 1 − 26/52 = 50% OFF.
        assertEquals(listOf("$26", "USD 1.00", "USD 52.00", "50% OFF"), listOf(R.id.tv_price_6_month,
            R.id.tv_per_week_price_6_month, R.id.tv_actual_price_6_month, R.id.tv_six_month_off_percentage).map { premium.text(it) })
    }

    @Test
    fun offlineTheScreenWaitsForTheNetwork() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, the screen opens with its connection dialog instead of starting
        // the timer.
        connectivity.setActiveNetworkInfo(null)
        val premium = open()
        val dialog = ShadowDialog.getLatestDialog()
        val retry = dialog.findViewById<View>(R.id.btn_ok)
        // Retry while still offline toasts the connection hint, keeps the retry button shown and
        // leaves is_timer_start unset.
        retry.performClick()
        assertEquals(app.getString(R.string.please_check_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, retry.visibility)
        assertFalse(SharePrefUtils.getBoolean("is_timer_start", false))

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Once Wi-Fi reports connected, retry closes the dialog and starts the timer, and the
        // screen stays open.
        retry.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(SharePrefUtils.getBoolean("is_timer_start", false))
        assertFalse(premium.isFinishing)

        connectivity.setActiveNetworkInfo(null)
        val other = open()
        // Back on the offline dialog finishes the whole screen, not only the dialog.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(other.isFinishing)
    }
}
