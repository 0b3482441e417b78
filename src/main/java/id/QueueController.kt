package id

import android.app.Activity
import android.content.ContentUris
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressedFile
import java.io.File

/**
 * A list of finished outputs (name, original and compressed size) on the given RecyclerView. A tap
 * goes to the listener, or, while selecting, marks the row for deletion.
 */
class QueueController(
    private val activity: Activity,
    private val listener: ItemClickListener,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<QueueController.Holder>() {

    interface ItemClickListener {
        fun onItemClicked(position: Int)
    }

    private var items: MutableList<CompressedFile> = ArrayList()
    @JvmField var dragEnabled = false
    @JvmField var swipeEnabled = false
    @JvmField var selecting = false
    @JvmField var allSelected = false
    @JvmField var selectedItems = SparseBooleanArray()

    init {
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = this
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_queue_name)
        val sizes: TextView = view.findViewById(R.id.tv_queue_state)
    }

    fun setItems(list: List<CompressedFile>) {
        items = ArrayList(list)
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun refresh() {
        if (allSelected) items.indices.forEach { selectedItems.put(it, true) }
        notifyDataSetChanged()
    }

    /** Deletes the output file and its history row, and drops it from the list. */
    fun deleteItem(activity: Activity, item: CompressedFile) {
        item.filePath?.let { File(it).delete() }
        activity.contentResolver.delete(ContentUris.withAppendedId(CustomContentProvider.CONTENT_URI, item.id.toLong()), null, null)
        items.remove(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_queue_process, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.filePath?.let { File(it).name }
        holder.sizes.text = item.inputfilesize + " → " + item.outputfilesize
        holder.itemView.isActivated = selecting && selectedItems.get(position)
        holder.itemView.setBackgroundResource(if (holder.itemView.isActivated) R.color.colorAccent else android.R.color.transparent)
        holder.itemView.setOnClickListener {
            if (selecting) {
                selectedItems.put(position, !selectedItems.get(position))
                notifyItemChanged(position)
            } else {
                listener.onItemClicked(position)
            }
        }
    }
}

/** Hands a queue screen's list its new contents. */
fun interface QueueCallback {
    fun onResult(list: ArrayList<*>)
}
