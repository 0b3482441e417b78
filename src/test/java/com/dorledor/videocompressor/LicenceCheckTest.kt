/*
 * Robolectric tests that check how the home screen sets the is_sunscribed preference from the
 * billing answer. TestBilling fakes the store install and the billing result.
 */
package com.dorledor.videocompressor

import android.content.Context
import com.dorledor.videocompressor.activity.HomeScreenActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenceCheckTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)

    @Before
    fun storeInstalled() {
        // The store is marked as installed before each test, so home runs its billing check.
        TestBilling.playStoreInstalled(app)
    }

    @Test
    fun homeSetsTheFlagToWhatBillingAnswers() {
        // The stored flag starts true. With no purchase from billing, home sets it to false.
        prefs.edit().putString("sunscription_2", "monthly").putBoolean("is_sunscribed", true).commit()
        Robolectric.buildActivity(HomeScreenActivity::class.java).setup()
        assertFalse(prefs.getBoolean("is_sunscribed", true))

        // Once billing reports a "monthly" purchase, a new home screen sets the flag to true.
        TestBilling.subscribed(app, "monthly")
        Robolectric.buildActivity(HomeScreenActivity::class.java).setup()
        assertTrue(prefs.getBoolean("is_sunscribed", false))
    }

    @Test
    fun anExpiredSubscriptionClearsTheFlag() {
        prefs.edit().putString("sunscription_1", "weekly").commit()
        // A purchase in state 3 for the stored product must leave the flag false.
        TestBilling.subscribed(app, "weekly", purchaseState = 3)
        Robolectric.buildActivity(HomeScreenActivity::class.java).setup()
        assertFalse(prefs.getBoolean("is_sunscribed", true))
    }
}
