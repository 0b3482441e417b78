package hd

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.PremiumActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.technozer.customadstimer.AdManager

/**
 * A dialog button that starts something which takes a while: the button gives way to the progress
 * bar until it ends. Code 1 is home's "watch an ad" in the reward dialog: the reward unlocks the
 * chosen tool (is_rewarded) and starts it. Code 2 is the premium screen's retry in its no-internet
 * dialog: once online, the dialog closes and the screen sets up billing and its offers.
 */
class RetryClickListener(
    private val progressBar: ProgressBar,
    private val button: Button,
    private val activity: Activity,
    private val dialog: Dialog,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        button.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        if (code == 1) {
            AdManager.showRewardedAd(activity, SetAdData.REWARD_ID_1, SetAdData.REWARD_ID_2, SetAdData.REWARD_ID_3, {
                activity.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_rewarded", true).commit()
                dialog.dismiss()
                (activity as HomeScreenActivity).startSelectedTool()
            }, {
                progressBar.visibility = View.GONE
                button.visibility = View.VISIBLE
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            })
        } else if (code == 2) {
            if ((activity as PremiumActivity).isNetworkAvailable()) {
                dialog.dismiss()
                activity.setupBilling()
            } else {
                progressBar.visibility = View.GONE
                button.visibility = View.VISIBLE
                Toast.makeText(activity, R.string.please_check_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
