/*
 * Binds rows inflated from the param_item layout to a RecyclerView, wrapping each row in a plain
 * ViewHolder that holds nothing beyond its view.
 */
package com.telriro.premiumhelper.ui.settings.secret.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.R

class ParamsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        throw NullPointerException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.param_item, parent, false)
        return ViewHolder(view).apply {
            itemView.findViewById<TextView>(R.id.param_name)
            itemView.findViewById<TextView>(R.id.param_value)
        }
    }

    /**
     * Declares no methods, so implementing it adds no callback obligations.
     */
    interface OnClickListener

    /**
     * Holds only the inflated row; its name and value views are reached through itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
