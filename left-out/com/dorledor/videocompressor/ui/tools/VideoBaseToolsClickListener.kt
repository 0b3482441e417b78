/*
 * Handles the clicks of the base tools screen with one listener class whose action id, fixed at
 * construction, selects the behaviour. Dropdown branches open a DropDownMenu with a
 * VideoBaseToolsCallback, turn an arrow icon to 180 degrees and attach a ToolsDismissListener that
 * turns it back. Trim dialogs are seeded from the current range selector values, and the final
 * branch gates processing on a range check before starting InitListenerAction.
 */
package com.dorledor.videocompressor.ui.tools

import android.view.Gravity
import android.view.View

import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.ads.AdsManager
import com.dorledor.videocompressor.model.predefine.PROCESS
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.dropdown.DropDownMenu
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.showErrorToast

class VideoBaseToolsClickListener(private val activity: VideoBaseToolsActivity, private val actionId: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                // With the toolbar layout visible, the crop screen is reached through
                // ToolsActionCallback id 0, passed to the interstitial ad call; otherwise it opens
                // directly, without prepareCrop.
                if (activity.binding!!.toolbarBinding.layout.visibility == View.VISIBLE) {
                    AdsManager.showInterstitialAd(activity, activity.getString(R.string.save_action), ToolsActionCallback(activity, 0))
                }else {
                    VideoCropActivity.isSingleTask = true
                    activity.openActivity(VideoCropActivity::class.java)
                }
            }
            1 -> {
                activity.mediaPlayer?.let {
                    when {
                        it.isPlaying() -> it.pause(activity.binding!!.iconT)
                        else -> it.start(activity.binding!!.iconT)
                    }
                }
            }
            3 -> {
                val popupWindow = DropDownMenu(activity, 1, null, VideoBaseToolsCallback(activity, 8))
                val location = IntArray(2)
                with(activity) { binding!!.optionLayoutY.getLocationInWindow(location) }
                // Places the popup above the option: with location [40, 1200] and a root layout
                // height of 300, it shows at x 40, y 900.
                val y = location[1] - activity.binding!!.rootLayout.height
                val x = location[0]
                popupWindow.showAtLocation(activity.binding!!.optionLayoutY, Gravity.NO_GRAVITY, x, y)
                DialogManager.setupPopupView(popupWindow.contentView)
                this.activity.binding!!.iconQ.animate().rotation(180f).setDuration(200).start()
                // Dismiss listener id 0 rotates iconQ back to 0 degrees.
                popupWindow.setOnDismissListener(ToolsDismissListener(activity, 0))
            }
            2 -> {
                val popupWindow = DropDownMenu(
                    activity, 3, null,
                    VideoBaseToolsCallback(activity, 9)
                )
                popupWindow.showAsDropDown(activity.binding!!.optionLayoutX)
                DialogManager.setupPopupView(popupWindow.contentView)
                this.activity.binding!!.iconN.animate().rotation(180f).setDuration(200).start()
                // Listener id 1 does the same for iconN.
                popupWindow.setOnDismissListener(ToolsDismissListener(activity, 1))
            }
            4 -> {
                activity.onBackClicked()
            }
            5 -> {
                // Both trim branches pass the current selector minimum and maximum and the video
                // duration divided by 1000; they differ only in the boolean flag and in the
                // callback id, 7 here and 6 below.
                val duration = VideoBaseToolsActivity.currentVideo().duration / 1000
                activity.run {
                    DialogManager.showTrimTimeDialog(
                        this,
                        Pair(binding!!.trimLayoutBinding.rangeSelector.minValue.toLong(), binding!!.trimLayoutBinding.rangeSelector.maxValue.toLong()),
                        duration,
                        true,
                        VideoBaseToolsCallback(activity, 7)
                    )
                }
            }
            6 -> {
                val duration = VideoBaseToolsActivity.currentVideo().duration / 1000
                activity.run {
                    DialogManager.showTrimTimeDialog(
                        this,
                        Pair(binding!!.trimLayoutBinding.rangeSelector.minValue.toLong(), binding!!.trimLayoutBinding.rangeSelector.maxValue.toLong()),
                        duration,
                        false,
                        VideoBaseToolsCallback(activity, 6)
                    )
                }
            }
            // Ids 7 and 8 both run the same range click handling.
            7 -> {
                activity.handleRangeClick()
            }
            8 -> {
                activity.handleRangeClick()
            }
            else -> {
                // Pauses playback first; for the volume process an invalid trim range stops with
                // an error toast, and every other case goes on to InitListenerAction.
                activity.mediaPlayer?.pause(activity.binding!!.iconS)
                if (activity.typeProcess == PROCESS.VIDEO_VOLUME && Constants.isInvalidRange(activity.binding!!.trimLayoutBinding.rangeSelector)) {
                    activity.showErrorToast(activity.getString(R.string.volume_error_mess, activity.getString(R.string.trim_video), 1))
                }else {
                    InitListenerAction(activity).onComplete()
                }
            }
        }
    }
}
