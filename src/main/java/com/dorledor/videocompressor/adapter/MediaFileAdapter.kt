/*
 * Binds the picked media files to rows that reuse the queue's row layout. The second text view,
 * the queue's state slot, holds the file's length and size instead. Since mediaFiles is a public
 * var, the adapter must be notified after it changes before the rows update.
 */
package com.dorledor.videocompressor.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.model.MediaFile

/** The selected files, each with its name, length and size. */
class MediaFileAdapter(private val activity: Activity) : RecyclerView.Adapter<MediaFileAdapter.Holder>() {
    /**
     * Starts empty, so the list shows no rows until files are set.
     */
    var mediaFiles: ArrayList<MediaFile> = ArrayList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_queue_name)
        val details: TextView = view.findViewById(R.id.tv_queue_state)
    }

    /**
     * Inflates with the activity's inflater rather than the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_queue_process, parent, false))

    override fun getItemCount(): Int = mediaFiles.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = mediaFiles[position]
        holder.name.text = file.getFileNameWithExtension()
        // The length and size share one text, parted by two spaces.
        holder.details.text = file.getDuration() + "  " + file.getSize()
    }
}
