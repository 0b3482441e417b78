/*
 * Lists the app's finished outputs in two tabs, video and audio. onCreate reads them once from
 * CustomContentProvider and splits them by file extension into compressedFiles and audioFiles,
 * which then feed two QueueController adapters. The pager's current tab, together with
 * selectedPosition, decides which list a click plays from and which list a delete works on. For
 * users without the "is_sunscribed" flag, a click goes through an interstitial before
 * playSelectedItem runs, and each tab's banner container loads a native ad. After loading, tab
 * changes and deletes, updateViewVisibility and clearSelection bring the toolbar icons and the
 * empty view back in line with the lists.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressedFile

import com.technozer.customadstimer.AdManager

import hd.DialogDismissListener
import hd.UiRunnable
import hd.ViewClickListener
import id.QueueController

import java.io.File

class CompressedVideoListActvity : BaseActivity(), QueueController.ItemClickListener {
    var videoAdapter: QueueController? = null
    var audioAdapter: QueueController? = null
    private var loadingIndicator: ProgressBar? = null
    var videoBannerContainer: LinearLayout? = null
    var audioBannerContainer: LinearLayout? = null
    private var isSelecting = false
    /**
     * This is the same list instance handed to videoAdapter.setItems, so positions coming from
     * that adapter's clicks and selection index straight into it.
     */
    var compressedFiles = ArrayList<CompressedFile>()
    var audioFiles = ArrayList<CompressedFile>()
    var ic_videodelete: View? = null
    var ic_deleteconfirm: View? = null
    var ic_reverse: View? = null
    var selectAllIcon: ImageView? = null
    /**
     * Written by onItemClicked and read by playSelectedItem. It indexes compressedFiles on tab 0
     * and audioFiles on any other tab.
     */
    var selectedPosition= 0
    var videoAdContainer: View? = null
    var audioAdContainer: View? = null
    var videoShimmerLayout: ShimmerFrameLayout? = null
    var audioShimmerLayout: ShimmerFrameLayout? = null
    var viewPager: ViewPager? = null
    var videoRecyclerView: RecyclerView? = null
    var audioRecyclerView: RecyclerView? = null
    /**
     * Subscribers play at once. Everyone else first gets KEY_IS_AD_SHOWING set, then an
     * interstitial whose loader flag and loading time come from SharePrefUtils, defaulting to
     * false and 0.
     */
    override fun onItemClicked(position: Int) {
        selectedPosition = position;
        if (MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            ).getBoolean(
                "is_sunscribed",
                false
            )
        ) {
            playSelectedItem()
        } else {
        val editor = getSharedPreferences("video_compressor_shared_pref", 0).edit()
        editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
        // commit writes synchronously, so the flag is stored before showInterstitial is called.
        editor.commit()
        AdManager.showInterstitial(
                this@CompressedVideoListActvity,
                SetAdData.SHOW_INTER_CONVERTED_VIDEO_LIST_ITEM_CLICK, SharePrefUtils.getBoolean(
                    "show_loader_in_inter",
                    false
                ), SharePrefUtils.getInt("loading_time", 0)
            ) {
                // Playback is passed as the callback, so it runs when AdManager invokes it, not
                // straight after the call.
                playSelectedItem()

            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_output_list)
        // Ad configuration is fetched only when the subscription flag is false.
        if (!getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this@CompressedVideoListActvity, false)
        }
        viewPager = findViewById(R.id.viewpagerCreatedFilelist)
        // Both tab pages are existing children of the pager's own layout, looked up here rather
        // than created by the adapter.
        val videoListView = viewPager?.findViewById<View>(R.id.video_list_container)
        val audioListView = viewPager?.findViewById<View>(R.id.audio_list_container)
        videoRecyclerView = videoListView?.findViewById(R.id.recycler_video_list)
        audioRecyclerView = audioListView?.findViewById(R.id.recycler_audio_list)
        val tabTitles = arrayOf(resources.getString(R.string.video), resources.getString(R.string.audio))
        val pagerAdapter = TabPagerAdapter(arrayOf(videoListView, audioListView), tabTitles)
        // With exactly two pages, a limit of 2 keeps both attached, so the pager never asks
        // TabPagerAdapter, which has no destroyItem, to drop one.
        viewPager?.offscreenPageLimit = 2
        viewPager?.setAdapter(pagerAdapter)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageScrollStateChanged(position: Int) {

            }

            // Switching tabs recomputes the shared toolbar icons for the newly shown list and
            // drops any selection.
            override fun onPageSelected(position: Int) {
                updateViewVisibility()
                clearSelection()
            }
        })
        (findViewById<View>(R.id.tab_layout_creation) as TabLayout).setupWithViewPager(viewPager)
        loadingIndicator = findViewById<View>(R.id.loading_indicator) as ProgressBar
        loadingIndicator?.setVisibility(View.VISIBLE)
        ic_videodelete = findViewById(R.id.ic_videodelete)
        ic_reverse = findViewById(R.id.ic_reverse)
        selectAllIcon = findViewById(R.id.ic_selectall)
        ic_deleteconfirm = findViewById(R.id.ic_deleteconfirm)
        videoBannerContainer = videoListView?.findViewById(R.id.banner_container_outputlist_video)
        videoAdContainer = videoListView?.findViewById(R.id.default_banner_ad_container_output_video)
        // The !! means a layout missing either ad container ends onCreate with an exception.
        videoShimmerLayout = videoAdContainer!!.findViewById(R.id.shimmer_container_150)
        videoShimmerLayout?.startShimmer()
        audioBannerContainer = audioListView?.findViewById(R.id.banner_container_outputlist_audio)
        audioAdContainer = audioListView?.findViewById(R.id.default_banner_ad_container_output_audio)
        audioShimmerLayout = audioAdContainer!!.findViewById(R.id.shimmer_container_150)
        audioShimmerLayout?.startShimmer()
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        videoRecyclerView?.setLayoutManager(layoutManager)
        videoRecyclerView?.setItemAnimator(DefaultItemAnimator())
        videoAdapter = QueueController(this, this, videoRecyclerView!!)
        videoAdapter?.setHasStableIds(true)
        // DEFAULT_POSITION (0) goes with the video adapter here, and 1 goes with the audio adapter
        // below.
        runOnUiThread(UiRunnable(this, DEFAULT_POSITION))
        val audioLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        audioRecyclerView?.setLayoutManager(audioLayoutManager)
        audioRecyclerView?.setItemAnimator(DefaultItemAnimator())
        audioAdapter = QueueController(this, this, audioRecyclerView!!)
        audioAdapter?.setHasStableIds(true)
        runOnUiThread(UiRunnable(this, 1))
        compressedFiles = java.util.ArrayList<CompressedFile>()
        audioFiles = java.util.ArrayList<CompressedFile>()
        val videoFilesList = java.util.ArrayList<CompressedFile>()
        val audioFilesList = java.util.ArrayList<CompressedFile>()
        // Holds every output path already placed in either list. A path that appears in several
        // rows is shown once, in the list its first row went to.
        val existingPaths = java.util.ArrayList<String?>()
        findViewById<View>(R.id.empty_view).visibility = View.GONE
        loadingIndicator?.setVisibility(View.VISIBLE)
        // Columns are read by index: 0 id, 1 output path, 2 input path, 3 input resolution, 4
        // input size, 5 output size, 6 output resolution.
        val cursor = contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)
        cursor!!.moveToFirst()
        if (cursor.count != 0) {
            do {
                // Rows whose output file no longer exists on disk are skipped, so they never
                // appear in either tab.
                if (File(cursor.getString(1)).exists()) {
                    // A failure while reading one row is printed and that row is dropped; the loop
                    // continues with the next row.
                    try {
                        val item = CompressedFile()
                        item.setInputfilesize(cursor.getString(4))
                        item.setOutputfilesize(cursor.getString(5))
                        item.setInputresolution(cursor.getString(3))
                        item.setOutputresolution(cursor.getString(6))
                        item.setInputfilepath(cursor.getString(2))
                        item.setFilePath(cursor.getString(1))
                        item.setId(cursor.getInt(0))
                        // .mp3 outputs go to the audio tab, everything else to the video tab; duplicate paths are skipped
                        if (!(item.getFilePath() == null || !item.getFilePath()!!.endsWith(
                                ".mp3"
                            ))
                        ) {
                            // Trace: rows "/o/a.mp3", "/o/b.mp4", "/o/a.mp3" give audio [a.mp3]
                            // and video [b.mp4], and the third row is skipped as a duplicate.
                            if (!existingPaths.contains(item.getFilePath())) {
                                audioFilesList.add(item)
                                existingPaths.add(item.getFilePath().toString())
                            }
                        } else if (!existingPaths.contains(item.getFilePath())) {
                            videoFilesList.add(item)
                            existingPaths.add(item.getFilePath().toString())
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } while (cursor.moveToNext())
            // An empty list still gets an explicit setItems, so the adapter is always given a
            // list.
            if (audioFilesList.size == 0) {
                audioAdapter?.setItems(java.util.ArrayList<CompressedFile>())
            }
            // When there are no videos but there is audio, the empty view is shown here and hidden
            // again below. updateViewVisibility then shows it once more while tab 0, with its
            // empty compressedFiles, is current.
            if (videoFilesList.size == 0) {
                videoAdapter?.setItems(java.util.ArrayList<CompressedFile>())
                findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                loadingIndicator?.setVisibility(View.GONE)
            }
            // Nothing more to fill in when neither list has entries
            if (videoFilesList.size != 0 || audioFilesList.size != 0) {
                // Reverses the order the provider returned, so the last row is shown first. For
                // example, rows with ids 1, 2, 3 display as 3, 2, 1.
                java.util.Collections.reverse(videoFilesList)
                compressedFiles.addAll(videoFilesList)
                videoAdapter?.setItems(compressedFiles)
                findViewById<View>(R.id.empty_view).visibility = View.GONE
                java.util.Collections.reverse(audioFilesList)
                audioFiles.addAll(audioFilesList)
                audioAdapter?.setItems(audioFiles)
                loadingIndicator?.setVisibility(View.GONE)
                audioRecyclerView?.setVisibility(View.VISIBLE)
                updateViewVisibility()
            }
        } else {
            // The provider returned no rows at all, so both adapters share one empty list.
            val emptyList = java.util.ArrayList<CompressedFile>()
            videoAdapter?.setItems(emptyList)
            audioAdapter?.setItems(emptyList)
            findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
            loadingIndicator?.setVisibility(View.GONE)
            updateViewVisibility()
        }
        cursor.close()
        // Each toolbar icon gets a ViewClickListener with its own code from 0 to 3. What each code
        // does is decided inside ViewClickListener.
        ic_deleteconfirm?.setOnClickListener(ViewClickListener(this, 0))
        selectAllIcon?.setOnClickListener(ViewClickListener(this, 1))
        ic_reverse?.setOnClickListener(ViewClickListener(this, 2))
        ic_videodelete?.setOnClickListener(ViewClickListener(this, 3))
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("is_sunscribed", false)) {
            videoAdContainer?.visibility = View.VISIBLE
            AdManager.loadNativeAd(
                this,
                videoBannerContainer,
                videoShimmerLayout,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_COMPRESSED_VIDEO_LIST_ACTIVITY,
                R.layout.top_on_150dp,
                null
            )
            audioAdContainer?.visibility = View.VISIBLE
            AdManager.loadNativeAd(
                this,
                audioBannerContainer,
                audioShimmerLayout,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_AUDIO_LIST_ACTIVITY,
                R.layout.top_on_150dp,
                null
            )
            // The early return means that only subscribers reach the shimmer stop and hiding
            // below.
            return
        }
        videoShimmerLayout?.stopShimmer()
        videoAdContainer?.visibility = View.GONE
        audioShimmerLayout?.stopShimmer()
        audioAdContainer?.visibility = View.GONE
    }

    /**
     * Running the registration in init, during construction, meets the Activity Result API rule
     * that launchers must be registered before the activity reaches STARTED.
     */
    init {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            handleActivityResult(result)
        }
    }

    /**
     * Tab 0 opens VideoPlayActivity with the entry's paths, sizes, resolutions and id. Any other
     * tab opens AudioPlayActivity with the audio and input paths and the id. selectedPosition must
     * lie within the chosen list, or get throws IndexOutOfBoundsException.
     */
    fun playSelectedItem() {

        if(viewPager?.currentItem == 0){
            val selectedItem = compressedFiles.get(selectedPosition)
            val res= Intent()
            res.setAction(Intent.ACTION_VIEW)
            res.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val playIntent = Intent(this@CompressedVideoListActvity, VideoPlayActivity::class.java)
            playIntent.putExtra("video_path", selectedItem.getFilePath())
            playIntent.putExtra("inputresolution", selectedItem.getInputresolution())
            playIntent.putExtra("inputfilesize", selectedItem.getInputfilesize())
            playIntent.putExtra("outputfilesize", selectedItem.getOutputfilesize())
            playIntent.putExtra("outputresolution", selectedItem.getOutputresolution())
            playIntent.putExtra("inputfilepath", selectedItem.getInputfilepath())
            playIntent.putExtra("id", selectedItem.getId())
            playIntent.putExtra("startedFromNotification", false)
            startActivity(playIntent)
        }
        else{
            val selectedItem = audioFiles.get(selectedPosition)
            val res= Intent()
            res.setAction(Intent.ACTION_VIEW)
            res.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val playIntent = Intent(this@CompressedVideoListActvity, AudioPlayActivity::class.java)
            playIntent.putExtra("audio_path", selectedItem.getFilePath())
            playIntent.putExtra("inputfilepath", selectedItem.getInputfilepath())
            playIntent.putExtra("id", selectedItem.getId())
            startActivity(playIntent)

        }


    }

    /**
     * Repeats onCreate's subscriber branch, so the ad areas are hidden on return if the flag
     * became true while the activity was in the background.
     */
    protected override fun onResume() {
        super.onResume()
        if (MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            ).getBoolean(
                "is_sunscribed",
                false
            )
        ) {
            videoShimmerLayout?.stopShimmer()
            videoAdContainer?.visibility = View.GONE
            audioShimmerLayout?.stopShimmer()
            audioAdContainer?.visibility = View.GONE
        }
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so walking entries from last to first
     * handles the highest positions first. If deleteItem shrinks compressedFiles, the lower keys
     * still point at their own items. Keys at or past the list size are skipped. The toast reports
     * selectedCount, the number of entries in the array.
     */
    fun deleteSelectedVideos() {
        val selectedIndexes: SparseBooleanArray = videoAdapter?.selectedItems!!
        val selectedCount: Int = selectedIndexes.size()
        for (index in selectedCount - 1 downTo 0) {
            if (selectedIndexes.valueAt(index)) {
                if (selectedIndexes.keyAt(index) < compressedFiles.size) {
                    val item: CompressedFile = compressedFiles.get(selectedIndexes.keyAt(index))
                    videoAdapter?.deleteItem(this, item)
                }
            }
        }
        Toast.makeText(
            this,
            "$selectedCount " + getResources().getString(R.string.deleted_files_msg),
            Toast.LENGTH_SHORT
        ).show()
        // The selection is dropped and the icons are recomputed for what remains in the list.
        clearSelection()
        updateViewVisibility()
    }

    /**
     * Scans the selection from the last entry and stops at the first selected file that
     * File.canWrite reports as not writable. Example: keys {2, 5} where item 5 is read-only sets
     * hasReadOnlyFile at once, without checking item 2.
     */
    fun confirmDeleteVideos(dialog: Dialog) {
        val selectedIndexes: SparseBooleanArray = videoAdapter?.selectedItems!!
        var hasReadOnlyFile = false
        var index = selectedIndexes.size()
        while (true) {
            index--
            if (index < 0) {
                break
            }
            if (selectedIndexes.valueAt(index)) {
                if (!File(compressedFiles.get(selectedIndexes.keyAt(index)).getFilePath()).canWrite()) {
                    hasReadOnlyFile = true
                    break
                }
            }
        }
        // Read-only files can only be removed with all-files access on Android 11+
        if (hasReadOnlyFile) {
            // On Android 11 and later without all-files access, the info dialog is shown and
            // nothing is deleted. Below Android 11, or with that access, deletion goes ahead. The
            // passed dialog is dismissed in every branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showManualDeleteDialog()
                    dialog.dismiss()
                } else {
                    deleteSelectedVideos()
                    dialog.dismiss()
                }
            } else {
                deleteSelectedVideos()
                dialog.dismiss()
            }
        } else {
            deleteSelectedVideos()
            dialog.dismiss()
        }
    }

    /**
     * Both adapters lose their selected entries. Only the adapter of the tab shown now has
     * selecting and allSelected reset and gets refreshed.
     */
    fun clearSelection() {
        videoAdapter?.selectedItems?.clear()
        audioAdapter?.selectedItems?.clear()
        if (viewPager?.getCurrentItem() == 0) {
            videoAdapter?.selecting = false
            videoAdapter?.allSelected = false
            videoAdapter?.refresh()
        } else {
            audioAdapter?.selecting = false
            audioAdapter?.allSelected = false
            audioAdapter?.refresh()
        }
    }

    /**
     * Mirrors deleteSelectedVideos for audioFiles, with the value check and the bounds check
     * joined in one condition.
     */
    fun deleteSelectedAudios() {
        val selectedIndexes: SparseBooleanArray = audioAdapter?.selectedItems!!
        val selectedCount: Int = selectedIndexes.size()
        for (index in selectedCount - 1 downTo 0) {
            if (selectedIndexes.valueAt(index) && selectedIndexes.keyAt(index) < audioFiles.size) {
                val item: CompressedFile = audioFiles.get(selectedIndexes.keyAt(index))
                audioAdapter?.deleteItem(this, item)
            }
        }
        Toast.makeText(
            this,
            "$selectedCount " + getResources().getString(R.string.deleted_files_msg),
            Toast.LENGTH_SHORT
        ).show()
        clearSelection()
        updateViewVisibility()
    }

    /**
     * Mirrors confirmDeleteVideos, checking writability against audioFiles and finishing through
     * deleteSelectedAudios.
     */
    fun confirmDeleteAudios(dialog: Dialog) {
        val selectedIndexes: SparseBooleanArray = audioAdapter?.selectedItems!!
        var hasReadOnlyFile = false
        var index = selectedIndexes.size()
        while (true) {
            index--
            if (index < 0) {
                break
            }
            if (selectedIndexes.valueAt(index)) {
                if (!File(audioFiles.get(selectedIndexes.keyAt(index)).getFilePath()).canWrite()) {
                    hasReadOnlyFile = true
                    break
                }
            }
        }
        // Read-only files can only be removed with all-files access on Android 11+
        if (hasReadOnlyFile) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showManualDeleteDialog()
                    dialog.dismiss()
                } else {
                    deleteSelectedAudios()
                    dialog.dismiss()
                }
            } else {
                deleteSelectedAudios()
                dialog.dismiss()
            }
        } else {
            deleteSelectedAudios()
            dialog.dismiss()
        }
    }

    /**
     * The dialog is not cancelable, so only btnNo closes it, through DialogDismissListener with
     * code 2.
     */
    private fun showManualDeleteDialog() {
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setContentView(R.layout.delet_dialog_info)
        dialog.setCancelable(false)
        (dialog.findViewById<View>(R.id.tvDisplay) as TextView).text = resources.getString(
            R.string.manually_delete_info
        )
        (dialog.findViewById<View>(R.id.btnNo) as Button).setOnClickListener(
            DialogDismissListener(
                dialog,
                2
            )
        )
        dialog.show()
    }

    /**
     * A single delete icon serves both tabs. It is shown only when the current tab's list has
     * entries; for example, tab 1 with three audio files shows it and hides the empty view. The
     * method then always returns the toolbar to its non-selecting state: reverse, select-all and
     * confirm are hidden, and the select-all image is reset.
     */
    fun updateViewVisibility() {
        if (viewPager?.getCurrentItem() == 0) {
            if (compressedFiles.size > 0) {
                ic_videodelete?.visibility = View.VISIBLE
                findViewById<View>(R.id.empty_view).visibility = View.GONE
            } else {
                ic_videodelete?.visibility = View.GONE
                findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
            }
        } else if (audioFiles.size > 0) {
            ic_videodelete?.visibility = View.VISIBLE
            findViewById<View>(R.id.empty_view).visibility = View.GONE
        } else {
            ic_videodelete?.visibility = View.GONE
            findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        }
        ic_reverse?.visibility = View.GONE
        selectAllIcon?.setImageResource(R.drawable.ic_delete_select_all)
        selectAllIcon?.visibility = View.GONE
        ic_deleteconfirm?.visibility = View.GONE
    }

    /**
     * Serves pages that already exist. instantiateItem hands back the stored view without adding
     * it to the container, and isViewFromObject compares by identity, which matches because the
     * page key is that same view. views and defaultTitles are indexed by the same position, and
     * the page count comes from views.
     */
    class TabPagerAdapter
        (private val views: kotlin.Array<View?>, private val defaultTitles: kotlin.Array<String>) :
    PagerAdapter() {
        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        // TabLayout.setupWithViewPager reads the tab labels from here.
        override fun getPageTitle(position: Int): String? {
            return defaultTitles.get(position)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The !! throws if the view for this position was not found in onCreate.
            return views.get(position)!!
        }
    }

    /**
     * Closes the activity directly with finish, without calling the superclass handler.
     */
    override fun onBackPressed() {
        finish()
    }


    protected override fun onPause() {
        super.onPause()
    }

    companion object {
        /**
         * Passed to the video adapter's UiRunnable, while the audio adapter's gets 1.
         */
        const val DEFAULT_POSITION = 0
        fun handleActivityResult(result: ActivityResult) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            }
        }
    }
}
