/*
 * Runs one of three deferred UI jobs picked by the task id, each casting the activity to the type
 * its branch uses.
 */
package com.dorledor.videocompressor.ui.tools

import android.os.Handler
import android.os.Looper
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.base.ServiceActivity

class ToolsDelayedTask(private val activity: ServiceActivity, private val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> Glide.with(activity as VideoBaseToolsActivity)
                .asGif()
                .load(VideoBaseToolsActivity.currentVideo().path)
                .into(activity.binding!!.iconM)
            // Delays the compress view scroll action by a further 500 ms on the main looper.
            1 -> Looper.getMainLooper()?.let {
                Handler(it).postDelayed(ScrollCompressViewAction((activity as VideoCompressActivity)), 500)
            }
            else -> {
                activity as VideoCropActivity
                // The layout animation is scheduled before the adapter is attached, so the items
                // laid out from that adapter play the fall-down animation.
                val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down)
                activity.binding!!.recyclerView.layoutAnimation = animation
                activity.binding!!.recyclerView.scheduleLayoutAnimation()
                activity.binding!!.recyclerView.adapter = activity.cropAdapter
            }
        }
    }
}
