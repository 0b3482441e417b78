/*
 * Runs the video picker screen: once media or storage permission is granted it adds a
 * FilePickerFragment and keeps the user's choices in selectedFiles (the MediaFile list) and
 * selectedPaths (path to marked flag), which the fragment reads through isSelected,
 * getSelectedCount and canSelectMore. processingMode decides how many files a toggle accepts and
 * which editor onFileSelected opens. proceedWithSelection saves the list and sends one file to an
 * editor or several to MultipleSelectedFilelistActivity, under request code 999 except for four
 * modes that start their editor directly. Incoming URIs are checked by extension and metadata and
 * posted back on mainHandler, so initMainHandler must run first.
 */
package com.dorledor.videocompressor.activity

import adcallback.AdCallback
import android.Manifest.permission
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.Utilities.ThumbnailCacheCleanupTask
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaFileInterfaceAdapter
import com.dorledor.videocompressor.model.UriInterfaceAdapter
import com.dorledor.videocompressor.model.VideoFile
import com.dorledor.videocompressor.myenum.ProcessorType
import com.dorledor.videocompressor.ui.SingleProcessActivity
import com.dorledor.videocompressor.ui.VideoLoopActivity
import com.dorledor.videocompressor.ui.VideoReverseActivity
import com.dorledor.videocompressor.ui.VideoRotateActivity
import com.dorledor.videocompressor.videocrop.VideoCropActivity
import com.dorledor.videocompressor.videotrim.ui.ActVideoTrimmer
import com.technozer.customadstimer.AdManager
import config.JsonConfig
import hd.DialogDismissListener
import jsonutil.JsonBuilder
import listeners.DialogButtonListener
import listeners.FileProcessingTask
import listeners.FragmentListener
import listeners.MainThreadTask
import listeners.PermissionClickListener
import listeners.RewardWatchListener
import permissions.PermissionHelper
import picker.FilePickerFragment
import resolver.FileUriResolver
import storage.PreferenceHelper
import tasks.InvalidFilesRunnable
import tasks.ResultRunnable
import uriutil.MediaUriHelper
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Serves as both the screen and the FilePickerFragment.Listener, so the fragment's callbacks act
 * directly on the selection state held here. It also implements Parcelable: writeToParcel writes
 * four flags and the companion CREATOR rebuilds them.
 */
class FilePickerActivity : BaseActivity(), FilePickerFragment.Listener, View.OnClickListener, Parcelable {
    /**
     * Only checked in onResume, where false makes updateFileList run again on each resume.
     */
    var fileListLoaded: Boolean = false
    var bannerAdContainer: LinearLayout? = null
    /**
     * Shown by onCreate when the needed read permission is missing; btnAllowAccess inside it gets
     * a PermissionClickListener.
     */
    var rlPermissionContainer: LinearLayout? = null

    var shimmerViewContainer: ShimmerFrameLayout? = null
    var defaultBannerContainer: View? = null
    var btnAllowAccess: Button? = null
    /**
     * Backing store for findCachedViewById, keyed by view id; only non-null lookups are stored.
     */
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Space-separated list of accepted video extensions. Checks use Kotlin's in or contains on
     * this one string, so they are substring tests against it; most callers lowercase first, so
     * "MKV" becomes "mkv" and is found.
     */
    val mVideoExt = "mp4 mkv 3gp 3gpp mov flv avi m4v webm mts ts"
    /**
     * Whether initFilePicker may add a new FilePickerFragment. onSaveInstanceState always stores
     * false, so an activity rebuilt from saved state does not add a second fragment on top of the
     * one the fragment manager restores.
     */
    var canAddFragment: Boolean = true
    /**
     * Set by lockSelection so repeated picks and folder changes are ignored; onFileSelected clears
     * it only on its error path.
     */
    var isProcessing: Boolean = false
    /**
     * Main-looper handler that background work posts results to. initMainHandler creates it lazily
     * and its users force-unwrap it, so it must exist before they run.
     */
    var mainHandler: Handler? = null
    var requestedFor: ProcessorType? = ProcessorType.VIDEO_COMPRESSOR
    /**
     * Maps a file path to its latest marked flag from onVideoToggled. After unmarking, the entry
     * stays with false until resetSelection clears the map.
     */
    var selectedPaths: HashMap<String?, Boolean?>? = null
    /**
     * Ordered list of chosen MediaFile objects, created on demand by getSelectedFiles.
     * clearSelectionForMode empties only this list and leaves selectedPaths untouched.
     */
    @JvmField var selectedFiles: ArrayList<MediaFile>? = null
    /**
     * The fragment added by initFilePicker. It stays null until permission is granted, so each use
     * checks it first.
     */
    var fileListFragment: FilePickerFragment? = null

    /**
     * Set to 3 by the action-button click; startProcessing acts only while it equals 3.
     */
    var pendingAction: Int = 0

    val myApplication = MyApplication.getInstance()

    /**
     * Permissions needed below Android 13 (TIRAMISU); both must be granted.
     */
    val storagePermissions = arrayOf(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
    /**
     * Permission needed from Android 13 on, used in place of storagePermissions.
     */
    val mediaPermissions = arrayOf(permission.READ_MEDIA_VIDEO)

    /**
     * Opens the editor for one picked file. The target activity is chosen from processingMode
     * before the file is checked: VIDEO_SLOW and VIDEO_FAST share the speed-change screen,
     * VIDEO_MUTE opens SingleProcessActivity, and unlisted modes such as BOTH fall through to
     * VideoCompressorActivity. While isProcessing is true, further calls return at once.
     */
    override fun onFileSelected(media: MediaFile?) {
        if (isProcessing) return
        lockSelection()


        val nextActivity = when (MyApplication.getInstance()!!.processingMode) {
            MyApplication.ProcessingMode.VIDEO_SLOW -> Intent(this, VideoPlayBackSpeedChangeActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_FAST -> Intent(this, VideoPlayBackSpeedChangeActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_CROP -> Intent(this, VideoCropActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_TRIM -> Intent(this, ActVideoTrimmer::class.java)
            MyApplication.ProcessingMode.VIDEO_TO_MP3 -> Intent(
                this, VideoToAudioConverterActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_REVERSE -> Intent(this, VideoReverseActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE -> Intent(this, VideoRotateActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_MUTE -> Intent(this, SingleProcessActivity::class.java)
            MyApplication.ProcessingMode.VIDEO_LOOP -> Intent(this, VideoLoopActivity::class.java)

            else -> Intent(this, VideoCompressorActivity::class.java) // Default case
        }

        // The extension is the text after the last dot, so "/sdcard/clip.MOV" gives "MOV". A null
        // media or path yields null and takes the error branch, which also clears isProcessing so
        // the user can pick again.
        val fileType = media?.filePath?.let { getFileExtension(it) }
        if (media == null || fileType == null) {
            isProcessing = false
            Toast.makeText(this, "Error selecting file\nPlease try another one.", Toast.LENGTH_SHORT).show()
            return
        }

        // Lowercases with the default locale before the substring test against mVideoExt. A path
        // whose extension fails this test returns with no toast.
        if (fileType.lowercase(Locale.getDefault()) in mVideoExt) {
            runOnUiThread(MainThreadTask(this, 14))

            // Passes the file in several forms: raw path, display name, duration in milliseconds,
            // the whole MediaFile and its URI as a string. requested_for carries the current
            // ProcessorType.
            nextActivity.putExtra("path", media.filePath)
            nextActivity.putExtra("name", media.getFileName())
            nextActivity.putExtra("duration", media.durationInMillis)
            nextActivity.putExtra("requested_for", requestedFor)
            nextActivity.putExtra("SELECTED_FILE", media)
            nextActivity.putExtra("file_uri", media.fileUri.toString())
            // Crop, reverse, flip/rotate and loop screens are started without a result, so the
            // selection is reset right away. Every other mode uses request code 999, and
            // onActivityResult resets the selection when that screen returns; MainThreadTask code
            // 7 is posted on the main looper 3000 ms later.
            when (MyApplication.getInstance()!!.processingMode) {
                MyApplication.ProcessingMode.VIDEO_CROP ->{
                    startActivity(nextActivity)
                    resetSelection()
                }

                MyApplication.ProcessingMode.VIDEO_REVERSE ->{
                    startActivity(nextActivity)
                    resetSelection()
                }

                MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE ->{
                    startActivity(nextActivity)
                    resetSelection()
                }

                MyApplication.ProcessingMode.VIDEO_LOOP ->{
                    startActivity(nextActivity)
                    resetSelection()
                }

                else ->{
                    startActivityForResult(nextActivity, 999)
                    Handler(Looper.getMainLooper()).postDelayed(MainThreadTask(this, 7), 3000)
                }
            }

        }
    }

    /**
     * Briefly blocks input through lockSelection while the fragment changes folder. A null folder
     * throws on the force unwrap.
     */
    override fun onFolderChanged(folder: String?) {
        if (isProcessing) return
        lockSelection()
        folder!!.lastIndexOf('/')

    }

    /**
     * Runs only for the action-button request (pendingAction 3). A null selectedFiles shows the
     * select-one toast; otherwise MainThreadTask code 2 is posted on mainHandler, which must
     * already exist.
     */
    fun startProcessing() {

        if (pendingAction == 3) {
            if (selectedFiles == null) {
                Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                return
            }
            mainHandler!!.post(MainThreadTask(this, 2))
        }
    }

    /**
     * Writes is_rewarded as false with commit, which writes synchronously. An earlier reward
     * therefore no longer lifts the multi-selection limit in canSelectMore or processUriList once
     * this selection is processed.
     */
    fun proceedWithSelection() {

        val sharedPreference = MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
        val editor = sharedPreference.edit()
        editor.putBoolean("is_rewarded", false)
        editor.commit()

        // Precondition: selectedFiles is non-null. One file goes through onFileSelected like a
        // single pick. More than one is saved and opened in MultipleSelectedFilelistActivity under
        // request code 999.
        if (selectedFiles!!.size == 1) {
            // The list is saved before the single file goes to onFileSelected, so the stored copy
            // matches the routed file.
            saveSelection(selectedFiles!!)
            onFileSelected(selectedFiles!![0])

        } else {
            // Opening the list under request code 999 means returning from it resets the
            // selection. MainThreadTask code 12 follows on the main looper after 3000 ms, and the
            // file list is refreshed right away.
            runOnUiThread(MainThreadTask(this, 14))
            saveSelection(selectedFiles!!)
            val intent = Intent( this, MultipleSelectedFilelistActivity::class.java)
            startActivityForResult(intent, 999)
            Handler(this.mainLooper).postDelayed(MainThreadTask(this, 12), 3000)
            updateFileList()
        }

    }



    /**
     * Applies one check or uncheck from the fragment. On check, a path already marked true is not
     * added again. Otherwise processingMode decides: BOTH appends without limit, the single-file
     * modes refuse a second file with a toast and return before selectedPaths changes, and any
     * other mode returns without recording anything. On uncheck the file is removed by equality,
     * or else the first entry with the same filePath is removed.
     */
    override fun onVideoToggled(media: VideoFile?, isMarked: Boolean) {
        // Created on the first toggle; isSelected and getSelectedCount treat null as nothing
        // selected.
        if (selectedPaths == null) selectedPaths = HashMap()

        if (isMarked) {
            // Example: in VIDEO_CROP with one file already chosen, checking a second file shows
            // select_only_one_file and returns, so selectedPaths keeps no true entry for that
            // path.
            if (!(selectedPaths!!.containsKey(media!!.filePath) && selectedPaths!![media.filePath]!!))
                when (MyApplication.getInstance()!!.processingMode) {
                    MyApplication.ProcessingMode.VIDEO_SLOW -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_FAST -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.BOTH -> {
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_CROP -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_TRIM -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_TO_MP3 -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_REVERSE -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }
                    MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_MUTE -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    MyApplication.ProcessingMode.VIDEO_LOOP -> {
                        if (getSelectedFiles()!!.size >= 1) {
                            Toast.makeText(myApplication, R.string.select_only_one_file, Toast.LENGTH_SHORT).show()
                            return
                        }
                        getSelectedFiles()!!.add(media)
                    }

                    else -> return
                }

        } else {
            // Locks on the activity, as the loop in resetSelection does. The fallback by path
            // covers an instance that is not equal to the stored one but names the same file.
            synchronized(this) {
                if (getSelectedFiles()!!.contains(media!!))
                    getSelectedFiles()!!.remove(media)
                else {
                    val listSimilarPath = getSelectedFiles()!!.filter {
                        it.filePath == media.filePath
                    }
                    if (listSimilarPath.isNotEmpty())
                        getSelectedFiles()!!.remove(listSimilarPath[0])
                }

            }
        }
        // Reached after every accepted check or uncheck; media must be non-null here. The action
        // button is then shown or hidden based on the new list size.
        selectedPaths!![media!!.filePath] = isMarked
        updateActionButtonVisibility()
    }

    /**
     * BOTH keeps the accumulated list; every other mode empties selectedFiles.
     */
    fun clearSelectionForMode() {
        when (MyApplication.getInstance()!!.processingMode) {
            MyApplication.ProcessingMode.BOTH -> {
            }
            else -> {
                getSelectedFiles()?.clear()
            }
        }
    }


    /**
     * Clears both selection structures and hides the action button. It then refreshes whichever
     * fragment adapter is current: adapter when the fragment's rootView is visible, emptyAdapter
     * otherwise. Exceptions such as a null rootView are caught and printed.
     */
    fun resetSelection() {
        if (selectedFiles != null) {
            selectedFiles!!.clear()
        }
        if (selectedPaths != null) {
            selectedPaths!!.clear()
        }
        synchronized(this) {
            for (media in getSelectedFiles()!!) {
                getSelectedFiles()!!.remove(media)
            }
        }
        updateActionButtonVisibility()
        try {
            if (fileListFragment != null) {
                val currentFragment = fileListFragment
                if (currentFragment!!.rootView!!.visibility == View.VISIBLE) {
                    (currentFragment.adapter)?.notifyDataSetChanged()
                }
                else {
                    (currentFragment.emptyAdapter)?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Counts paths whose flag is true and whose key contains '/'. Example: {"/sd/a.mp4": true,
     * "/sd/b.mp4": false} gives 1. Entries kept as false after unmarking are skipped, so the count
     * follows the marked files, not the map size.
     */
    override fun getSelectedCount(): Int {
        return if (selectedPaths == null) {
            0
        }
        else {
            var cnt = 0
            for ((key, value) in selectedPaths!!) {
                if ((value as Boolean) && (key as String).contains("")) {
                    if (key.substring(0).contains("/"))
                        cnt++
                }
            }
            cnt
        }
    }

    /**
     * Turns one content URI into a VideoFile and posts it on mainHandler through ResultRunnable.
     * With fromVCA true the call goes on even when the path could not be resolved, and then
     * MainThreadTask code 4 is posted. With fromVCA false, an unresolved, missing or non-video
     * path returns with nothing posted.
     */
    fun processSelectedUri(contentUri: Uri?, fromVCA: Boolean) {
        var path: String? = null
        try {
            // Resolution errors are swallowed, leaving path null.
            path = contentUri?.let { FileUriResolver.getPath(this, it) }
        } catch (e: Exception) {

        }
        if (fromVCA || (path != null && File(path).exists() && getFileExtension(path)!!.lowercase(Locale.getDefault()) in mVideoExt)) {
            if (path == null) {
                mainHandler!!.post(MainThreadTask(this, 4))
            }
            else {
                // The else branches posting codes 6 and 5 are reached only with fromVCA true,
                // because otherwise the outer test already required an existing file with a video
                // extension.
                if (File(path).exists()) {
                    if ((path.let { getFileExtension(it) })?.lowercase(Locale.getDefault())
                            ?.let { mVideoExt.contains(it) } == true) {
                        val file = File(path)
                        // The duration comes from the file's metadata as a millisecond string and
                        // is parsed with toInt. A missing value throws on the force unwrap and
                        // lands in the catch, so no result is posted for that file.
                        val metaRet = MediaMetadataRetriever()
                        try {
                            metaRet.setDataSource(path)
                            val media = VideoFile(file.absolutePath, file.name, file.length().toString(), contentUri, metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt())
                            mainHandler!!.post(ResultRunnable(this, media, fromVCA))
                        } catch (e: Exception) {
                            println("mediaMetadataRetriever error $e")
                            e.printStackTrace()
                        }
                        // Release is attempted even when reading failed. It has its own try, so a
                        // release error is only printed.
                        try {
                            metaRet.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else {
                        mainHandler!!.post(MainThreadTask(this, 6))
                    }
                }
                else {
                    mainHandler!!.post(MainThreadTask(this, 5))
                }
            }
        }
    }

    /**
     * Tells the fragment whether another file may be added. In single-file modes it returns false
     * at size 1 (select_only_one_file toast) and at size 0 (please_select_onefile toast), and true
     * only at larger sizes. Other modes, BOTH included, allow more for subscribed or rewarded
     * users. Otherwise the limit is the multiple_selection_count preference, default 2, so 2
     * selected with a limit of 2 returns false with no toast.
     */
    override fun canSelectMore(): Boolean {
        when (MyApplication.getInstance()!!.processingMode) {
            MyApplication.ProcessingMode.VIDEO_SLOW -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }
            MyApplication.ProcessingMode.VIDEO_CROP -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }

            MyApplication.ProcessingMode.VIDEO_FAST -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }


            MyApplication.ProcessingMode.VIDEO_TRIM -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }

            MyApplication.ProcessingMode.VIDEO_TO_MP3 -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }
            MyApplication.ProcessingMode.VIDEO_REVERSE -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }

            MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }
            MyApplication.ProcessingMode.VIDEO_MUTE -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }

            MyApplication.ProcessingMode.VIDEO_LOOP -> {
                if (getSelectedFiles()!!.size == 1) {
                    Toast.makeText(myApplication, resources.getString(R.string.select_only_one_file), Toast.LENGTH_SHORT).show()
                    return false
                }
                if (getSelectedFiles()!!.size == 0) {
                    Toast.makeText(this, R.string.please_select_onefile, Toast.LENGTH_SHORT).show()
                    return false
                }
                return true
            }

            else -> {
                // is_sunscribed and is_rewarded are both read from video_compressor_shared_pref,
                // and proceedWithSelection resets is_rewarded to false.
                val sharedPreference = getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                val isSubscribed = sharedPreference.getBoolean("is_sunscribed", false)
                if (isSubscribed || MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                        .getBoolean("is_rewarded", false)) {
                    return true
                } else if (getSelectedFiles()!!.size >= MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getInt("multiple_selection_count", 2)) {
                    return false
                }
            }
        }
        // Reached from the fallback branch when the selection is below the limit.
        return true
    }

    /**
     * Creates selectedFiles lazily, so it never returns null and callers may force-unwrap the
     * result.
     */
    fun getSelectedFiles(): ArrayList<MediaFile>? {
        if (selectedFiles == null) {
            selectedFiles = ArrayList()
        }
        return selectedFiles
    }

    /**
     * Sets isProcessing and schedules MainThreadTask code 13 on the main looper 500 ms later.
     * onFileSelected and onFolderChanged return early while isProcessing is true.
     */
    fun lockSelection() {

        isProcessing = true
        Handler(Looper.getMainLooper()).postDelayed(MainThreadTask(this, 13), 500)
    }

    /**
     * Hides the fragment's loading_indicator when the fragment and its view exist; any exception
     * is ignored.
     */
    fun hideLoadingIndicator() {
        try {
            if (fileListFragment != null) {
                if (fileListFragment!!.view != null) {
                    fileListFragment!!.view!!.findViewById<View>(R.id.loading_indicator).setVisibility(View.GONE)
                }

            }
        } catch (e: Exception) {

        }
    }

    /**
     * Code 999 comes back from an editor or the multi-file list and clears the selection. Codes
     * 222 and 221 act only on RESULT_OK: both show the loading indicator, make sure mainHandler
     * exists, and run FileProcessingTask on a new thread with mode 0 or 1. Code 221 first switches
     * processingMode to BOTH.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            999 -> resetSelection()

            222 -> if (resultCode == Activity.RESULT_OK) {
                showLoadingIndicator()
                initMainHandler()
                Thread(FileProcessingTask(this, data, 0)).start()
            }
            221 -> if (resultCode == Activity.RESULT_OK) {
                showLoadingIndicator()
                initMainHandler()
                MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.BOTH

                Thread(FileProcessingTask(this, data, 1)).start()
            }
        }
    }


    /**
     * If the fragment's ViewPager is on another page, back returns it to page 0. Only from page 0,
     * or with no fragment or pager, does back close the activity.
     */
    override fun onBackPressed() {
        var isHandled = false
        if (fileListFragment != null) {
            if (fileListFragment!!.viewPager != null) {
                val viewPager = fileListFragment!!.viewPager
                if (viewPager!!.currentItem != 0) {
                    viewPager.currentItem = 0
                    isHandled = true
                }
            }
        }
        if (isHandled) return
        finish()
    }

    /**
     * Only the action button is handled. pendingAction is set first, so startProcessing accepts
     * the call whether it is made directly here for subscribers or later from elsewhere.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.ry_compress_btn_container -> {
                pendingAction = 3

                val sharedPreference = getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                if (sharedPreference.getBoolean("is_sunscribed", false)) {
                    startProcessing()
                } else {
                    val editor = getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit()
                    // KEY_IS_AD_SHOWING is committed synchronously before the interstitial is
                    // requested. The loader flag and loading time come from SharePrefUtils, with
                    // defaults false and 0.
                    editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
                    editor.commit()

                    AdManager.showInterstitial(
                        this,
                        SetAdData.SHOW_INTER_FILE_PICKER_ACTIVITY_COMPRESS_BUTTON,
                        SharePrefUtils.getBoolean("show_loader_in_inter", false),
                        SharePrefUtils.getInt("loading_time", 0),
                        AdCallback(this, 3)
                    )

                }
            }
        }

    }

    /**
     * Sets up a full-screen layout, restores requestedFor and labels the action button for
     * processingMode. It then shows the permission panel or starts the picker, and finally loads a
     * banner unless the user is subscribed.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, and Android throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_file_picker)
        // Saved state wins over the launching intent. canAddFragment is read back only here, after
        // onSaveInstanceState stored false.
        if (savedInstanceState != null) {
            canAddFragment = savedInstanceState.getBoolean("can_add_frag")
            requestedFor = savedInstanceState.getSerializable("requested_for") as ProcessorType?
        }
        else if (intent.extras != null) {
            // A missing REQUESTED_FOR key yields null for requestedFor.
            requestedFor = intent.extras!!["REQUESTED_FOR"] as ProcessorType?
        }
        (findCachedViewById(R.id.ry_compress_btn_container) as RelativeLayout).setOnClickListener(this)
        btnAllowAccess = findViewById(R.id.btn_allow_access)
        rlPermissionContainer = findViewById(R.id.ly_permission)
        bannerAdContainer = findViewById(R.id.banner_container_mrfilepicker)
        defaultBannerContainer = findViewById(R.id.default_banner_ad_container_file_picker)

        // The shimmer sits inside the default banner container and starts at once; it is stopped
        // further down for subscribers.
        shimmerViewContainer = defaultBannerContainer!!.findViewById(R.id.shimmer_container_50)
        shimmerViewContainer!!.startShimmer()


        val compressBtnText = findViewById<TextView>(R.id.tv_compress_btn)
         // Unlisted modes, including BOTH, and a null application fall back to the compress label,
         // the same as ONLY_COMPRESSION.
         when(MyApplication.getInstance()?.processingMode){
            MyApplication.ProcessingMode.ONLY_COMPRESSION -> {
                compressBtnText.text = resources.getString(R.string.compress)
            }
            MyApplication.ProcessingMode.ONLY_CONVERSION -> {
                compressBtnText.text = resources.getString(R.string.convert)
            }

            MyApplication.ProcessingMode.VIDEO_SLOW ->{
                compressBtnText.text = resources.getString(R.string.slow_motion)
            }

            MyApplication.ProcessingMode.VIDEO_CROP ->{
                compressBtnText.text = resources.getString(R.string.crop)
            }
            MyApplication.ProcessingMode.VIDEO_FAST ->{
                compressBtnText.text = resources.getString(R.string.fast_motion)
            }
            MyApplication.ProcessingMode.VIDEO_TRIM ->{
                compressBtnText.text = resources.getString(R.string.Trim)
            }

            MyApplication.ProcessingMode.VIDEO_TO_MP3 -> {
                compressBtnText.text = resources.getString(R.string.convert_to_mp3)
            }

            MyApplication.ProcessingMode.VIDEO_REVERSE -> {
                compressBtnText.text = resources.getString(R.string.reverse_video)
            }

             MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE -> {
                 compressBtnText.text = resources.getString(R.string.rotate_flip_video)
             }

             MyApplication.ProcessingMode.VIDEO_MUTE -> {
                 compressBtnText.text = resources.getString(R.string.mute_video)
             }
             MyApplication.ProcessingMode.VIDEO_LOOP -> {
                 compressBtnText.text = resources.getString(R.string.loop_video)
             }

            else -> {
                compressBtnText.text = resources.getString(R.string.compress)
            }
        }

        // permissionStatus records, per permission name, that the permission has been asked for.
        val sharedPrefper: SharedPreferences? = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor? = sharedPrefper?.edit()



        // Android 13 and later need READ_MEDIA_VIDEO; earlier versions need both storage
        // permissions. When a permission is missing, the panel is shown and its button gets
        // PermissionClickListener code 0 or 1 (2 or 3 on older versions), depending on the
        // rationale flag. The picker does not start until onRequestPermissionsResult sees the
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, permission.READ_MEDIA_VIDEO) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.READ_MEDIA_VIDEO)) {
                    rlPermissionContainer?.visibility = View.VISIBLE
                    btnAllowAccess?.setOnClickListener(PermissionClickListener(this, 0))
                } else {
                    rlPermissionContainer?.visibility = View.VISIBLE
                    btnAllowAccess?.setOnClickListener(PermissionClickListener(this, 1))
                }
                editor?.putBoolean(permission.READ_MEDIA_VIDEO, true)
                editor?.apply()

            } else {
                initFilePicker()
            }

        } else {
            if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // On older versions, the rationale branch needs the rationale flag for both
                // storage permissions.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission.READ_EXTERNAL_STORAGE)
                ) {
                    rlPermissionContainer?.visibility = View.VISIBLE
                    btnAllowAccess?.setOnClickListener(PermissionClickListener(this, 2))

                } else {
                    rlPermissionContainer?.visibility = View.VISIBLE
                    btnAllowAccess?.setOnClickListener(PermissionClickListener(this, 3))
                }
                editor?.putBoolean(permission.WRITE_EXTERNAL_STORAGE, true)
                editor?.putBoolean(permission.READ_EXTERNAL_STORAGE, true)
                editor?.apply()
            } else {
                initFilePicker()
            }
        }
        // Runs whichever permission branch was taken, so later posts always find a handler.
        initMainHandler()
        // Banner ad
        val sharedPreference = MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
        val isSubscribed = sharedPreference.getBoolean("is_sunscribed", false)
        // Non-subscribers see the placeholder with its shimmer while AdManager loads into
        // bannerAdContainer. Subscribers get the shimmer stopped and the placeholder removed.
        if (!isSubscribed) {
            defaultBannerContainer!!.visibility = View.VISIBLE

            SetAdData.getAdDataFromConfig(this, false)

            AdManager.loadBanner(this, bannerAdContainer, shimmerViewContainer,SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_FILE_PICKER_ACTIVITY, null)

        } else {
            shimmerViewContainer!!.stopShimmer()
            defaultBannerContainer!!.visibility = View.GONE
        }

    }

    /**
     * Ignores grantResults and re-checks the permissions directly, so the result reflects the
     * current state. If granted, the picker starts; otherwise PermissionHelper opens settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (checkSelfPermission(permission.READ_MEDIA_VIDEO)
            == PackageManager.PERMISSION_GRANTED) {
             initFilePicker()
        } else {
            PermissionHelper.openSettings(this)
        }

    } else {

        if(checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED && checkSelfPermission(permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED){
             initFilePicker()
        } else {
            PermissionHelper.openSettings(this)
        }
    }
    }

    /**
     * Restores requestedFor again after onStart; canAddFragment is restored only in onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        requestedFor = savedInstanceState.getSerializable("requested_for") as ProcessorType?
    }

    override fun onResume() {
        super.onResume()
        if (!fileListLoaded) {
            updateFileList()
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Always false: after recreation the fragment manager restores the existing fragment, so
        // initFilePicker must not add another.
        savedInstanceState.putBoolean("can_add_frag", false)
        savedInstanceState.putSerializable("requested_for", requestedFor)
    }

    override fun onStop() {

        super.onStop()

        // Also refreshes the list when leaving the screen, through MainThreadTask code 0 on the UI
        // thread.
        updateFileList()
    }
    /**
     * Keeps the first handler, so repeated calls from onCreate and onActivityResult reuse it.
     */
    fun initMainHandler() {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
    }

    /**
     * Returns the text after the last dot. Without a dot, lastIndexOf gives -1, so the whole
     * string comes back: "video" returns "video". A null name throws on the unwrap, and the catch
     * returns null.
     */
    fun getFileExtension(filename: String?): String? {
        return try {
            filename!!.substring(filename.lastIndexOf('.') + 1)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns false for a null map or an unknown path; otherwise the stored flag, which is false
     * for unmarked files.
     */
    override fun isSelected(path: String?): Boolean {
        return if (selectedPaths == null || !selectedPaths!!.containsKey(path)) false else selectedPaths!![path]!!
    }

    override fun onDataChanged() {}

    override fun onEmptyStateChanged() {}

    override fun onFilePickerReady() {}

    override fun onPickerDismissed() {}

    fun updateFileList() {
        // Always hops to the UI thread, so callers on any thread can use it.
        runOnUiThread(MainThreadTask(this, 0))
    }

    // Returns the view with the given id, looking it up only once
    fun findCachedViewById(id: Int): View? {
        // Views that are not found are not cached, so a later call looks them up again.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Validates a batch of picked URIs against processingMode before resolving them one by one.
     * Single-file modes reject more than one URI with MainThreadTask code 9. BOTH accepts up to 2
     * freely and more only for subscribed or rewarded users, otherwise code 8. Any other mode
     * returns without processing, so callers must set a handled mode first, as onActivityResult
     * does for code 221.
     */
    fun processUriList(size: Int, list: ArrayList<Uri>) {
        when (MyApplication.getInstance()!!.processingMode) {
            MyApplication.ProcessingMode.VIDEO_SLOW ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }
            MyApplication.ProcessingMode.VIDEO_CROP ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }
            MyApplication.ProcessingMode.VIDEO_FAST ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }
            MyApplication.ProcessingMode.BOTH ->{
                if (size > 2) {
                    val sharedPreference =
                        getSharedPreferences(
                            "video_compressor_shared_pref",
                            Context.MODE_PRIVATE
                        )
                    val is_subscribed = sharedPreference.getBoolean("is_sunscribed", false)
                    if (!is_subscribed &&
                        !MyApplication.getInstance()!!.getSharedPreferences(
                            "video_compressor_shared_pref",
                            Context.MODE_PRIVATE
                        )
                            .getBoolean("is_rewarded", false)
                    ) {
                        runOnUiThread(
                            MainThreadTask(
                                this,
                                8
                            )
                        )
                        return
                    }
                }
            }
            MyApplication.ProcessingMode.VIDEO_TRIM ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }

            MyApplication.ProcessingMode.VIDEO_TO_MP3 ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this,
                        9))
                    return
                }
            }
            MyApplication.ProcessingMode.VIDEO_REVERSE ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }
            MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }
            MyApplication.ProcessingMode.VIDEO_MUTE ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }
            MyApplication.ProcessingMode.VIDEO_LOOP ->{
                if (size > 1){
                    runOnUiThread(MainThreadTask(this, 9))
                    return
                }
            }

            else -> {
                return
            }

        }
        // Each URI is resolved with fromVCA false, so unreadable or non-video ones are skipped
        // with nothing posted. Afterwards the indicator is hidden, the mode's selection cleared
        // and code 10 posted. list must hold at least size entries.
        for (i in 0 until size) processSelectedUri(list[i], false)
        hideLoadingIndicator()
            clearSelectionForMode()
        mainHandler!!.post(MainThreadTask(this, 10))
    }

    /**
     * Runs once permission is available. It adds the picker fragment in multi-selection mode
     * unless canAddFragment is false, starts thumbnail cache cleanup on its own thread, and sets
     * the shared sIsLaunching flag.
     */
    fun initFilePicker() {
        runOnUiThread(MainThreadTask(this, 1))
        Thread(ThumbnailCacheCleanupTask).start()
        sIsLaunching = true
        if (canAddFragment) {
            val arguments = Bundle()
            arguments.putBoolean("IS_MULTI_SELECTION", true)

            fileListFragment = FilePickerFragment()
            fileListFragment!!.listener = FragmentListener(this)
            fileListFragment!!.arguments = arguments

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // commit is asynchronous, so fileListFragment.view may still be null right afterwards;
            // the loading-indicator helpers check for that.
            fragmentTransaction.add(R.id.file_picker_container, fileListFragment!!, null)
            fragmentTransaction.commit()

        }
        if (intent!= null && intent.type != null) {
            val sharedPrefs =
                getSharedPreferences(
                    "video_compressor_shared_pref",
                    Context.MODE_PRIVATE
                )
            val singleActive = sharedPrefs.getBoolean(
                "single_process_status_active",
                false
            ) || sharedPrefs.getBoolean(
                "multiple_process_status_active",
                false
            )
            if (singleActive) {
                val dialog = Dialog(this)
                dialog.setContentView(R.layout.layout_single_btn_dialog)
                val tvContent = dialog.findViewById<View>(R.id.tv_content) as TextView
                val btnPositive = dialog.findViewById<View>(R.id.btn_positive) as AppCompatButton
                tvContent.text = resources.getString(R.string.process_on_going_warning)
                btnPositive.text = resources.getString(R.string.close)
                btnPositive.setOnClickListener(DialogButtonListener(dialog, this, 0))
                dialog.window!!.attributes.windowAnimations =
                    R.style.SettingDialogAnimation

                dialog.show()

            } else {
                if (intent.type!!.startsWith("video/")) {
                    requestedFor = ProcessorType.VIDEO_COMPRESSOR
                    onActivityResult(
                        222,
                        Activity.RESULT_OK,
                        intent
                    )
                }
            }

        }
    }

    /**
     * Without the read permissions this Android version needs, the intent is ignored silently.
     * With them, data must be non-null.
     */
    fun handleIncomingIntent(data: Intent?) {
        // On Android 13 and later only READ_MEDIA_VIDEO is checked, so missing storage permissions
        // there do not block.
        val needed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) mediaPermissions else storagePermissions
        if (needed.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
           return
        } else{
            // With multi-item clipData, each URI's extension is checked and non-video items are
            // dropped and flagged. count is an IntRef holding the valid total; it is passed to
            // InvalidFilesRunnable with the valid list when any item failed.
            if (data!!.clipData != null) {

                val count = Ref.IntRef()
                count.element = data.clipData!!.itemCount
                val allValidVideos =
                    ArrayList<Uri>()
                var isAllVideoUriValid = true
                for (i in 0 until count.element) {
                    val uri = data.clipData!!.getItemAt(i).uri!!
                    val ext = MediaUriHelper.getExtension(this, uri)
                    if (!mVideoExt.contains(ext)) {
                        isAllVideoUriValid = false
                    }
                    else {
                        allValidVideos.add(data.clipData!!.getItemAt(i).uri)
                    }
                }
                // Example: 3 items, one of them a .pdf, give allValidVideos size 2 and
                // isAllVideoUriValid false, so InvalidFilesRunnable receives the 2 instead of
                // processUriList.
                count.element = allValidVideos.size
                if (!isAllVideoUriValid) {
                    runOnUiThread(
                        InvalidFilesRunnable(
                            this,
                            allValidVideos,
                            count
                        )
                    )


                } else {
                    // When every item passed but none were present, this returns without touching
                    // the UI.
                    if (allValidVideos.isEmpty()) {
                       return


                    }
                    processUriList(count.element, allValidVideos)
                }
            } else {
                // A single-URI intent is processed with fromVCA true, so an unresolved path still
                // posts MainThreadTask code 4 rather than being skipped. The mode's selection is
                // then cleared and code 3 posted.
                val ext = MediaUriHelper.getExtension(this, data.data!!)
                if (mVideoExt.contains(ext)) {
                    processSelectedUri(data.data, true)
                    clearSelectionForMode()
                    mainHandler!!.post(
                        MainThreadTask(
                            this,
                            3
                        )
                    )


                } else {
                    showInvalidFileMessage()

                }
            }

        }

    }

    fun showInvalidFileMessage() {
        // Posts MainThreadTask code 11 to the UI thread, so it can be called from other threads.
        runOnUiThread(MainThreadTask(this, 11))
    }

    fun updateActionButtonVisibility() {
            // The button is visible whenever selectedFiles holds at least one file; it is called
            // after every toggle and reset.
            val btnParent: View = findCachedViewById(R.id.ry_compress_btn_container) as RelativeLayout
            if (getSelectedFiles()!!.size > 0) {
                btnParent.visibility= View.VISIBLE
            } else {
                    btnParent.visibility= View.GONE
            }
    }
    /**
     * Mirror of hideLoadingIndicator; exceptions are ignored when the fragment view is not ready.
     */
    fun showLoadingIndicator() {
        try {
            if (fileListFragment != null) {
                if (fileListFragment!!.view != null) {
                    fileListFragment!!.view!!.findViewById<View>(R.id.loading_indicator).visibility = View.VISIBLE
                }

            }
        } catch (e: Exception) {

        }
    }

    /**
     * Builds a non-cancelable reward prompt that closes only through its buttons. Close uses
     * DialogDismissListener code 6. Watch uses RewardWatchListener with the progress bar, the
     * button and unprocessableFiles. Premium uses DialogButtonListener code 1.
     */
    fun showRewardDialog(unprocessableFiles: Intent?) {
        val dialog = Dialog(this, R.style.ThemeWithCorners_reward)
        dialog.setContentView(R.layout.ask_for_reward_dialog)
        dialog.setCancelable(false)
        val btnClose: View = dialog.findViewById(R.id.btn_close_reward_dialog)
        btnClose.setOnClickListener(DialogDismissListener(dialog, 6))

        val btnWatchAd: Button = dialog.findViewById(R.id.btn_watch_reward)

        val rewardProgress: ProgressBar = dialog.findViewById(R.id.progressBar)

        btnWatchAd.setOnClickListener(RewardWatchListener(rewardProgress,
            btnWatchAd,this,dialog,unprocessableFiles,0))

        val btnGoPremium = dialog.findViewById<Button>(R.id.btn_go_premium)
        btnGoPremium.setOnClickListener(DialogButtonListener(dialog,this,1))
        dialog.show()
    }

    override fun describeContents(): Int { return 0 }

    /**
     * Writes canAddFragment, isProcessing, pendingAction and fileListLoaded in this order.
     * FilePickerCreator must read them in the same order, so a new field must go at the same
     * position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (canAddFragment) 1 else 0)
        parcel.writeByte(if (isProcessing) 1 else 0)
        parcel.writeInt(pendingAction)
        parcel.writeByte(if (fileListLoaded) 1 else 0)
    }

    /**
     * Serializes the list with adapters registered for MediaFile and Uri, then stores the JSON
     * under JsonConfig.SELECTED_FILES.
     */
    fun saveSelection(selectedFiles: ArrayList<MediaFile>) {
        val preferenceHelper = PreferenceHelper()
        val jsonBuilder = JsonBuilder(10)
        jsonBuilder.constructGson(MediaFile::class.java, MediaFileInterfaceAdapter())
        jsonBuilder.constructGson(Uri::class.java, UriInterfaceAdapter())

        preferenceHelper.save(jsonBuilder.toJson(selectedFiles), JsonConfig.SELECTED_FILES)
    }

    companion object {
        @JvmField val CREATOR = FilePickerCreator()

        /**
         * Process-wide flag set to true by initFilePicker; nothing in this class resets it.
         */
        @JvmField var sIsLaunching = false

        class FilePickerCreator : Parcelable.Creator<FilePickerActivity> {
            override fun createFromParcel(parcel: Parcel): FilePickerActivity {
                // Creates a plain instance directly, not one started by the system, and restores
                // only the four written fields.
                val instance = FilePickerActivity()
                instance.canAddFragment = parcel.readByte().toInt() != 0
                instance.isProcessing = parcel.readByte().toInt() != 0
                instance.pendingAction = parcel.readInt()
                instance.fileListLoaded =  parcel.readByte().toInt() != 0
                return instance
            }
            override fun newArray(size: Int): Array<FilePickerActivity?> { return arrayOfNulls(size) }
        }
    }
    /**
     * Opens the reward dialog without an intent of unprocessable files.
     */
    override fun onWatchRewardClick() {
        showRewardDialog(null)
    }

}
