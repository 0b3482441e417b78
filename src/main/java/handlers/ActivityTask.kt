package handlers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorledor.videocompressor.R

/**
 * The posted steps of VideoPlayActivity, by code: 0 the inline player resumed, so its thumbnail and
 * play button go; 1 the fullscreen player started, so its play button goes; 7 the rate prompt,
 * whose "rate" opens the app's store page and marks the app rated (pref "isRated"); settings' "rate us"
 * shows the same prompt.
 */
class ActivityTask(private val activity: Activity, private val code: Int) : Runnable {

    override fun run() {
        when (code) {
            0 -> {
                activity.findViewById<View>(R.id.ry_thumb_container).visibility = View.GONE
                activity.findViewById<View>(R.id.iv_play).visibility = View.INVISIBLE
            }
            1 -> activity.findViewById<View>(R.id.ivPlayPause).visibility = View.INVISIBLE
            7 -> if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now) { _, _ -> rate() }
                    .setNegativeButton(R.string.later, null)
                    .show()
            }
        }
    }

    private fun rate() {
        activity.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit().putBoolean("isRated", true).apply()
        val page = "details?id=" + activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$page")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$page")))
        }
    }
}
