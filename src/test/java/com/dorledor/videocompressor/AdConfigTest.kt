/*
 * Checks, under Robolectric, how the ad settings kept in the default shared preferences reach
 * SetAdData's static fields and the app's two app-open managers. Each test writes JSON arrays
 * under "key_ads_id" (ids per placement) and "show_key_of_ads" (what each placement shows). It
 * then lets HomeScreenActivity read them during setup, or calls SetAdData.getAdDataFromConfig
 * itself. The assertions read SetAdData's static fields and the managers' loaded ads.
 */
package com.dorledor.videocompressor

import android.preference.PreferenceManager
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.SplashScreenActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.technozer.customadstimer.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdConfigTest {

    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * The same preferences that the app reads its ad settings from.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun homeReadsTheAdConfigStoredInPrefs() {
        // commit writes synchronously, so the values are stored before the activity is set up.
        prefs.edit()
            .putString("key_ads_id", """[{"placement_name":"Native","google_id_1":"n1","google_id_2":"n2","google_id_3":"n3"},
                {"placement_name":"Interstitial","google_id_1":"i1","google_id_2":"i2","google_id_3":"i3","timer":"30"}]""")
            .putString("show_key_of_ads", """[{"placement_name":"Native_HomeScreenActivity","show":"Facebook"},
                {"placement_name":"App_Open","show":"Any"}]""")
            .commit()
        Robolectric.buildActivity(HomeScreenActivity::class.java).setup()

        // Each placement's google_id_1 to google_id_3 land in the matching numbered fields, in
        // order. The interstitial's "timer" is kept as the string "30".
        assertEquals(listOf("n1", "n2", "n3"), listOf(SetAdData.NATIVE_ID_1, SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3))
        assertEquals(listOf("i1", "i2", "i3", "30"), listOf(SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2,
            SetAdData.INTERSTITIAL_ID_3, SetAdData.INTERSTITIAL_TIMER))
        // The placement name "Native_HomeScreenActivity" selects SHOW_NATIVE_HOME_SCREEN_ACTIVITY,
        // and "App_Open" selects SHOW_APP_OPEN.
        assertEquals("Facebook", SetAdData.SHOW_NATIVE_HOME_SCREEN_ACTIVITY)
        assertEquals("Any", SetAdData.SHOW_APP_OPEN)
    }

    @Test
    fun withoutAShowListEveryPlacementShowsGoogleAndAListChangesOnlyItsOwn() {
        SetAdData.getAdDataFromConfig(app, false)
        assertEquals("Google", SetAdData.SHOW_BANNER_FILE_PICKER_ACTIVITY)
        assertEquals("Google", SetAdData.SHOW_APP_OPEN)

        // A show list that names only App_Open changes that placement; the file picker's banner
        // keeps its default.
        prefs.edit().putString("show_key_of_ads", """[{"placement_name":"App_Open","show":"Any"}]""").commit()
        SetAdData.getAdDataFromConfig(app, false)
        assertEquals("Any", SetAdData.SHOW_APP_OPEN)
        assertEquals("Google", SetAdData.SHOW_BANNER_FILE_PICKER_ACTIVITY)
    }

    @Test
    fun appOpenAdsAreTriedOnForegroundButNeverOverTheSplash() {
        prefs.edit().putString("key_ads_id", """[{"placement_name":"AppOpen","google_id_1":"a1","google_id_2":"a2","google_id_3":"a3"}]""").commit()
        val topOn = app.appOpenManagerTopOn!!
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // With the splash in front, onStart loads no splash ad.
        topOn.onStart()
        assertNull(topOn.splashAd)

        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        // Once the home screen is up, appOpenManagerTopOn loads its ad at the first level, while
        // appOpenManager's ad stays null.
        topOn.onStart()
        app.appOpenManager!!.onStart()
        assertNotNull(topOn.splashAd)
        assertEquals(AdManager.AdLevel.FIRST, topOn.adLevel)
        assertNull(app.appOpenManager!!.appOpenAd)
        assertFalse(home.isFinishing)
    }
}
