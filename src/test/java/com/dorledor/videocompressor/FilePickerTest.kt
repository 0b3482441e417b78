/*
 * Robolectric tests that drive FilePickerActivity over a media store that TestMediaStore fills
 * with three videos kept in a class-wide temporary folder. Each test picks a processing mode
 * through open(), taps rows and presses the action button. It then checks the started intent, the
 * "selected_files" preference, toasts and dialogs. The picker posts its results from worker
 * threads, so the tests wait through idleUntil, which polls the main looper, rather than idling it
 * only once. Preference flags are written before a picker is opened or tapped, and the picker
 * reads them at that point.
 */
package com.dorledor.videocompressor

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.model.MediaFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The picker lists the device's videos, keeps the selection rules and routes the picks. */
@RunWith(RobolectricTestRunner::class)
class FilePickerTest {
    /**
     * The cast to MyApplication gives access to processingMode, which open() sets before each
     * activity is built.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * The tests write flags into this preferences file and read the saved selection back from it.
     */
    private val prefs = app.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // The store is installed again for every test, so a test that replaces it does not change
        // the others.
        TestMediaStore.install(videos)
        // Both the media permission and the older storage permissions are granted, so the list
        // loads on any emulated SDK level.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun listsTheVideosAndRoutesAPickToItsToolWithItsExtras() {
        val picker = open(MyApplication.ProcessingMode.VIDEO_TRIM)
        // The rows appear in the order the videos were made: clip0, clip1, clip2.
        assertEquals(listOf("clip0", "clip1", "clip2"), (0..2).map { row(picker, it, R.id.tv_video_name) })
        // A two-second clip is shown as "00:02".
        assertEquals("00:02", row(picker, 0, R.id.tv_video_duration))

        tap(picker, 1)
        pressActionButton(picker)
        val started = shadowOf(picker).nextStartedActivityForResult
        // The trimmer is started for a result with request code 999.
        assertEquals(999, started.requestCode)
        val intent = started.intent
        assertEquals("com.dorledor.videocompressor.videotrim.ui.ActVideoTrimmer", intent.component!!.className)
        assertEquals(videos[1].absolutePath, intent.getStringExtra("path"))
        assertEquals("clip1", intent.getStringExtra("name"))
        // The duration is rounded down to whole hundreds of milliseconds before comparing, so a
        // reading of 2043 becomes 2000 and passes.
        assertEquals(2000L, intent.getLongExtra("duration", 0) / 100 * 100)
        assertEquals(videos[1].absolutePath, intent.getParcelableExtra<MediaFile>("SELECTED_FILE")!!.filePath)
        // uriOf counts from 1, so the second video (videos[1]) has uriOf(2).
        assertEquals(TestMediaStore.uriOf(2).toString(), intent.getStringExtra("file_uri"))
    }

    @Test
    fun severalPicksGoToTheMultiFileListWithTheSelectionSaved() {
        val picker = open(MyApplication.ProcessingMode.BOTH)
        tap(picker, 0)
        tap(picker, 2)
        pressActionButton(picker)
        val started = shadowOf(picker).nextStartedActivityForResult
        assertEquals("com.dorledor.videocompressor.activity.MultipleSelectedFilelistActivity", started.intent.component!!.className)
        val saved = prefs.getString("selected_files", "")!!
        // The saved string is passed as the failure message, so a failing run shows what was
        // stored.
        assertTrue(saved, saved.contains(videos[0].absolutePath) && saved.contains(videos[2].absolutePath))
    }

    @Test
    fun oneFileToolsRefuseASecondPickAndCropStartsWithoutResult() {
        val picker = open(MyApplication.ProcessingMode.VIDEO_CROP)
        tap(picker, 0)
        tap(picker, 1)
        // In crop mode the second tap is refused with this toast.
        assertEquals(app.getString(R.string.select_only_one_file), ShadowToast.getTextOfLatestToast())
        // The first row stays checked and the refused row stays unchecked.
        assertEquals(listOf(true, false), (0..1).map { checked(picker, it) })

        pressActionButton(picker)
        val started = shadowOf(picker).nextStartedActivityForResult
        // A request code of -1 is what Activity.startActivity passes, so the crop screen is
        // started without expecting a result.
        assertEquals(-1, started.requestCode)
        assertEquals("com.dorledor.videocompressor.videocrop.VideoCropActivity", started.intent.component!!.className)
        // After the crop screen starts, the selection is cleared and the action button is hidden.
        assertTrue(picker.getSelectedFiles()!!.isEmpty())
        assertEquals(View.GONE, picker.findViewById<View>(R.id.ry_compress_btn_container).visibility)
    }

    @Test
    fun compressModeLimitsThePicksUnlessSubscribedOrRewarded() {
        val picker = open(MyApplication.ProcessingMode.BOTH)
        (0..2).forEach { tap(picker, it) }
        // In BOTH mode only two picks are taken: the third tap is refused and the reward dialog
        // opens.
        assertEquals(listOf(true, true, false), (0..2).map { checked(picker, it) })
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_watch_reward).isShown)

        // The flag is read when the row is tapped, so the same picker now accepts the third pick.
        prefs.edit().putBoolean("is_rewarded", true).commit()
        tap(picker, 2)
        assertTrue(checked(picker, 2))

        // With is_sunscribed set and is_rewarded cleared, a new picker accepts all three picks.
        prefs.edit().putBoolean("is_rewarded", false).putBoolean("is_sunscribed", true).commit()
        val subscribed = open(MyApplication.ProcessingMode.BOTH)
        (0..2).forEach { tap(subscribed, it) }
        assertEquals(3, subscribed.getSelectedFiles()!!.size)
    }

    @Test
    fun sharedVideosWaitWhileAProcessRunsElseGoOnByCount() {
        // While this flag is set, a share brings up the warning dialog instead of the list.
        prefs.edit().putBoolean("single_process_status_active", true).commit()
        val blocked = open(MyApplication.ProcessingMode.BOTH, share(1))
        val warning = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.process_on_going_warning), warning.findViewById<TextView>(R.id.tv_content).text)
        // The dialog's positive button closes the picker.
        warning.findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(blocked.isFinishing)

        prefs.edit().putBoolean("single_process_status_active", false).commit()
        val two = open(MyApplication.ProcessingMode.BOTH, share(2))
        // The shared streams are resolved off the main thread, so the test waits until an activity
        // has been started.
        idleUntil { shadowOf(two).peekNextStartedActivityForResult() != null }
        assertEquals("com.dorledor.videocompressor.activity.MultipleSelectedFilelistActivity",
            shadowOf(two).nextStartedActivityForResult.intent.component!!.className)

        // More than two without subscription or reward: the reward dialog instead.
        val three = open(MyApplication.ProcessingMode.BOTH, share(3))
        // The dialog opens only after the background work ends, so the test waits for its reward
        // button to appear.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_watch_reward) != null }
        // Nothing is selected when the count is refused.
        assertTrue(three.getSelectedFiles()!!.isEmpty())
    }

    @Test
    fun sharedVideosGoOnWithTheMediaPermissionAloneWhateverTheCaseOfTheirExtension() {
        // This file has an upper-case extension, and the store is replaced so that share(2) covers
        // videos[0] and this file.
        val upper = TestMediaStore.makeVideo(File(folder.root, "CLIP3.MP4"), 2)
        TestMediaStore.install(listOf(videos[0], upper))
        // After this, only READ_MEDIA_VIDEO stays granted, and the share must still go through.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val two = open(MyApplication.ProcessingMode.BOTH, share(2))
        idleUntil { shadowOf(two).peekNextStartedActivityForResult() != null }
        assertEquals("com.dorledor.videocompressor.activity.MultipleSelectedFilelistActivity",
            shadowOf(two).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(prefs.getString("selected_files", "")!!.contains(upper.absolutePath))
    }

    @Test
    fun permissionPanelAsksAndARefusalLeadsToTheSettings() {
        // Without the media permission, the picker shows its permission panel instead of the list.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.ly_permission).visibility)
        picker.findViewById<View>(R.id.btn_allow_access).performClick()
        val request = shadowOf(picker).lastRequestedPermission
        // The button asks for the media permission alone.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())

        // A denial opens the app's details screen in the system settings, which is recorded on the
        // application.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // A grant loads the list; the test waits for all three rows and checks that the panel is
        // hidden.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idleUntil { list(picker)?.adapter?.itemCount == 3 }
        assertEquals(View.GONE, picker.findViewById<View>(R.id.ly_permission).visibility)
    }

    /**
     * The mode is set before the activity is built. The default intent opens the plain picker with
     * no type.
     */
    private fun open(mode: MyApplication.ProcessingMode, intent: Intent = Intent(app, FilePickerActivity::class.java)): FilePickerActivity {
        app.processingMode = mode
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, intent).setup().get()
        // A plain open waits until the third row's view holder exists, so row() and tap() work on
        // every position. Shares have a type, go elsewhere and are not waited for.
        if (intent.type == null) idleUntil { list(picker)?.findViewHolderForAdapterPosition(2) != null }
        return picker
    }

    /** A share of the first n videos, with the streams in the clip data as the platform puts them. */
    private fun share(n: Int): Intent {
        // The first stream is passed to the constructor and the rest are added. For n = 1, the
        // range 2..1 is empty and the clip holds one item.
        val clip = ClipData("", arrayOf("video/*"), ClipData.Item(TestMediaStore.uriOf(1)))
        (2..n).forEach { clip.addItem(ClipData.Item(TestMediaStore.uriOf(it))) }
        return Intent(Intent.ACTION_SEND_MULTIPLE).setClass(app, FilePickerActivity::class.java).setType("video/*")
            .also { it.clipData = clip }
    }

    /**
     * Returns null until the fragment and its view exist; idleUntil relies on that to keep
     * polling.
     */
    private fun list(picker: FilePickerActivity): RecyclerView? = picker.fileListFragment?.view?.findViewById(R.id.rv_videos)

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! then
     * fails the test.
     */
    private fun rowView(picker: FilePickerActivity, n: Int) = list(picker)!!.findViewHolderForAdapterPosition(n)!!.itemView

    private fun row(picker: FilePickerActivity, n: Int, id: Int) = rowView(picker, n).findViewById<TextView>(id).text.toString()

    private fun checked(picker: FilePickerActivity, n: Int) = rowView(picker, n).findViewById<CheckBox>(R.id.cb_video_selected).isChecked

    private fun tap(picker: FilePickerActivity, n: Int) {
        rowView(picker, n).performClick()
        // A condition that is always true runs the main looper exactly once, after a sleep-free
        // check.
        idleUntil { true }
    }

    private fun pressActionButton(picker: Activity) {
        picker.findViewById<View>(R.id.ry_compress_btn_container).performClick()
        // Runs the posted work from the click, including the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread until the condition holds, letting the picker's worker threads post. */
    private fun idleUntil(condition: () -> Boolean) {
        // The deadline is five seconds, with a poll every 20 ms. The sleep gives the worker
        // threads time to post to the main looper.
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        // Reached only if the condition never held before the deadline.
        throw AssertionError("timed out")
    }

    companion object {
        @get:ClassRule @JvmStatic
        val folder = TemporaryFolder()

        /**
         * lazy delays making the files until setUp first runs, which is after the class rule has
         * created the folder. The three files are then shared by all tests, and each reads back as
         * a two-second clip, as the duration checks expect.
         */
        private val videos by lazy { (0..2).map { TestMediaStore.makeVideo(File(folder.root, "clip$it.mp4"), 2) } }
    }
}
