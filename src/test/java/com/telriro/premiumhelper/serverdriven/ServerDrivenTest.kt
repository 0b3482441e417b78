/*
 * Serves paywall layout JSON from a MockWebServer and checks how the ServerDrivenLayoutManager
 * fetches it and how ServerDrivenActivity shows it. startHelper installs a dispatcher that answers
 * by request path, then starts the PremiumHelper with PH_PAYWALL pointing at the server. It waits
 * until a layout arrives or the fallback request has been made. The German locale qualifier makes
 * the manager ask for de.json before en.json. With a layout, ServerDrivenRouterStrategy builds the
 * intent that opens the activity, which is then driven through the Compose rule.
 */
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.AppConfig
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The server-driven paywall: its layout fetched from a local server, decoded and shown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-w411dp-h731dp-hdpi")
class ServerDrivenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Request path to response body; any path without an entry gets a 404.
     */
    private val layouts = HashMap<String, String>()

    /** The same layout the start command's paywall step serves. */
    private val layout = File("src/test/resources/paywall/en.json").readText()

    @After
    fun stop() = server.shutdown()

    /** Starts the premium helper with its paywall setting pointing at the local server. */
    private fun startHelper(): ServerDrivenLayoutManager {
        // The dispatcher must be in place before start so that it answers the very first request.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                layouts[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        server.start()
        // Debug mode lets the offer price be described without the store, which the price
        // assertion below depends on.
        PremiumHelper.initialize(app, AppConfig(isDebugMode = true, values = mapOf("PH_PAYWALL" to server.url("/paywall").toString())))
        val manager = PremiumHelper.getInstance().serverDrivenLayoutManager!!
        // The load ends after the English fallback has been asked for, or with a layout.
        var settled = 0
        // The loop ends as soon as a layout is present. Otherwise it ends after five further 100
        // ms polls once both the de and en requests have reached the server.
        while (manager.layoutState.value == null && settled < 5) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            if (server.requestCount >= 2) settled++
        }
        return manager
    }

    @Test
    fun theLayoutIsFetchedForTheLanguageOrInEnglishAndTheActivityShowsItWithThePrice() {
        layouts["/paywall/en.json"] = layout
        val manager = startHelper()
        assertNotNull(manager.layoutState.value)
        // takeRequest returns requests in arrival order: the German file is asked for first, then
        // the English fallback.
        assertEquals("/paywall/de.json", server.takeRequest().path)
        assertEquals("/paywall/en.json", server.takeRequest().path)

        val intent = ServerDrivenRouterStrategy(manager).createIntent(app, PremiumScreenType.RELAUNCH, null)!!
        val activity: Activity = Robolectric.buildActivity(ServerDrivenActivity::class.java, intent).setup().get()
        // The offers load off the main thread; the sleep gives them time before Compose is
        // synchronised.
        Thread.sleep(300)
        compose.waitForIdle()
        compose.onNodeWithText("Go Premium").assertExists()
        compose.onNodeWithText("$9.99").assertExists()

        // The purchase goes to the store, which is not there: the paywall stays, unpaid.
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()
        assertFalse(activity.isFinishing)
        assertFalse(PremiumHelper.getInstance().hasActivePurchase())
        // Declining closes the paywall.
        compose.onNodeWithText("Not now").performClick()
        compose.waitForIdle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutALayoutThereIsNoScreenToOpenAndAnOpenedOneCloses() {
        // Neither file is served, so both requests get 404 and no layout is kept.
        val manager = startHelper()
        assertNull(manager.layoutState.value)
        assertNull(ServerDrivenRouterStrategy(manager).createIntent(app, PremiumScreenType.RELAUNCH, null))

        // Opened without an intent and with no layout, the activity finishes at once.
        val activity = Robolectric.buildActivity(ServerDrivenActivity::class.java).setup().get()
        compose.waitForIdle()
        assertTrue(activity.isFinishing)
    }
}
