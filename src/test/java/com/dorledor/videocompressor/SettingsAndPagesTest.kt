/*
 * Checks navigation from home and from the settings screen by clicking views and reading the
 * intents Robolectric records. When the next screen must be inspected, it is built from that
 * recorded intent. The web page test drives the WebView's shadow directly: its client, its history
 * and its chrome client for fullscreen video. Dialogs are taken as the latest one ShadowDialog
 * recorded.
 */
package com.dorledor.videocompressor

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.SettingActivity
import com.dorledor.videocompressor.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home's settings and photo routes, the settings screen, the web page screen, the exit dialog. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndPagesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a fresh home screen through create, start and resume.
     */
    private fun home() = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()

    @Test
    fun homeOpensSettingsWhoseOptionsOpenTheirPagesAndTheRatePrompt() {
        val home = home()
        home.findViewById<View>(R.id.btn_photocompressor_ad).performClick()
        // nextStartedActivity removes the intent it returns, so each click's intent is read once,
        // in order.
        assertEquals("com.dorledor.videocompressor.activity.PhotoListActivity", shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.ly_setting).performClick()
        // The settings screen is built from the very intent home started.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        assertEquals("Version 1.0", settings.findViewById<TextView>(R.id.version_text).text.toString())
        // The second option is hidden; only the first, third and fourth options are exercised.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.second_option_layout).visibility)
        settings.findViewById<View>(R.id.first_option_layout).performClick()
        // The first option opens the store's subscription page for this package, carried as the
        // intent's data.
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.dorledor.videocompressor",
            shadowOf(settings).nextStartedActivity.dataString)
        settings.findViewById<View>(R.id.third_option_layout).performClick()
        val page = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The privacy page reaches WebViewActivity through the URL extra, the same key the web
        // page test sets.
        assertEquals(app.getString(R.string.privacy_policy_url), page.getStringExtra("URL"))
        settings.findViewById<View>(R.id.fourth_option_layout).performClick()
        // The rate prompt is an AppCompat AlertDialog, so its text sits in the platform's message
        // view.
        val rate = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(rate.isShowing)
        assertEquals(app.getString(R.string.rate_message), rate.findViewById<TextView>(android.R.id.message)!!.text.toString())
        settings.findViewById<View>(R.id.back_button).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun theWebPageScreenLoadsTheGivenPageKeepsLinksAndWalksBack() {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("URL", "http://localhost:8080/terms.html")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals("http://localhost:8080/terms.html", shadowOf(web).lastLoadedUrl)

        // Returning true means the WebView handles the link itself, and the link is then loaded in
        // the same view.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://localhost:8080/privacy.html"))
        assertEquals("http://localhost:8080/privacy.html", shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory("http://localhost:8080/terms.html")
        // Two history entries make a back step possible, so back moves to the previous page
        // instead of leaving.
        shadowOf(web).pushEntryToHistory("http://localhost:8080/privacy.html")
        // The key event is consumed (true), and goBack runs exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)

        // A page's fullscreen video covers the window, with the app's poster, until it closes.
        val chrome = shadowOf(web).webChromeClient
        // No poster exists until a fullscreen view is shown.
        assertNull(chrome.defaultVideoPoster)
        val video = View(activity)
        var hidden = false
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(activity.window.decorView, video.parent)
        assertNotNull(chrome.defaultVideoPoster)
        chrome.onHideCustomView()
        // Hiding must call the callback the page supplied and detach the video from the window.
        assertTrue(hidden)
        assertNull(video.parent)
    }

    @Test
    fun homeBackAsksBeforeLeavingTheApp() {
        val home = home()
        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.exit_msg), dialog.findViewById<TextView>(R.id.tv_details).text.toString())
        dialog.findViewById<View>(R.id.con_no).performClick()
        // Both must be false: no closes the dialog and keeps home open.
        assertFalse(dialog.isShowing || home.isFinishing)

        home.onBackPressed()
        // A second back press brings up a new dialog, and yes finishes home.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.con_yes).performClick()
        assertTrue(home.isFinishing)
    }
}
