/*
 * Runs one of several activity actions as a plain no-argument function, chosen by the action id
 * given at construction, so it can be handed to code that takes a () -> Unit callback, such as the
 * interstitial ad call in the tools click listener. Each branch casts the ServiceActivity to the
 * activity type it uses, so pairing an id with the wrong activity throws ClassCastException when
 * the callback is invoked.
 */
package com.dorledor.videocompressor.ui.tools

import com.dorledor.videocompressor.base.ServiceActivity
import com.dorledor.videocompressor.utils.invisibleView
import com.dorledor.videocompressor.utils.showView

class ToolsActionCallback(
    private val activity: ServiceActivity,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // Crop state is prepared before the crop screen opens with its single-task flag set.
            0 -> {
                (activity as VideoBaseToolsActivity).prepareCrop()
                VideoCropActivity.isSingleTask = true
                activity.openActivity(VideoCropActivity::class.java)
            }
            1 -> {
                activity as VideoBaseToolsActivity
                // Does nothing until both the player and the adapter exist. The chunk number
                // becomes the selected index plus two: selectIndex 0 gives newIndex 1 and
                // editTextVideoChunkNumber 2, and the string round trip leaves the value
                // unchanged.
                if (activity.mediaPlayer != null && activity.adapter != null) {
                    val newIndex = (activity.adapter!!.selectIndex + 1).toString().toInt()
                    activity.editTextVideoChunkNumber = newIndex + 1
                    activity.binding!!.textViewD.alpha = 1f
                    activity.binding!!.textViewD.isEnabled = true
                    activity.refreshLoop()
                }
            }
            2 -> {
                activity.finish()
            }
            else -> {
                // Shows the encoder label, hides the custom resolution layout and disables four
                // radio buttons; if any of them was checked, the check moves to radioButtonR so a
                // disabled option never stays selected.
                activity as VideoCompressActivity
                val view = activity.binding!!.tvEncoderBeta
                view.showView()
                val resolutionLayout = activity.binding!!.clCustomResolution
                resolutionLayout.invisibleView()
                activity.binding!!.relativeLayoutU.alpha = 0.4f
                activity.binding!!.relativeLayoutT.alpha = 0.4f
                activity.binding!!.relativeLayoutS.alpha = 0.4f
                activity.binding!!.radioButtonJ.alpha = 0.4f

                activity.binding!!.radioButtonQ.isEnabled = false
                activity.binding!!.radioButtonN.isEnabled = false
                activity.binding!!.radioButtonL.isEnabled = false
                activity.binding!!.radioButtonJ.isEnabled = false

                if (activity.binding!!.radioButtonQ.isChecked) {
                    activity.binding!!.radioButtonQ.isChecked = false
                    activity.binding!!.radioButtonR.isChecked = true
                } else if (activity.binding!!.radioButtonN.isChecked) {
                    activity.binding!!.radioButtonN.isChecked = false
                    activity.binding!!.radioButtonR.isChecked = true
                } else if (activity.binding!!.radioButtonL.isChecked) {
                    activity.binding!!.radioButtonL.isChecked = false
                    activity.binding!!.radioButtonR.isChecked = true
                } else if (activity.binding!!.radioButtonJ.isChecked) {
                    activity.binding!!.radioButtonJ.isChecked = false
                    activity.binding!!.radioButtonR.isChecked = true
                }
            }
        }
    }
}
