/*
 * Starts the relaunch and start-like-pro paywall activities through Robolectric intents and checks
 * the offer text, the countdown, and what purchase and close do. Before each test the
 * PremiumHelper is initialised in debug mode with HomeScreenActivity as its main activity. Offers
 * load on a background dispatcher and are posted back, so idle sleeps and then drains the main
 * looper, and start idles both before and after launching. One test seeds the offer's start time
 * in shared preferences, and another initialises again without debug mode to show the offers never
 * arrive.
 */
package com.telriro.premium

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.AppConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The relaunch and start-like-pro paywalls, started by intent as the app's manifest joins them. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val app = RuntimeEnvironment.getApplication()

    /** As a debug build of the app: offers are described without the store (the app ships as a release build). */
    @Before
    fun debugBuild() {
        PremiumHelper.initialize(app, AppConfig(mainActivityClass = HomeScreenActivity::class.java, isDebugMode = true))
    }

    /**
     * The "premium_screen_type" extra is added only when a type is given; the relaunch tests start
     * without it.
     */
    private fun start(type: Class<out Activity>, screenType: PremiumScreenType? = null): Activity {
        idle() // the premium helper describes the offers at its start
        val intent = Intent(app, type).apply { screenType?.let { putExtra("premium_screen_type", it) } }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    private fun idle() {
        // The offers load on the IO dispatcher and come back to the main thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the text of the view with that id as a TextView.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun relaunchShowsTheOneTimeOfferWithItsCountdownAndAPurchaseEndsUnpaid() {
        val activity = start(RelaunchActivity::class.java)

        assertEquals("Get Premium", activity.text(R.id.ph_cta))
        assertEquals("$9.99", activity.text(R.id.ph_price))
        // A fresh offer counts down from one day, so the first tick shows 23:59:59.
        assertEquals("23:59:59", activity.text(R.id.ph_timer))
        // idleFor advances the looper's clock by two seconds, and the timer follows that clock to
        // 23:59:57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("23:59:57", activity.text(R.id.ph_timer))

        // With no store behind the purchase, the screen stays open and no purchase is recorded.
        activity.findViewById<View>(R.id.ph_cta).performClick()
        idle()
        assertFalse(activity.isFinishing)
        assertFalse(PremiumHelper.getInstance().hasActivePurchase())

        activity.findViewById<View>(R.id.ph_close).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theOneTimeOfferRunsFromItsFirstShowingAndClosesTheScreenWhenOver() {
        val prefs = PremiumHelper.getInstance().preferences.sharedPreferences
        // The offer appears to have started one day minus 3000 ms ago, leaving about three
        // seconds.
        prefs.edit().putLong("one_time_offer_start_time", System.currentTimeMillis() - 86_400_000L + 3_000).apply()

        val activity = start(RelaunchActivity::class.java)
        // The two 300 ms waits inside start use up part of the remaining 3000 ms, so less than
        // three seconds are left and the timer shows 00:00:02.
        assertEquals("00:00:02", activity.text(R.id.ph_timer))
        // Four seconds of looper time run past the end of the offer, and the screen closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheStoreTheOffersNeverLoad() {
        // Initialising again without isDebugMode replaces the setup from debugBuild for this test
        // only.
        PremiumHelper.initialize(app, AppConfig(mainActivityClass = HomeScreenActivity::class.java))
        val activity = start(RelaunchActivity::class.java)

        // With no offers, the progress indicator stays visible, the button stays disabled and the
        // price stays empty.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ph_progress).visibility)
        assertFalse(activity.findViewById<View>(R.id.ph_cta).isEnabled)
        assertEquals("", activity.text(R.id.ph_price))
    }

    @Test
    fun startLikeProClosesForAFreeUserAndOpensHomeForAPayingOne() {
        val free = start(StartLikeProActivity::class.java, PremiumScreenType.START_LIKE_PRO)
        assertEquals("Subscribe", free.text(R.id.ph_cta))
        free.findViewById<View>(R.id.ph_close).performClick()
        idle()
        assertTrue(free.isFinishing)
        // A free user closing the screen opens nothing else, but onboarding is recorded as
        // complete.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(PremiumHelper.getInstance().preferences.sharedPreferences.getBoolean("is_onboarding_complete", false))

        // A paying user, as the store would have reported it.
        PremiumHelper.getInstance().preferences.setHasActivePurchase(true)
        val paying = start(StartLikeProActivity::class.java, PremiumScreenType.START_LIKE_PRO)
        paying.findViewById<View>(R.id.ph_close).performClick()
        idle()
        // A paying user closing the screen is sent to the configured main activity.
        assertEquals(HomeScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
