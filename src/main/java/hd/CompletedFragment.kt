/*
 * Shows the compression history from the app's content provider as a list. onViewCreated finds the
 * RecyclerView, init builds the QueueController adapter over it, and reset queries the provider
 * and hands the kept rows to the adapter. A tap opens VideoPlayActivity with that row's details as
 * extras.
 */
package hd

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressedFile
import id.QueueController
import java.io.File

/**
 * The queue screen's "Compressed" tab: the videos that compressions wrote (the history rows whose
 * file still exists, newest first); a tap plays one with its sizes.
 */
class CompletedFragment : Fragment(), QueueController.ItemClickListener {
    /**
     * The rows shown, in the adapter's order. onItemClicked indexes into this list, so it is
     * replaced in the same step as setItems.
     */
    @JvmField var list = ArrayList<CompressedFile>()
    @JvmField var adapter: QueueController? = null

    /** The list's RecyclerView; the adapter can be made once it exists. */
    @JvmField var factory: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_completed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        factory = view.findViewById(R.id.rv_compressed)
        init()
        reset()
    }

    fun init() {
        // factory must already be set, since it is dereferenced here; calling init before
        // onViewCreated throws.
        adapter = QueueController(requireActivity(), this, factory!!)
        factory!!.layoutManager = LinearLayoutManager(requireContext())
        factory!!.adapter = adapter
    }

    /** Reads the history again and shows it. */
    fun reset() {
        // Without a context, as when the fragment is detached, reset does nothing.
        val context = context ?: return
        val files = ArrayList<CompressedFile>()
        // Columns are read by position: 0 id, 1 output path, 2 input path, 3 input resolution, 4
        // input size, 5 output size, 6 output resolution. A null cursor leaves the list empty, so
        // the empty note shows.
        context.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(1)
                // MP3 outputs are left out, as are rows with no path or whose file is gone.
                if (path == null || path.endsWith(".mp3") || !File(path).exists()) continue
                // Inserting at index 0 reverses the cursor order, so rows read as A, B, C show as
                // C, B, A.
                files.add(0, CompressedFile().apply {
                    id = cursor.getInt(0)
                    filePath = path
                    inputfilepath = cursor.getString(2)
                    inputresolution = cursor.getString(3)
                    inputfilesize = cursor.getString(4)
                    outputfilesize = cursor.getString(5)
                    outputresolution = cursor.getString(6)
                })
            }
        }
        list = files
        adapter?.setItems(list)
        // If the view is already gone, only the list and adapter change.
        view?.findViewById<TextView>(R.id.tv_compressed_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClicked(position: Int) {
        // A position past the end of the list is ignored.
        val item = list.getOrNull(position) ?: return
        startActivity(Intent(requireContext(), VideoPlayActivity::class.java)
            .putExtra("video_path", item.filePath)
            .putExtra("inputresolution", item.inputresolution)
            .putExtra("inputfilesize", item.inputfilesize)
            .putExtra("outputfilesize", item.outputfilesize)
            .putExtra("outputresolution", item.outputresolution)
            .putExtra("inputfilepath", item.inputfilepath)
            .putExtra("id", item.id)
            .putExtra("startedFromNotification", false))
    }
}
