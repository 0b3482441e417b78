/*
 * Renders JSON layouts through the remote Compose renderer inside a Robolectric activity and
 * checks what ends up on screen. Each layout is decoded with the shared layoutJson configuration.
 * render then builds a fresh ComponentActivity, sets the rendered layout as its content and waits
 * for Compose to settle before the test asserts anything. The tests cover a full paywall-style
 * layout with its click handler, how variables resolve and which source wins, and that variable
 * values keep their Kotlin types through a decode and encode round trip.
 */
package com.evritec.composeremote

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evritec.composeremote.component.LayoutWithVariables
import com.evritec.composeremote.component.RenderLayoutWithVariables
import com.evritec.composeremote.utils.layoutJson
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.serialization.encodeToString
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets decorView.draw produce real pixels for the screenshot. The qualifiers
 * fix the screen at 411x731dp and hdpi, so dp sizes measure the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-hdpi")
class ComposeRemoteTest {

    /**
     * An empty rule owns no activity; each test builds its own, and the rule only finds the
     * composition and synchronises with it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * componentVariables are passed as the component's own variables, and onClick receives the
     * action string of whichever element was clicked.
     */
    private fun render(json: String, componentVariables: Map<String, Any> = emptyMap(), onClick: (String) -> Unit = {}): ComponentActivity {
        val layout = layoutJson.decodeFromString<LayoutWithVariables>(json)
        // setup() drives the activity through create, start and resume, so setContent runs on a
        // live activity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { RenderLayoutWithVariables(layout, componentVariables, function = onClick) }
        // Waiting here means the first composition has finished before the caller starts looking
        // up nodes.
        compose.waitForIdle()
        return activity
    }

    @Test
    fun rendersAPaywallLayoutAndHandsTheButtonsActionToTheClickHandler() {
        // The image source must point at a real file, so a 96x96 test pattern is written into a
        // fresh temporary directory.
        val logo = Files.createTempDirectory("composeremote").resolve("logo.png").toFile()
        // waitFor blocks until ffmpeg has exited, so the file exists before the layout refers to
        // its path.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=96x96", "-frames:v", "1", logo.path)
            .inheritIO().start().waitFor()
        // Keeping clicks in order lets the final assertion check both the action value and that
        // exactly one click arrived.
        val clicked = ArrayList<String>()
        // "{title}" and "{accent}" are replaced from the variables. "{assets#logo#value}" walks
        // the nested maps assets, then logo, then value to reach the file path.
        val activity = render(
            """
            {"variables": {"title": "Go Premium", "accent": "#FF2E7D32", "assets": {"logo": {"value": "${logo.path}"}}},
             "layout": {"type": "Column", "horizontalAlignment": "CenterHorizontally",
               "modifier": {"fillMaxSize": true, "padding": {"all": 16}, "background": {"color": "#FFFFF8E1"}},
               "children": [
                 {"type": "Text", "text": "{title}", "fontSize": 24, "fontWeight": "Bold"},
                 {"type": "Image", "src": "{assets#logo#value}", "contentDescription": "logo", "modifier": {"size": 96}},
                 {"type": "Button", "onClick": "purchase", "backgroundColor": "{accent}", "contentColor": "#FFFFFFFF",
                  "shape": "RoundedCorner", "children": [{"type": "Text", "text": "Continue"}]},
                 {"type": "FeaturesTable", "paddingBetweenPremiumBasic": 24, "paddingBetweenFeatures": 8,
                  "premiumHeader": {"type": "Text", "text": "PRO"}, "basicHeader": {"type": "Text", "text": "Basic"},
                  "supportedIcon": {"type": "Text", "text": "yes"}, "unSupportedIcon": {"type": "Text", "text": "no"},
                  "featureList": [{"name": "No ads", "isPro": true}, {"name": "Batch", "isPro": true}, {"name": " ", "isPro": false}]}
               ]}}
            """,
            onClick = { clicked.add(it) }
        )

        compose.onNodeWithText("Go Premium").assertExists()
        compose.onNodeWithContentDescription("logo").assertExists()
        compose.onNodeWithText("PRO").assertExists()
        compose.onNodeWithText("Basic").assertExists()
        // Two named features: the premium column says yes twice, the basic column no twice.
        assertEquals(2, compose.onAllNodesWithText("no").fetchSemanticsNodes().size)
        // Two "yes" and two "no" in total means the row whose name is blank adds no icons to
        // either column.
        assertEquals(2, compose.onAllNodesWithText("yes").fetchSemanticsNodes().size)

        // The screenshot is only written to target/screens for viewing; nothing asserts on its
        // pixels.
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The directory is created first, because outputStream cannot open a file in a directory
        // that does not exist.
        File("target/screens").mkdirs()
        File("target/screens/composeremote-layout.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Clicking the button's text reaches the Button, whose onClick string "purchase" is handed
        // to the handler.
        compose.onNodeWithText("Continue").performClick()
        assertEquals(listOf("purchase"), clicked)
    }

    @Test
    fun variablesResolveByPrecedenceThroughPathsAndIntoNestedMaps() {
        // "rows" is a list of node maps that becomes the Row's children. Its second entry takes
        // its type from the variable "kind", so a variable can choose the component type itself.
        render(
            """
            {"variables": {"title": "from variables", "kind": "Text", "logoSize": 40,
                           "plans": [{"name": "Monthly"}, {"name": "Yearly"}],
                           "rows": [{"type": "Text", "text": "{title}"}, {"type": "{kind}", "text": "typed by a variable"}]},
             "themes": {"title": "from themes"},
             "layout": {"type": "Column", "children": [
               {"type": "Row", "children": "{rows}"},
               {"type": "Text", "text": "{plans#1#name}"},
               {"type": "Image", "contentDescription": "sized", "modifier": {"size": "{logoSize}"}}
             ]}}
            """,
            componentVariables = mapOf("title" to "from the component")
        )

        // variables, then themes, then the component's own variables: the later one wins
        compose.onNodeWithText("from the component").assertExists()
        // A title taken from themes would lose to the component's value, so it must not show.
        compose.onNodeWithText("from themes").assertDoesNotExist()
        compose.onNodeWithText("typed by a variable").assertExists()
        // "#" steps into the variables: the list "plans", its item 1, its "name"
        compose.onNodeWithText("Yearly").assertExists()
        // the node's variables reach its nested "modifier" map
        compose.onNodeWithContentDescription("sized").assertWidthIsEqualTo(40.dp).assertHeightIsEqualTo(40.dp)
    }

    @Test
    fun aLayoutKeepsItsValueTypesThroughJson() {
        // Each value has a different JSON shape: a quoted number, a small integer, an integer
        // above Int.MAX_VALUE, a fraction, a boolean and a list of objects.
        val json = """{"variables":{"price":"4.99","count":3,"big":5000000000,"ratio":0.5,"pro":true,"plans":[{"id":"a"}]},"themes":{},"layout":{"type":"Box"}}"""
        val layout = layoutJson.decodeFromString<LayoutWithVariables>(json)

        // "4.99" stays a String and 3 becomes an Int. 5000000000 does not fit an Int, so it
        // becomes a Long, and 0.5 becomes a Double. The comparison also depends on the variables
        // keeping the JSON key order.
        assertEquals(listOf("4.99", 3, 5000000000L, 0.5, true, listOf(mapOf("id" to "a"))), layout.variables.values.toList())
        // Encoding and decoding again must give an equal layout, so each value is written back in
        // a form that decodes to the same type.
        assertEquals(layout, layoutJson.decodeFromString<LayoutWithVariables>(layoutJson.encodeToString(layout)))
    }
}
