/*
 * Loads the videos on a worker thread and shows them, then hands each tap to the host listener,
 * which holds the selection. onCreateView builds the list and its adapter, and onViewCreated tells
 * the listener the picker is ready before the first load starts. loadVideos queries MediaStore
 * into a local list and posts it to the main thread, where showVideos swaps it into the shared
 * videos list. The adapter reads that list. The adapter and rootView must exist before any result
 * or tap arrives, since both are used with !!.
 */
package picker

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.VideoFile

/**
 * The picker's list of the device's videos from MediaStore, newest first: a thumbnail, the name
 * and the duration of each. With "IS_MULTI_SELECTION" a tap marks or unmarks a video through the
 * listener, which keeps the selection and its rules; without it a tap picks the video.
 */
class FilePickerFragment : Fragment() {

    /**
     * The fragment keeps no selection of its own: it asks isSelected with a video's filePath both
     * when binding a row and when handling a tap.
     */
    interface Listener {
        fun onFileSelected(media: MediaFile?)
        fun onFolderChanged(folder: String?)
        fun onVideoToggled(media: VideoFile?, isMarked: Boolean)
        fun getSelectedCount(): Int
        fun canSelectMore(): Boolean
        fun isSelected(path: String?): Boolean
        fun onDataChanged()
        fun onEmptyStateChanged()
        fun onFilePickerReady()
        fun onPickerDismissed()
        fun onWatchRewardClick()
    }

    /**
     * While null, taps are ignored and no row shows as marked.
     */
    var listener: Listener? = null

    /** The list of videos; gone while none is found. */
    var rootView: View? = null
    var adapter: VideoAdapter? = null

    /** The list has a single page here: no folder page, so no pager and no second adapter. */
    var emptyAdapter: RecyclerView.Adapter<*>? = null
    var viewPager: ViewPager? = null

    /**
     * Written only on the main thread in showVideos, so the adapter never sees a list the worker
     * is still filling.
     */
    private val videos = ArrayList<VideoFile>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_file_picker, container, false)
        val list: RecyclerView = view.findViewById(R.id.rv_videos)
        adapter = VideoAdapter()
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // rootView is the RecyclerView itself, not the inflated layout, so hiding it leaves the
        // loading indicator and the no-videos text visible.
        rootView = list
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listener?.onFilePickerReady()
        loadVideos()
    }

    /** Reads the videos again off the main thread and shows them; does nothing without a view. */
    fun loadVideos() {
        // There is no view before onCreateView or after the view is destroyed; a call then loads
        // nothing.
        val view = view ?: return
        view.findViewById<View>(R.id.loading_indicator).visibility = View.VISIBLE
        // The resolver is taken here on the main thread, so the worker never calls requireContext.
        val resolver = requireContext().contentResolver
        Thread {
            val found = ArrayList<VideoFile>()
            // A null cursor leaves found empty, so the screen shows its no-videos state; use
            // closes the cursor after the last row.
            resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) found.add(VideoFile(cursor))
            }
            // The view may be gone by the time the query ends; the result is then dropped, because
            // showVideos calls requireView.
            Handler(Looper.getMainLooper()).post { if (getView() != null) showVideos(found) }
        }.start()
    }

    private fun showVideos(found: List<VideoFile>) {
        val view = requireView()
        videos.clear()
        videos.addAll(found)
        adapter!!.notifyDataSetChanged()
        view.findViewById<View>(R.id.loading_indicator).visibility = View.GONE
        // An empty result hides the list, shows the no-videos text and calls onEmptyStateChanged;
        // otherwise onDataChanged is called.
        rootView!!.visibility = if (videos.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tv_no_videos).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        if (videos.isEmpty()) listener?.onEmptyStateChanged() else listener?.onDataChanged()
    }

    private fun onVideoClicked(video: VideoFile, position: Int) {
        val listener = listener ?: return
        // Missing arguments count as single selection.
        if (arguments?.getBoolean("IS_MULTI_SELECTION") != true) {
            listener.onFileSelected(video)
            return
        }
        // Only videos of this list that are already marked count, so the first mark is taken
        // without asking canSelectMore.
        val marked = listener.isSelected(video.filePath)
        // A mark beside others needs the listener's consent; in compress mode a refusal offers the
        // reward that lifts the limit.
        if (!marked && videos.any { listener.isSelected(it.filePath) } && !listener.canSelectMore()) {
            if (MyApplication.getInstance()!!.processingMode == MyApplication.ProcessingMode.BOTH) listener.onWatchRewardClick()
            return
        }
        // Unmarking never asks for consent; only the tapped row is rebound.
        listener.onVideoToggled(video, !marked)
        adapter!!.notifyItemChanged(position)
    }

    inner class VideoAdapter : RecyclerView.Adapter<VideoAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val thumbnail: ImageView = view.findViewById(R.id.iv_video_thumbnail)
            val name: TextView = view.findViewById(R.id.tv_video_name)
            val duration: TextView = view.findViewById(R.id.tv_video_duration)
            val mark: CheckBox = view.findViewById(R.id.cb_video_selected)
        }

        override fun getItemCount(): Int = videos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_picker_video, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val video = videos[position]
            holder.name.text = video.getFileName()
            holder.duration.text = video.getDuration()
            // The check state comes from the listener on every bind, so recycled rows never keep
            // an old mark.
            holder.mark.isChecked = listener?.isSelected(video.filePath) == true
            Glide.with(holder.thumbnail).load(video.filePath).placeholder(R.color.picker_thumbnail).into(holder.thumbnail)
            // The position is read when the tap happens, not when the row was bound, so it stays
            // current after the list changes.
            holder.itemView.setOnClickListener { onVideoClicked(video, holder.bindingAdapterPosition) }
        }
    }

    companion object {
        /**
         * The columns the query asks for; each row's cursor is handed to VideoFile.
         */
        private val PROJECTION = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION
        )
    }
}
