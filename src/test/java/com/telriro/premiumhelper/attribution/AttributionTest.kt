/*
 * Checks how campaign attribution is reported, through the analytics instance that records each
 * logged event as a name paired with its parameter bundle. One test starts the PremiumHelper with
 * attribution enabled and polls until a campaign event appears. The other builds an
 * AttributionManager itself and passes three answers straight to handleAttributionResponse, then
 * checks the order of the events and their parameters.
 */
package com.telriro.premiumhelper.attribution

import android.os.Looper
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.AppConfig
import com.telriro.premiumhelper.consent.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.firebase.analytics.FirebaseAnalytics

/** The campaign attribution request and how its answer is reported. */
@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val analytics = FirebaseAnalytics.getInstance(app)

    /** The names of the events logged since the premium helper started. */
    private val events get() = analytics.events.map { it.first }

    private fun helper(values: Map<String, String>): PremiumHelper {
        // Clearing before initialising makes the helper's own start events the first ones in the
        // list.
        analytics.events.clear()
        PremiumHelper.initialize(app, AppConfig(values = values))
        return PremiumHelper.getInstance()
    }

    @Test
    fun anEnabledAttributionWithoutAnAdvertisingIdReportsTooFewParametersAndSendsNothing() {
        helper(mapOf("PH_CAMPAIGN_ATTRIBUTION_ENABLED" to "true", "PH_CAMPAIGN_ATTRIBUTION_LINK" to "link-1"))
        // Polls at most 50 times with 100 ms sleeps, about five seconds, draining the main looper
        // each time so posted work can log.
        var waited = 0
        while (events.none { it.startsWith("campaign_") } && waited++ < 50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // With no advertising id, the request stops at insufficient parameters. PH_ATTR_SENT is
        // never written, so nothing is recorded as sent.
        assertEquals(listOf("ph_open", "campaign_insufficient_params"), events)
        assertFalse(PremiumHelper.getInstance().preferences.sharedPreferences.contains("PH_ATTR_SENT"))
    }

    @Test
    fun theAnswerIsReportedAsAttributedNotAttributedOrBad() {
        val helper = helper(emptyMap())
        // handleAttributionResponse is called directly, so no network request is made.
        val manager = AttributionManager(app, helper.analytics, helper.preferences, helper.configuration, ConsentManager(), CoroutineScope(Dispatchers.IO))
        // The raw response is used only for its status code, which the bad-response event reports.
        val raw = Response.Builder().request(Request.Builder().url("http://localhost/").build())
            .protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway").build()
        val event = AttributionResponse.AdEvent("e1", "installs", "APP", "42", "Summer", "video", "c7", "DE", "search", "top", "g3")

        // A positive answer logs a valid response and then attributed. A negative answer logs a
        // valid response and then not attributed. A null body logs only a bad response.
        manager.handleAttributionResponse(AttributionResponse(true, listOf(event)), raw)
        manager.handleAttributionResponse(AttributionResponse(false), raw)
        manager.handleAttributionResponse(null, raw)

        assertEquals(
            listOf("campaign_valid_response", "campaign_attributed", "campaign_valid_response", "campaign_not_attributed", "campaign_bad_response"),
            events
        )
        // Index 1 is campaign_attributed, which carries the event's campaign name. Index 4 is
        // campaign_bad_response, which carries the HTTP code 502.
        assertEquals("Summer", analytics.events[1].second!!.getString("campaign_name"))
        assertEquals(502, analytics.events[4].second!!.getInt("response"))
    }
}
