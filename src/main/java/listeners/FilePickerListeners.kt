package listeners

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.activity.PremiumActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.technozer.customadstimer.AdManager
import picker.FilePickerFragment

/** The picker fragment's listener: the picker activity itself. */
class FragmentListener(activity: FilePickerActivity) : FilePickerFragment.Listener by activity

/**
 * The picker's work that has to run on the main thread, by code: 0 reload the video list, 1 hide
 * the permission panel, 2 go on with the selection, 3 loading done, 4 path unreadable, 5 file
 * missing, 6 and 11 not a video, 7 and 12 loader off after the next screen opened, 8 too many files
 * for a free user (reward offer), 9 more than one file for a one-file tool, 10 the shared list is
 * read, 13 taps accepted again, 14 loader on while the next screen opens.
 */
class MainThreadTask(private val activity: FilePickerActivity, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            0 -> activity.fileListFragment?.loadVideos()
            1 -> activity.rlPermissionContainer?.visibility = View.GONE
            2 -> activity.proceedWithSelection()
            3, 7, 12 -> activity.hideLoadingIndicator()
            4 -> toast(R.string.something_went_wrong)
            5 -> toast(R.string.file_not_found)
            6, 11 -> toast(R.string.invalid_video_file)
            8 -> {
                activity.hideLoadingIndicator()
                activity.showRewardDialog(null)
            }
            9 -> {
                activity.hideLoadingIndicator()
                toast(R.string.select_only_one_file)
            }
            10 -> if (activity.getSelectedFiles()!!.isNotEmpty()) activity.proceedWithSelection()
            13 -> activity.isProcessing = false
            14 -> activity.showLoadingIndicator()
        }
    }

    private fun toast(text: Int) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}

/**
 * "Allow access" on the picker's permission panel asks for the permission that the API level
 * needs: codes 0 and 1 the video permission (API 33+), 2 and 3 the two storage permissions (the
 * even codes when a rationale is due).
 */
class PermissionClickListener(private val activity: FilePickerActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val permissions = if (code < 2) activity.mediaPermissions else activity.storagePermissions
        ActivityCompat.requestPermissions(activity, permissions, code)
    }
}

/**
 * The picker's dialog buttons: code 0 closes the "process active" warning and the picker with it,
 * code 1 ("go premium" in the reward dialog) opens the premium screen.
 */
class DialogButtonListener(private val dialog: Dialog, private val activity: FilePickerActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        if (code == 0) {
            activity.finish()
        } else {
            activity.startActivity(Intent(activity, PremiumActivity::class.java).putExtra("animation", false))
        }
    }
}

/** Reads shared (code 0) or picked (code 1) content off the main thread. */
class FileProcessingTask(private val activity: FilePickerActivity, private val data: Intent?, private val code: Int) : Runnable {
    override fun run() {
        activity.handleIncomingIntent(data)
    }
}

/**
 * "Watch an ad" in the picker's reward dialog: the button gives way to the progress bar while the
 * rewarded ad loads. The reward lifts the selection limit (is_rewarded) and reads again the files
 * that were refused, if any; a failed ad brings the button back.
 */
class RewardWatchListener(
    private val progressBar: ProgressBar,
    private val button: Button,
    private val activity: FilePickerActivity,
    private val dialog: Dialog,
    private val unprocessableFiles: Intent?,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        button.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        AdManager.showRewardedAd(activity, SetAdData.REWARD_ID_1, SetAdData.REWARD_ID_2, SetAdData.REWARD_ID_3, {
            activity.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("is_rewarded", true).commit()
            dialog.dismiss()
            if (unprocessableFiles != null) Thread(FileProcessingTask(activity, unprocessableFiles, 0)).start()
        }, {
            progressBar.visibility = View.GONE
            button.visibility = View.VISIBLE
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        })
    }
}
