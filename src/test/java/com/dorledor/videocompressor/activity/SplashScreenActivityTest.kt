/*
 * Builds SplashScreenActivity under different stored states and moves the main looper's clock to
 * run its delayed work. Launches are counted in the app's preference file, while init_count lives
 * in SharePrefUtils and decides whether the timer moves on by itself. A new user must press the
 * start button, and home then opens the premium screen. With init_count at 6 the timer opens home
 * unless back is pressed first. On a first run with no network, a dialog waits until a retry finds
 * one.
 */
package com.dorledor.videocompressor.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SharePrefUtils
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
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The splash counts launches, gates the first run on the network, and leads to home. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the file the splash writes launch_count and is_first_time to.
     */
    private val prefs = app.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)

    /**
     * Delayed tasks on the paused main looper run only when its clock is moved forward, as here.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun newUserStartsFromTheButtonAndHomeOpensThePremiumScreen() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Building the splash is enough to count one launch.
        assertEquals(1, prefs.getInt("launch_count", 0))
        idle(3000)
        // Below the premium threshold an unsubscribed user is not moved on by the timer.
        assertNull(shadowOf(app).nextStartedActivity)
        // After 6 s in all, the start button is showing.
        idle(3000)
        val start = splash.findViewById<Button>(R.id.btn_start)
        assertEquals(View.VISIBLE, start.visibility)
        start.performClick()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeScreenActivity::class.java.name, home.component!!.className)
        assertTrue(home.getBooleanExtra("is_from_splash", false))

        // Building home from the splash's intent opens PremiumActivity and raises init_count to 1.
        Robolectric.buildActivity(HomeScreenActivity::class.java, home).setup()
        assertEquals(PremiumActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, SharePrefUtils.getInt("init_count", 0))
    }

    @Test
    fun pastThePremiumThresholdTheTimerOpensHome() {
        SharePrefUtils.init(app)
        // An init_count of 6 counts as past the premium threshold.
        SharePrefUtils.putInt("init_count", 6)
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // 2100 ms is just past the two-second delay.
        idle(2100)
        assertEquals(HomeScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Leaving within the two seconds opens nothing.
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().onBackPressed()
        idle(2100)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun firstRunWithoutNetworkWaitsInTheDialogUntilARetrySucceeds() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network info, the screen sees no connection.
        connectivity.setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.GONE, splash.findViewById<Button>(R.id.btn_start).visibility)

        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        // While there is still no network, OK leaves is_first_time unset.
        assertTrue(!prefs.getBoolean("is_first_time", false))

        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        assertTrue(prefs.getBoolean("is_first_time", false))
        // A retry with a connection stores is_first_time and closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
