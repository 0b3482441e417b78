/*
 * Maps each home-screen button, identified by the action code given at construction, to what
 * happens on tap. Most codes store a PROCESS value through Constants.setProcess and then call
 * HomeActivity.startProcess, so the chosen process is already stored when startProcess runs. Other
 * codes open activities, show premium offers, close the app, or check storage permission first.
 * Each instance serves a single action code.
 */
package app.listeners

import android.view.View
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.ads.AdsManager
import com.dorledor.videocompressor.model.predefine.PROCESS
import com.dorledor.videocompressor.ui.HomeActivity
import com.dorledor.videocompressor.ui.HomeAdCallback
import com.dorledor.videocompressor.ui.SettingActivity
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.mycreation.MyCreationActivity
import com.dorledor.videocompressor.ui.queue.AddToQueueActivity
import com.dorledor.videocompressor.utils.PermissionManager
import com.dorledor.videocompressor.utils.PhUtilsKt
import com.dorledor.videocompressor.utils.data.Constants

/**
 * action never changes after construction. Codes 0 to 20 have their own branch, and every other
 * value falls through to the crop branch.
 */
class HomeClickListener(@JvmField val activity: HomeActivity, @JvmField val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val homeActivity = activity
        when(action) {
            0 -> {
                // The dialog is dismissed before finishAffinity finishes this activity and the
                // activities below it in the task that share its affinity.
                DialogManager.dismissDialog()
                homeActivity.finishAffinity()
            }
            1 -> {
                Constants.setProcess(PROCESS.VIDEO_TRIM)
                homeActivity.startProcess()
            }
            2 -> {
                Constants.setProcess(PROCESS.VIDEO_SLOW)
                homeActivity.startProcess()
            }
            3 -> {
                Constants.setProcess(PROCESS.VIDEO_FAST)
                homeActivity.startProcess()
            }
            4 -> {
                Constants.setProcess(PROCESS.VIDEO_FLIP_ROTATE)
                homeActivity.startProcess()
            }
            5 -> {
                Constants.setProcess(PROCESS.VIDEO_MUTE)
                homeActivity.startProcess()
            }
            6 -> {
                Constants.setProcess(PROCESS.VIDEO_LOOP)
                homeActivity.startProcess()
            }
            7 -> {
                Constants.setProcess(PROCESS.VIDEO_REVERSE)
                homeActivity.startProcess()
            }
            8 -> {
                Constants.setProcess(PROCESS.VIDEO_VOLUME)
                homeActivity.startProcess()
            }
            9 -> homeActivity.openActivity(AddToQueueActivity::class.java)
            10 -> homeActivity.openActivity(SettingActivity::class.java)
            11 -> {
                if (PermissionManager.hasStoragePermission(homeActivity)) {
                    homeActivity.openActivity(MyCreationActivity::class.java)
                } else {
                    // Without storage permission nothing opens here; isPermissionRequested is set
                    // to true before DialogManager shows the permission dialog.
                    homeActivity.isPermissionRequested = true
                    DialogManager.showPermissionDialog(homeActivity)
                }
            }
            12 -> {
                Constants.setProcess(PROCESS.VIDEO_COMPRESS)
                homeActivity.startProcess()
            }
            13 -> {
                PhUtilsKt.logFeatureUsage("ai_tools")
                Constants.setProcess(PROCESS.SOCIAL_MEDIA)
                homeActivity.startProcess()
            }
            14 -> {
                // Codes 14, 15 and 16 all log usage under "convert_video", and codes 17 and 20
                // share "gif_converter", so the usage log alone does not tell these buttons apart.
                PhUtilsKt.logFeatureUsage("convert_video")
                Constants.setProcess(PROCESS.VIDEO_CONVERT)
                homeActivity.startProcess()
            }
            15 -> {
                PhUtilsKt.logFeatureUsage("convert_video")
                Constants.setProcess(PROCESS.VIDEO_TO_MP3)
                homeActivity.startProcess()
            }
            16 -> {
                PhUtilsKt.logFeatureUsage("convert_video")
                Constants.setProcess(PROCESS.M4A_TO_MP3)
                homeActivity.startProcess()
            }
            17 -> {
                PhUtilsKt.logFeatureUsage("gif_converter")
                Constants.setProcess(PROCESS.VIDEO_TO_GIF)
                homeActivity.startProcess()
            }
            18 -> {
                // Codes 18 and 19 make the same showPremium call and differ only in the source
                // string passed to it.
                Constants.showPremium(homeActivity, "home-no-ads-go-to-pro")
            }
            19 -> {
                Constants.showPremium(homeActivity, "home-go-to-pro")
            }
            20 -> {
                PhUtilsKt.logFeatureUsage("gif_converter")
                Constants.setProcess(PROCESS.GIF_TO_VIDEO)
                homeActivity.startProcess()
            }
            else -> {
                // Premium users start VIDEO_CROP at once. Other users get an interstitial from
                // AdsManager with HomeAdCallback(homeActivity, 1), and no process is set in that
                // case.
                if (PhUtilsKt.hasPremium()) {
                    Constants.setProcess(PROCESS.VIDEO_CROP)
                    homeActivity.startProcess()
                } else AdsManager.showInterstitial(homeActivity, homeActivity.getString(R.string.full_screen_show_ad), HomeAdCallback(homeActivity, 1))
            }
        }
    }

}
