package base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import com.arthenica.mobileffmpeg.Config
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.BaseActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.services.VideoConverterService
import com.dorledor.videocompressor.utils.PreferenceUtils
import com.technozer.customadstimer.AdManager
import java.io.File

/**
 * The base of the single-file tool screens (reverse, rotate/flip, mute, loop, GIF to video): shows
 * the screen's binding, then lets it set itself up. It holds the steps they share: asking for the
 * output name, the rewarded unlock, the cancel question, and starting, feeding and stopping the
 * converter service.
 */
abstract class ViewBindingActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : BaseActivity() {

    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    abstract fun setupViews()

    /** The step the screen chose before an ad or a dialog, run when that ad or dialog is over. */
    abstract fun runPendingAction()

    abstract fun onNameConfirmed(fileName: String)

    abstract fun onCancelProcess()

    open fun onNameDialogCancelled() {}

    /** Asks for the output's name, offering the input's; a blank name is refused. */
    fun showNameDialog(name: String?, path: String?) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_save_filename_type)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val input = dialog.findViewById<EditText>(R.id.et_input_filename)
        input.setText(name ?: path?.let { File(it).nameWithoutExtension })
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
            onNameDialogCancelled()
        }
        dialog.findViewById<View>(R.id.btn_done).setOnClickListener {
            val text = input.text.toString()
            if (text.isBlank()) {
                input.error = getString(R.string.invalid_file_name)
            } else {
                dialog.dismiss()
                onNameConfirmed(text)
            }
        }
        if (!isFinishing) dialog.show()
    }

    /** A rewarded ad unlocks the chosen step (is_rewarded) and runs it; without one, a toast. */
    fun requestAds() {
        AdManager.showRewardedAd(this, SetAdData.REWARD_ID_1, SetAdData.REWARD_ID_2, SetAdData.REWARD_ID_3, {
            getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("is_rewarded", true).commit()
            runPendingAction()
        }, {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        })
    }

    fun showCancelDialog() {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(R.string.cancel_process_msg)
            .setPositiveButton(R.string.yes) { _, _ -> onCancelProcess() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /** The flag that tells the app a single-file job is running. */
    fun setProcessActive(active: Boolean) {
        PreferenceUtils.setBoolean(this, "single_process_status_active", active)
    }

    /** Starts the bound converter service too, so that it runs on when this screen goes away. */
    fun startConverterService() {
        try {
            startService(Intent(this, VideoConverterService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the command and its job to the bound service; its notification then reopens this
     * screen with the extras it was opened with, marked as coming from the notification.
     */
    fun runFfmpegOnThread(service: VideoConverterService?, info: CompressingFileInfo?, command: Array<String?>) {
        service!!.startConversion(command, info!!)
        service.updateNotificationIntent(Intent(this, javaClass).putExtras(intent))
        setProcessActive(true)
    }

    fun stopConverterService(service: VideoConverterService?) {
        if (service != null) {
            service.stopConversion(true)
        } else {
            stopService(Intent(this, VideoConverterService::class.java))
        }
        Config.enableStatisticsCallback(null)
        Config.resetStatistics()
    }

    /**
     * At destroy: the screen stops listening and unbinds, so a job still running goes on without
     * it and the service records it itself. Unbinding throws when not bound, hence the catch.
     */
    fun releaseConverterService(service: VideoConverterService?, connection: ServiceConnection) {
        service?.listener = null
        try {
            unbindService(connection)
        } catch (e: Exception) {
        }
    }

    /** After a cancel: the service, whose job is stopped, goes too. */
    fun resetRanges() {
        stopService(Intent(this, VideoConverterService::class.java))
    }

    /** The file's size for the outputs list, e.g. "1.5 MB"; empty without a path. */
    fun getFileSize(path: String?): String = if (path == null) "" else FileShareHelper.formatSize(File(path).length())
}
