/*
 * Turns the queued processes into RecyclerView rows, each built from item_queue_process, showing
 * the input file's name and a state text picked from the process's status. The adapter reads the
 * processes var on every count and bind. After the list is replaced, the adapter must be notified
 * before the rows change.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.model.MultiProcess
import status.CompressionStatus

/** The queue's files, each with how far it is: waiting, its percentage, done or failed. */
class ProcessListAdapter(var processes: List<MultiProcess>) : RecyclerView.Adapter<ProcessListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_queue_name)
        val state: TextView = view.findViewById(R.id.tv_queue_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_queue_process, parent, false))

    override fun getItemCount(): Int = processes.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = processes[position].compressingFileInfo
        holder.name.text = info?.inputFileName
        // A process without file info, or with any other status, falls through to the waiting
        // text.
        holder.state.text = when (info?.compressionProcessStatus) {
            // A percentage of 42 shows as "42%".
            CompressionStatus.ON_PROGRESS -> "${info.compressionProcessPercentrage1}%"
            CompressionStatus.SUCCESS -> holder.itemView.context.getString(R.string.completed)
            CompressionStatus.FAILED -> holder.itemView.context.getString(R.string.failed)
            else -> holder.itemView.context.getString(R.string.queue_waiting)
        }
    }
}
