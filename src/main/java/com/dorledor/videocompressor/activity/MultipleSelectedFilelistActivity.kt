/*
 * Shows the videos the user picked in a vertical list before compression and starts loading them
 * as soon as the screen is created. onCreate wires the views and uses the stored is_sunscribed
 * flag to decide whether to fetch ad config and load a banner. It then attaches an empty
 * MediaFileAdapter, shows the please-wait indicator, and only after that asks the FileRetriever's
 * media retriever for the files, passing this activity as the listener. The retriever answers
 * through onMediaFilesRetrieved, which hides the indicator and fills the adapter, or through
 * showRetrieveError, which hides it and opens a one-button error dialog.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adapter.MediaFileAdapter
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.listeners.MediaListListeners
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.myenum.ButtonEvent
import com.dorledor.videocompressor.utils.FileRetriever
import hd.DialogDismissListener

/**
 * Every view field below is null until onCreate assigns it, and both listener callbacks
 * dereference them with !!, so they rely on retrieval being started only at the end of onCreate.
 */
class MultipleSelectedFilelistActivity : BaseActivity() , MediaListListeners.MediaListListener {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    var filesRecyclerView: RecyclerView? = null
    var adapter: MediaFileAdapter? = null
    var progressIndicator: LinearLayout? = null
    var progressText: TextView? = null
    /**
     * Holds the last list handed to the adapter and stays null until the first successful
     * retrieval.
     */
    var mediaFiles: List<MediaFile>? = null
    var fileRetriever: FileRetriever? = null
    var compressButton: TextView? = null
    var nativeAdContainer: LinearLayout? = null
    var shimmerContainer: ShimmerFrameLayout? = null
    var bannerAdContainer : View? = null

    /**
     * The whole list is swapped in and notifyDataSetChanged rebinds every row, so a later call
     * simply shows the newer list.
     */
    override fun onMediaFilesRetrieved(arrayList: ArrayList<MediaFile>) {
        Log.e("dhugdhj", "onMediaFileListRetrieveSuccess: ")
        progressIndicator!!.visibility = View.GONE
        this.mediaFiles = arrayList
        adapter!!.mediaFiles = arrayList
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Leaves the list as it was, empty on a first failure, and only reports the error; the dismiss
     * button hands the dialog to DialogDismissListener.
     */
    override fun showRetrieveError() {
        Log.e("dhugdhj", "onRetrieveFailed: ")
        progressIndicator!!.visibility = View.GONE
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_single_btn_dialog)
        val contentView = dialog.findViewById<View>(R.id.tv_content) as TextView
        val btnView: Button = dialog.findViewById<View>(R.id.btn_positive) as AppCompatButton
        contentView.text = resources.getString(R.string.selected_files_retrieve_error)
        btnView.text = resources.getString(R.string.dismiss)
        btnView.setOnClickListener(DialogDismissListener(dialog, 0))
        dialog.window!!.attributes.windowAnimations = R.style.SettingDialogAnimation
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, because the platform throws if a
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.layout_multiple_selected_filelist)
        // Throws a NullPointerException here if the app component or its fileRetriever is null.
        fileRetriever = getAppComponent()?.fileRetriever!!
        val app: MyApplication = MyApplication.getInstance()!!
        val preferences: SharedPreferences = app.getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
        if (!preferences.getBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this, false)
        }


        filesRecyclerView = findViewById<View>(R.id.rv_selected_files) as RecyclerView
        compressButton = findViewById(R.id.tv_compress_btn)
        progressIndicator = findViewById<View>(R.id.progress_indicator) as LinearLayout
        progressText = findViewById<View>(R.id.pbText) as TextView
        nativeAdContainer = findViewById(R.id.native_container_intermidiate)
        bannerAdContainer=findViewById(R.id.default_banner_ad_container_intermidiate)
        // The shimmer placeholder lives inside the banner container
        shimmerContainer = bannerAdContainer!!.findViewById(R.id.shimmer_container_50)
        // Reads the same is_sunscribed flag as the config call above: non-subscribers get a banner
        // load, while subscribers get the shimmer stopped and the whole banner container hidden.
        if (!preferences.getBoolean("is_sunscribed", false)) {
            AdManager.loadBanner(this, nativeAdContainer, shimmerContainer, SetAdData.BANNER_ID_1, SetAdData.BANNER_ID_2, SetAdData.BANNER_ID_3, SetAdData.SHOW_BANNER_VIDEO_SELECTION_CONFIRMATION_SCREEN, null)
        } else {
            shimmerContainer!!.stopShimmer()
            bannerAdContainer!!.visibility = View.GONE
        }
        compressButton!!.setOnClickListener(ConfirmClickListener(this, ButtonEvent.ON_CONFIRM_BTN_CLICKED))
        adapter = MediaFileAdapter(this)
        filesRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        filesRecyclerView!!.adapter = adapter
        filesRecyclerView!!.itemAnimator = DefaultItemAnimator()
        progressIndicator!!.visibility = View.VISIBLE
        progressText!!.text = getString(R.string.please_wait)
        // Kept last so the adapter and progress views already exist when the retriever calls back.
        fileRetriever!!.getMediaRetriever()
            .retrieveMediaFiles(this)
    }
}
