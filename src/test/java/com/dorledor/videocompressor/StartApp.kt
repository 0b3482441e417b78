package com.dorledor.videocompressor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dorledor.videocompressor.model.MediaFile
import com.telriro.premiumhelper.PremiumHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * Starts the app under Robolectric from the manifest's launcher activity and shows what it shows:
 * for each screen reached, a line with the activity (and dialog) and its visible texts, and a PNG
 * under target/screens/. Steps, given as -Dsteps="a;b;...", drive it:
 * wait:MS (let time pass), click:ID (press the view with that id, the app's or android's),
 * text:ID=VALUE (type into a field, or set a number picker), back (press back), videos:PATH,PATH (put video files into the media store), grant (grant
 * the storage and video permissions and answer a pending request), tap:TEXT (press the list row
 * showing that text), share:PATH,PATH (share those videos with the app, as another app would),
 * push:TITLE (a push message comes in; its notification is tapped), seek:ID=N (move a seek bar to
 * N), sleep:MS (let real time pass for background work such as ffmpeg), pick:PATH (hand the file
 * to the screen's last request that no activity here answers, such as home's GIF picker), web:URL
 * (the web page screen opens that page, as the premium and settings screens open theirs), home
 * (leave the app with the home key: screens that open meanwhile stay behind), notification:ID (tap
 * the app's notification with that id, which brings the app back),
 * start:CLASS KEY=VALUE... (start an activity by intent, with extras; a value enum:TYPE.NAME is that
 * enum constant, file:PATH that video as the picker hands it on), paywall:PATH (serve that JSON layout from a local server and point the premium
 * helper's server-driven paywall setting, PH_PAYWALL, at it). An id written android:NAME is the
 * platform's, e.g. a standard dialog's button android:button1.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-hdpi")
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val services = HashMap<String, Service>()
    private var shot = 0
    private var contentRequest: Intent? = null

    /** The user left the app (home): screens that open meanwhile stay in the background. */
    private var away = false

    @Test
    fun start() {
        File("target/screens").mkdirs()
        bindServices()
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show("start")
        val steps = System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (step in steps) {
            run(step)
            settle()
            show(step)
        }
    }

    private fun run(step: String) {
        val name = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        when (name) {
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLong()))
            "click" -> find(arg).performClick()
            "text" -> when (val view = find(arg.substringBefore('='))) {
                is NumberPicker -> view.value = arg.substringAfter('=').toInt()
                else -> (view as EditText).setText(arg.substringAfter('='))
            }
            "back" -> dialog()?.onBackPressed() ?: top()!!.onBackPressed()
            "videos" -> arg.split(',').map { File(it) }.let { TestMediaStore.install(it); playable(it) }
            "grant" -> grant()
            "tap" -> tap(arg)
            "share" -> share(arg.split(',').map { Uri.fromFile(File(it)) })
            "push" -> push(arg)
            "seek" -> (find(arg.substringBefore('=')) as SeekBar).progress = arg.substringAfter('=').toInt()
            "sleep" -> repeat(arg.toInt() / 50) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            "pick" -> shadowOf(top()!!).receiveResult(contentRequest!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg))))
            "web" -> launch(Intent().setClassName(app, "com.dorledor.videocompressor.activity.WebViewActivity").putExtra("URL", arg))
            "home" -> {
                away = true
                stack.last().pause().stop()
            }
            "notification" -> {
                away = false
                (shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(arg.toInt())
                    ?: throw IllegalArgumentException("no notification $arg posted")).contentIntent.send()
            }
            "paywall" -> servePaywall(File(arg).readText())
            "start" -> launch(Intent(app, Class.forName(arg.substringBefore(' '))).apply {
                arg.split(' ').drop(1).forEach { extra(this, it.substringBefore('='), it.substringAfter('=')) }
            })
            else -> throw IllegalArgumentException("unknown step: $step")
        }
    }

    /**
     * Runs what is due now (letting background work post its results), hands the services their
     * start requests and opens every activity that was started meanwhile.
     */
    private fun settle() {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            deliver(shadowOf(app).nextStartedService ?: break)
        }
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            launch(next)
        }
        // A screen that finished goes through the rest of its life, as the system takes it down.
        for (screen in stack.filter { it.get().isFinishing && !it.get().isDestroyed }) {
            val state = (screen.get() as LifecycleOwner).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) screen.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) screen.stop()
            screen.destroy()
        }
        stack.removeAll { it.get().isFinishing || it.get().isDestroyed }
    }

    private fun launch(intent: Intent) {
        val component = intent.component ?: intent.resolveActivity(app.packageManager) ?: run { contentRequest = intent; return }
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        intent.extras?.let { extras -> println("    extras: " + extras.keySet().joinToString { "$it=${extras.get(it)}" }) }
        val pending = shadowOf(app).allStartedServices.size
        val connections = connections()
        stack.add(Robolectric.buildActivity(type, intent).setup().also { if (away) it.pause().stop() })
        // Robolectric counts each bindService among the started services: of the requests made while
        // the screen came up, as many as it bound are dropped (a screen binds and starts the same
        // service), and the others reach their services.
        val requests = generateSequence { shadowOf(app).nextStartedService }.toMutableList()
        repeat(connections() - connections) { if (requests.size > pending) requests.removeAt(requests.size - 1) }
        requests.forEach { deliver(it) }
        settle()
    }

    private fun connections() = shadowOf(app).boundServiceConnections.size + shadowOf(app).unboundServiceConnections.size

    /** Hands a start request to its service, as the system would. */
    private fun deliver(start: Intent) {
        services[start.component!!.className]?.onStartCommand(start, 0, 1)
    }

    private fun servePaywall(json: String) {
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(json)) }
        val config = PremiumHelper.getInstance().configuration.appConfig
        PremiumHelper.initialize(app, config.copy(values = config.values + ("PH_PAYWALL" to server.url("/paywall").toString())))
        repeat(100) {
            if (PremiumHelper.getInstance().serverDrivenLayoutManager!!.layoutState.value != null) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Puts a start extra: enum:TYPE.NAME is that enum constant, file:PATH that video as a picked file, any other value a string. */
    private fun extra(intent: Intent, key: String, value: String) {
        val name = value.substringAfter(':')
        when (value.substringBefore(':', "")) {
            "enum" -> intent.putExtra(key, Class.forName(name.substringBeforeLast('.')).enumConstants
                .first { (it as Enum<*>).name == name.substringAfterLast('.') } as Enum<*>)
            "file" -> File(name).let { intent.putExtra(key, MediaFile(it.path, it.nameWithoutExtension, it.length().toString(), Uri.fromFile(it), 0)) }
            else -> intent.putExtra(key, value)
        }
    }

    /** Lets the app's bindService calls reach its services, as the system would: each is created once. */
    private fun bindServices() {
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            val component = ComponentName(app, info.name)
            val service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service::class.java)).create().get()
            services[info.name] = service
            val intent = Intent().setComponent(component)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        }
    }

    /** Lets MediaPlayer open the files beside the given videos (the app's outputs): Robolectric plays a source once its length is known. */
    private fun playable(videos: List<File>) {
        val folders = videos.map { it.absoluteFile.parentFile }.distinct()
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            folders.flatMap { it.listFiles().orEmpty().asList() }.firstOrNull { DataSource.toDataSource(it.path) == source }
                ?.let { ShadowMediaPlayer.MediaInfo((TestMedia.duration(it) * 1000).toInt(), 0) }
        }
    }

    /** Hands a message to the manifest's push service, then taps the notification it posts. */
    private fun push(title: String) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName).putExtra("notification.title", title)
        val service = Class.forName(app.packageManager.resolveService(intent, 0)!!.serviceInfo.name)
        Robolectric.buildService(service.asSubclass(Service::class.java), intent).create().startCommand(0, 1)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        println("    notification: ${posted.extras.getString(Notification.EXTRA_TITLE)}")
        posted.contentIntent.send()
    }

    private fun grant() {
        val permissions = arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).grantPermissions(*permissions)
        val activity = top() ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Sends the videos as another app's share does; the platform puts the streams in the clip data. */
    private fun share(uris: List<Uri>) {
        val clip = ClipData("", arrayOf("video/*"), ClipData.Item(uris[0]))
        uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
        launch(Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*").setPackage(app.packageName)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris)).also { it.clipData = clip })
    }

    private fun tap(text: String) {
        val views = ArrayList<View>()
        top()!!.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var view: View = views.firstOrNull { it.isShown } ?: throw IllegalArgumentException("no text $text on screen")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun find(idName: String): View {
        val name = idName.removePrefix("android:")
        val id = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 }
            ?: app.resources.getIdentifier(name, "id", "android")
        return dialog()?.findViewById(id) ?: top()!!.findViewById(id)
            ?: throw IllegalArgumentException("no view with id $idName on screen")
    }

    private fun show(step: String) {
        val activity = top() ?: return println("[$step] no screen left")
        val dialog = dialog()
        val root = dialog?.window?.decorView ?: activity.window.decorView
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        if (dialog != null) collect(root, texts.also { it.add("| dialog:") })
        println("[$step] ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
        save(activity.window.decorView, activity.javaClass.simpleName)
        if (dialog != null) save(root, activity.javaClass.simpleName + "-dialog")
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' '))
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /** The texts of a Compose screen, from its semantics. */
    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.filter { it.isNotBlank() }?.forEach { out.add(it.text) }
        node.children.forEach { collect(it, out) }
    }

    private fun save(view: View, name: String) {
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("    screenshot: ${file.path}")
    }
}
