package id

import android.app.Activity
import android.content.ContentUris
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressedFile
import java.io.File

/**
 * The rows of a list of finished outputs. A tap hands the position to the listener, or, while
 * selecting, marks or unmarks the row in selectedItems (position to true; unmarked rows are
 * removed). The list given to setItems is kept, not copied, so deleteItem shrinks the caller's list
 * too. The caller attaches the adapter to its RecyclerView.
 */
class QueueController(
    private val activity: Activity,
    private val listener: ItemClickListener,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<QueueController.Holder>() {

    interface ItemClickListener {
        fun onItemClicked(position: Int)
    }

    private var items: MutableList<CompressedFile> = ArrayList()

    /** Rows may be dragged or swiped away (the queue screen turns both off when its tab is left). */
    @JvmField
    var dragEnabled = false

    @JvmField
    var swipeEnabled = false

    @JvmField
    var selecting = false

    @JvmField
    var allSelected = false

    @JvmField
    val selectedItems = SparseBooleanArray()

    fun setItems(list: MutableList<CompressedFile>) {
        items = list
        refresh()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /** Deletes the output file and its provider row, and drops the item from the list. */
    fun deleteItem(activity: Activity, item: CompressedFile) {
        File(item.filePath).delete()
        activity.contentResolver.delete(ContentUris.withAppendedId(CustomContentProvider.CONTENT_URI, item.id.toLong()), null, null)
        items.remove(item)
        refresh()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_compressed_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = File(items[position].filePath)
        holder.name.text = file.name
        holder.size.text = FileShareHelper.formatSize(file.length())
        holder.check.visibility = if (selecting) View.VISIBLE else View.GONE
        holder.check.isChecked = selectedItems.get(position)
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            if (!selecting) {
                listener.onItemClicked(at)
                return@setOnClickListener
            }
            if (selectedItems.get(at)) selectedItems.delete(at) else selectedItems.put(at, true)
            notifyItemChanged(at)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_file_name)
        val size: TextView = view.findViewById(R.id.tv_file_size)
        val check: CheckBox = view.findViewById(R.id.cb_select)
    }
}
