/*
 * Runs one of five reactions of VideoCompressActivity, chosen by the constructor's type. Type 0
 * opens the player on the selected videos and type 1 starts the service. The other types show a
 * status message while turning an arrow icon back to 0 degrees. The type 3 message also decides
 * between showing the encoder dialog and re-enabling the option controls. The value must match the
 * branch's cast (Int, string array or String).
 */
package com.dorledor.videocompressor.ui.tools

import androidx.core.os.bundleOf
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.play.PlayerActivity
import com.dorledor.videocompressor.utils.hide
import com.dorledor.videocompressor.utils.setActivatedState
import com.dorledor.videocompressor.utils.show
import java.util.stream.Collectors

/**
 * Callbacks of [VideoCompressActivity]; [type] selects which one this instance handles.
 */
class VideoCompressCallback(
    private val activity: VideoCompressActivity,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val position = value as Int
                // The player receives every selected video's path, in list order, under "videos",
                // and the given index under "position".
                val videos = VideoCompressActivity.selectedVideos().stream()
                    .map { it.path }
                    .collect(Collectors.toList())
                activity.openActivity(
                    PlayerActivity::class.java,
                    false,
                    bundleOf(
                        "videos" to videos,
                        "position" to position
                    )
                )
            }

            1 -> {
                val result = value as Array<String>
                // Unlike the base tools callback, the whole array is passed on, not just its first
                // element.
                activity.startService(result)
            }

            2 -> {
                val message = value as String
                activity.run {
                    binding!!.iconE.animate().rotation(0f).setDuration(200L).start()
                    binding!!.textViewD.text = message
                }
            }

            3 -> {
                val message = value as String
                val label = activity.getString(2131952492)
                // This is a case-sensitive substring test against a string resource. A match opens
                // the encoder dialog with a type 3 ToolsActionCallback. Otherwise textViewB is
                // hidden and the option rows and radio buttons are made fully opaque and enabled.
                if (message.contains(label, false)) {
                    DialogManager.showEncoderDialog(
                        activity,
                        ToolsActionCallback(activity, 3)
                    )
                } else {
                    activity.run {
                        binding!!.textViewB.hide()
                        binding!!.containerLayout.show()
                        binding!!.relativeLayoutU.alpha = 1f
                        binding!!.relativeLayoutT.alpha = 1f
                        binding!!.relativeLayoutS.alpha = 1f
                        binding!!.radioButtonJ.alpha = 1f
                        binding!!.radioButtonQ.isEnabled = true
                        binding!!.radioButtonN.isEnabled = true
                        binding!!.radioButtonL.isEnabled = true
                        binding!!.radioButtonJ.isEnabled = true
                    }
                }
                // This block runs on both paths: the message is shown and the arrow icon turns
                // back to 0 degrees over 200 ms.
                activity.run {
                    binding!!.textViewA.text = message
                    binding!!.iconD.animate().rotation(0f).setDuration(200L).start()
                }
            }

            else -> {
                val message = value as String
                activity.run {
                    binding!!.iconF.animate().rotation(0f).setDuration(200L).start()
                    // At least one video must be selected, or indexing throws. textViewJ is
                    // activated when the message contains the first video's larger dimension; for
                    // example, 1920x1080 looks for "1920". radioButtonP is selected afterwards in
                    // every case.
                    binding!!.textViewJ.setActivatedState(
                        message.contains(
                            VideoCompressActivity.selectedVideos()[0].width
                                .coerceAtLeast(VideoCompressActivity.selectedVideos()[0].height)
                                .toString(),
                            false
                        )
                    )
                    binding!!.textViewI.text = message
                    activity.selectOption(binding!!.radioButtonP)
                }
            }
        }
    }
}
