/*
 * Checks the rate-prompt counter and the manage-subscriptions settings item against settings
 * passed through AppConfig values. Each helper call initialises the PremiumHelper singleton again.
 * The counter is read straight from shared preferences. The settings item is attached to a
 * preference screen, the way a settings screen would show it, before its visibility is checked.
 */
package com.telriro.premiumhelper.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.dorledor.videocompressor.R
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.AppConfig
import com.telriro.premiumhelper.ui.preferences.common.ManageSubscriptionsPreference
import com.telriro.premiumhelper.ui.rate.RateCountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rate counting and the manage-subscriptions settings item. */
@RunWith(RobolectricTestRunner::class)
class RateAndSubscriptionsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun helper(values: Map<String, String> = emptyMap()): PremiumHelper {
        PremiumHelper.initialize(app, AppConfig(values = values))
        return PremiumHelper.getInstance()
    }

    @Test
    fun theRateCountStartsAtAThirdOfTheSessionsAndRateIsAllowedBelowTheMaximum() {
        // IRATE_COUNT is 3, the number of times rate may be shown.
        val helper = helper(mapOf("IRATE_COUNT" to "3"))
        val prefs = helper.preferences.sharedPreferences
        prefs.edit().putInt("rate_session_number", 7).apply()

        // Construction seeds rate_ui_count from the session number: 7 divided by 3 is 2 in integer
        // division.
        val manager = RateCountManager(helper.configuration, helper.preferences)
        assertEquals(2, prefs.getInt("rate_ui_count", -1))
        // 2 is below the maximum of 3, so rate is allowed. Showing it once raises the count to 3,
        // which is no longer below the maximum.
        assertTrue(manager.isRateAllowed())
        manager.onRateUiShown()
        assertFalse(manager.isRateAllowed())

        // A count once kept is not seeded again.
        prefs.edit().putInt("rate_session_number", 30).apply()
        RateCountManager(helper.configuration, helper.preferences)
        assertEquals(3, prefs.getInt("rate_ui_count", -1))
    }

    private fun attachedItem(): ManageSubscriptionsPreference {
        // A fresh activity for each item, themed with the app theme the item is built against.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val item = ManageSubscriptionsPreference(activity)
        // As a settings screen shows it: the item joins a screen already shown.
        PreferenceManager(activity).createPreferenceScreen(activity).apply { onAttached() }.addPreference(item)
        return item
    }

    @Test
    fun manageSubscriptionsShowsForPayingUsersWhenTheSettingAllowsAndOpensTheStorePage() {
        helper()
        // A free user does not see the item.
        assertFalse(attachedItem().isVisible)

        helper().preferences.setHasActivePurchase(true)
        val item = attachedItem()
        assertTrue(item.isVisible)
        item.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The click opens the Play Store subscriptions page for this app's package.
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.dorledor.videocompressor", opened.dataString)

        // With the setting false, even a paying user does not see the item.
        helper(mapOf("PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM" to "false")).preferences.setHasActivePurchase(true)
        assertFalse(attachedItem().isVisible)
    }
}
