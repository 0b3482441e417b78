package hd

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.ProcessListAdapter
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.AddToQueueVideoListActivity
import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.model.MultiProcess
import id.QueueCallback

/**
 * The queue screen's "Compressing" tab: the queued files with how far each is, or a note that none
 * waits, and the button that picks more videos to compress.
 */
class CompressingFragment : Fragment() {
    @JvmField var openedFromNotification = false
    @JvmField var mProgressDialog: Dialog? = null
    @JvmField var callback: QueueCallback? = QueueCallback { list ->
        @Suppress("UNCHECKED_CAST")
        startProcessing(false, null, list as ArrayList<MultiProcess>)
    }
    private val adapter = ProcessListAdapter(ArrayList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_compressing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rv_queue)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        view.findViewById<View>(R.id.btn_add_videos).setOnClickListener {
            startActivity(Intent(requireContext(), FilePickerActivity::class.java))
        }
        refresh()
    }

    /** Shows the queue as the screen holds it. */
    fun refresh() {
        val queue = (activity as AddToQueueVideoListActivity?)?.processManager ?: return
        startProcessing(false, null, ArrayList(queue.processes()!!))
    }

    /** Shows these files; with isNext a new one has started, and the list moves to it. */
    fun startProcessing(isNext: Boolean, current: MultiProcess?, items: ArrayList<MultiProcess>) {
        adapter.processes = items
        adapter.notifyDataSetChanged()
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_queue_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        if (isNext && current != null) root.findViewById<RecyclerView>(R.id.rv_queue).scrollToPosition(items.indexOf(current).coerceAtLeast(0))
    }
}
