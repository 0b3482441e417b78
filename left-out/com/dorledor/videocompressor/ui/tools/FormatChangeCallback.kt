/*
 * Handles results for the format change screen by variant. Variant 0 takes a position and opens
 * PlayerActivity with a Bundle holding the selected videos, each mapped through
 * VideoFormatChangeActivityVideos1, and that position. Any other variant passes an array of names
 * to startService.
 */
package com.dorledor.videocompressor.ui.tools

import android.os.Bundle
import androidx.core.os.bundleOf
import com.dorledor.videocompressor.ui.play.PlayerActivity
import java.util.stream.Collectors

public class FormatChangeCallback(private val activity: VideoFormatChangeActivity, private val variant: Int) : (Any?) -> Unit {
    public override fun invoke(params: Any?) {
        when (variant) {
            0 -> {
                val newPosition: Int = params as Int
                // Each call maps the whole selection into a fresh list, so the player receives the
                // selection as it stands at that moment.
                val videos: List<*> = VideoFormatChangeActivity.selectedVideos()
                    .stream()
                    .map(VideoFormatChangeActivityVideos1)
                    .collect(Collectors.toList())
                val bundle: Bundle = bundleOf(
                    "videos" to videos,
                    "position" to newPosition
                )
                activity.launchActivity(PlayerActivity::class.java, false, bundle)
            }
            else -> {
                // The cast is unchecked, so any value other than a String array throws
                // ClassCastException.
                val names: Array<String> = params as Array<String>
                activity.startService(names)
            }
        }
    }
}
