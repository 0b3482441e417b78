/*
 * Inflates the rotate screen's layout and builds ActivityVideoRotateBinding by hand, looking up
 * each required child by id in a fixed order. Being a function from LayoutInflater to the binding,
 * it is what VideoRotateActivity passes to ViewBindingActivity. Included layouts are wrapped in
 * their own binding classes, and a few ids are only checked for presence and not kept. If any
 * lookup returns null, the run block is left early and the method throws with the name of the id
 * that failed.
 */
package com.dorledor.videocompressor.ui

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivityVideoRotateBinding
import com.dorledor.videocompressor.databinding.LayoutBannerAdBinding
import com.dorledor.videocompressor.databinding.LayoutProcessingBinding
import com.dorledor.videocompressor.databinding.LayoutProgressIndicatorBinding
import com.dorledor.videocompressor.databinding.LayoutTopHeaderBinding
import utils.AppUtils

object VideoRotateActivityBindingInflater : (LayoutInflater) -> ActivityVideoRotateBinding {
    override fun invoke(inflater: LayoutInflater): ActivityVideoRotateBinding {
        // No parent is given, so nothing is attached here; the root is returned inside the
        // binding.
        val rootView = inflater.inflate(R.layout.activity_video_rotate, null, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.banner_container_video_rotate
        // Every lookup ends in ?: return@run, which leaves only this block. The return inside it
        // is the one way out that does not throw.
        run {
            val bannerContainerVideoRotate =
                AppUtils.findChildViewById(rootView, id) as LinearLayout? ?: return@run
            id = R.id.btn_empty_back
            // Presence check only: the view must exist but is not stored in the binding.
            AppUtils.findChildViewById(rootView, id) as ImageView? ?: return@run
            id = R.id.btnSaveRotate
            val btnSaveRotate = AppUtils.findChildViewById(rootView, id) as RelativeLayout? ?: return@run
            id = R.id.default_banner_ad
            val defaultBannerAd = AppUtils.findChildViewById(rootView, id) ?: return@run
            // Included layouts are bound through their generated binding classes.
            val defaultBannerAdBinding = LayoutBannerAdBinding.bind(defaultBannerAd)
            id = R.id.flipHorizontal
            val flipHorizontal = AppUtils.findChildViewById(rootView, id) as AppCompatImageView? ?: return@run
            id = R.id.flipVertical
            val flipVertical = AppUtils.findChildViewById(rootView, id) as AppCompatImageView? ?: return@run
            id = R.id.imgRotate
            AppUtils.findChildViewById(rootView, id) as ImageView? ?: return@run
            id = R.id.playVideo
            val playVideo = AppUtils.findChildViewById(rootView, id) as ImageView? ?: return@run
            id = R.id.progressIndicator
            val progressIndicator = AppUtils.findChildViewById(rootView, id) ?: return@run
            val progressIndicatorBinding = LayoutProgressIndicatorBinding.bind(progressIndicator)
            id = R.id.rotateLeft
            val rotateLeft = AppUtils.findChildViewById(rootView, id) as AppCompatImageView? ?: return@run
            id = R.id.rotateProgress
            val rotateProgress = AppUtils.findChildViewById(rootView, id) ?: return@run
            val rotateProgressBinding = LayoutProcessingBinding.bind(rotateProgress)
            id = R.id.rotateRight
            val rotateRight = AppUtils.findChildViewById(rootView, id) as AppCompatImageView? ?: return@run
            id = R.id.rotateVideoView
            val rotateVideoView = AppUtils.findChildViewById(rootView, id) as PlayerView? ?: return@run
            id = R.id.rrBottom
            val rrBottom = AppUtils.findChildViewById(rootView, id) as RelativeLayout? ?: return@run
            id = R.id.ry_ad_container
            AppUtils.findChildViewById(rootView, id) as RelativeLayout? ?: return@run
            id = R.id.ry_list_empty_message
            AppUtils.findChildViewById(rootView, id) as RelativeLayout? ?: return@run
            id = R.id.seekVideoPlay
            val seekVideoPlay = AppUtils.findChildViewById(rootView, id) as SeekBar? ?: return@run
            id = R.id.topHeaderView
            val topHeaderView = AppUtils.findChildViewById(rootView, id) ?: return@run
            val topHeaderViewBinding = LayoutTopHeaderBinding.bind(topHeaderView)
            id = R.id.tvEndVideoDuration
            val tvEndVideoDuration = AppUtils.findChildViewById(rootView, id) as TextView? ?: return@run
            id = R.id.tvRotate
            AppUtils.findChildViewById(rootView, id) as TextView? ?: return@run
            id = R.id.tvStartVideoDuration
            val tvStartVideoDuration = AppUtils.findChildViewById(rootView, id) as TextView? ?: return@run
            id = R.id.videoThumb
            val videoThumb = AppUtils.findChildViewById(rootView, id) as ImageView? ?: return@run
            // Argument order must match the ActivityVideoRotateBinding constructor. The root cast
            // requires the layout's top element to be a ConstraintLayout.
            return ActivityVideoRotateBinding(
                rootView as ConstraintLayout,
                bannerContainerVideoRotate,
                btnSaveRotate,
                defaultBannerAdBinding,
                flipHorizontal,
                flipVertical,
                playVideo,
                progressIndicatorBinding,
                rotateLeft,
                rotateProgressBinding,
                rotateRight,
                rotateVideoView,
                rrBottom,
                seekVideoPlay,
                topHeaderViewBinding,
                tvEndVideoDuration,
                tvStartVideoDuration,
                videoThumb
            )
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
