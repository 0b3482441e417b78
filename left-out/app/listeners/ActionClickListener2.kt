/*
 * Turns a single click into one of several actions, chosen by the action code passed in with three
 * untyped arguments that each branch casts to its own types. Branch 0 opens a dialog for editing
 * the names of several files. Branch 1 starts a rewarded flow, branch 2 reads a size limit, branch
 * 3 opens a log entry and branch 4 sends feedback. Any other code handles a tap in the secret
 * settings list. A cast fails with ClassCastException when the arguments do not match the code.
 */
package app.listeners

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import app.factory.DefaultsFactory
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adapter.EditMultiFileAdapter
import com.dorledor.videocompressor.databinding.DialogFileNameBinding
import com.dorledor.videocompressor.databinding.DialogFitToMailSizeBinding
import com.dorledor.videocompressor.databinding.DialogRewardBinding
import com.dorledor.videocompressor.ui.dialog.DelayedEnableRunnable
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.utils.gone
import com.dorledor.videocompressor.utils.invisible
import com.dorledor.videocompressor.utils.isNetworkAvailable
import com.dorledor.videocompressor.utils.visible
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.support.ContactSupportActivity
import com.telriro.premiumhelper.ui.settings.PHSettingsActivity
import com.telriro.premiumhelper.ui.settings.Settings
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import com.telriro.premiumhelper.ui.settings.secret.`PhSecretSettingsActivity$initItems$1$1`
import com.telriro.premiumhelper.ui.settings.secret.SecretAdapter
import com.telriro.premiumhelper.ui.settings.secret.adapters.LogsAdapter
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugDataManagerImpl
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugModeDialog
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugOverlayManager
import com.telriro.premiumhelper.ui.settings.secret.fragments.LogsFragment
import com.telriro.premiumhelper.ui.settings.secret.fragments.`LogsFragment$setupViews$1$1$logsAdapter$1`
import com.telriro.premiumhelper.ui.settings.secret.model.LogItem
import com.telriro.premiumhelper.ui.settings.secret.model.SecretItem
import java.lang.ref.Reference
import java.util.ArrayList

/**
 * The meaning of target, data and extra depends on action, so each caller must pass them in the
 * order that branch casts them.
 */
class ActionClickListener2(
    private val target: Any?,
    private val data: Any?,
    private val extra: Any?,
    private val action: Int
) : View.OnClickListener {

    /**
     * Maps the size dialog's arguments to target = activity, data = binding, extra = callback,
     * which is the order branch 2 expects.
     */
    constructor(
        dialogFitToMailSizeBinding: DialogFitToMailSizeBinding,
        activity: Activity,
        callback: (Int) -> Unit
    ) : this(activity, dialogFitToMailSizeBinding, callback, action = 2)

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // data must be the mutable ArrayList of files; it is copied below and never
                // changed here.
                val files = data as java.util.ArrayList<Any?>
                val callback = CreationFilter(files, 0)
                val activity = target as Activity
                // The dialog is only built while the activity is alive, but the confirm button
                // below is disabled in either case.
                if (!activity.isFinishing) {
                    val dialog = Dialog(activity, 2132017468)
                    val root = activity.layoutInflater.inflate(2131558494, null, false)
                    // A missing child view fails the same way a generated view binding does
                    val doneButton = ViewBindings.a(2131362006, root) as AppCompatTextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(2131362006)
                        )
                    val fileListView = ViewBindings.a(2131362552, root) as ListView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + root.resources.getResourceName(2131362552)
                        )
                    val layout = root as LinearLayout
                    dialog.setContentView(layout)
                    dialog.setCanceledOnTouchOutside(true)
                    DialogManager.setupDialog(dialog, layout)
                    // Edits go into editedFiles through FileNameEditCallback, while the adapter
                    // gets its own copy. The done button saves from editedFiles, and the original
                    // list stays untouched.
                    val editedFiles = ArrayList(files)
                    fileListView.adapter = EditMultiFileAdapter(
                        activity,
                        ArrayList(files),
                        FileNameEditCallback(editedFiles, 0)
                    )
                    doneButton.setOnClickListener(
                        SaveFileNamesClickListener(editedFiles, activity, callback, dialog)
                    )
                    dialog.show()
                }

                (extra as DialogFileNameBinding).btnConfirm.isEnabled = false

                // btnConfirm stays disabled until DelayedEnableRunnable runs on the main looper
                // 1000 ms later.
                android.os.Looper.getMainLooper()?.let {
                    Handler(it).postDelayed(DelayedEnableRunnable((extra)), 1000)
                }

            }
            1 -> {
                // With no network the click only shows a toast. No view changes and the dialog
                // stays open.
                if (!(target as Activity).isNetworkAvailable()) {
                    Toast.makeText(
                        target,
                        target.getString(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                val binding = data as DialogRewardBinding
                // The progress bar replaces the ad text and icon, and all three buttons are
                // disabled so they cannot be tapped again while the callback runs.
                binding.progressBar.visible()
                binding.tvWatchAd.gone()
                binding.tvRewardInfo.gone()
                binding.ivAdIcon.invisible()
                binding.btnWatchAd.setEnabled(false)
                binding.btnCancel.setEnabled(false)
                binding.btnPremium.setEnabled(false)

                (extra as () -> Unit).invoke()
                // The callback runs before the dialog is dismissed.
                DialogManager.dismissDialog()
            }
            // An empty or non-numeric size shows a toast and keeps the dialog open.
            2 -> {
                // For example, "25" gives 25, while "", "2.5" or "abc" give null and lead to the
                // toast.
                val text = (data as DialogFitToMailSizeBinding).etSize.text.toString()
                val size = text.toIntOrNull()

                if (size == null) {
                    Toast.makeText(
                        target as Activity,
                        target.getString(R.string.file_size_empty),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                // The size is parsed before the dialog is dismissed, so only a value that fits
                // an int reaches the callback.
                DialogManager.dismissDialog()

                (extra as (Int) -> Unit).invoke(size)
                // After the callback, the next dialog is shown with DefaultsFactory(2).
                DialogManager.showNextDialog(target as Activity, DefaultsFactory(2))
            }
            3 -> {
                val position =
                    (extra as LogsAdapter.ViewHolder).getAdapterPosition()
                // getAdapterPosition returns -1 (NO_POSITION) while the holder is not bound to a
                // position, so such a tap is ignored rather than indexing the list.
                if (position < 0) return
                val logItem = (data as List<LogItem>)[position]
                (target as `LogsFragment$setupViews$1$1$logsAdapter$1`).a(logItem)
            }
            4 -> {
                val feedbackAction =
                    PremiumHelper.a().F
                // The email is read from the activity's input at click time, and the type and
                // description come fixed from the constructor.
                val email = (target as ContactSupportActivity).n().getText()
                    .toString()
                val feedbackType = data as String
                val description = extra as String

                feedbackAction.d(target, feedbackType, description, email)
                // The activity is finished straight after the call returns.
                target.finish()
            }
            else -> {
                val adapterPosition =
                    (extra as SecretAdapter.ViewHolder).getAdapterPosition()
                // The tapped position indexes data, which must hold SecretItem values in adapter
                // order.
                val secretItem =
                    (data as ArrayList<*>)[adapterPosition] as SecretItem

                val activity = (target as `PhSecretSettingsActivity$initItems$1$1`).a
                val itemId = secretItem.a
                // Exactly one branch runs per item id. PH_DEPENDENCIES, and any id that matches
                // none of the checks, leaves the click with no effect.
                if (itemId == PhSecretSettingsActivity.SecretItem.SEE_SETTINGS.id) {
                    val config = Settings.Config.Builder().a()
                    PremiumHelper.a().K
                    val intent = Intent(activity, PHSettingsActivity::class.java)
                    intent.putExtras(config.a())
                    activity.startActivity(intent)
                } else if (itemId == PhSecretSettingsActivity.SecretItem.CONSUME_ALL.id) {
                    // The result is subscribed to with an observer built around the activity, so
                    // the click returns before it completes.
                    val single = PremiumHelper.a().e()
                    single.subscribe(
                        com.telriro.premiumhelper.ui.settings.secret.b(
                            com.telriro.premiumhelper.ui.settings.secret.c_2(activity, 1)
                        )
                    )
                } else if (itemId == PhSecretSettingsActivity.SecretItem.SEND_LOGS.id) {
                    // The container view is made visible before LogsFragment is put into it by the
                    // transaction.
                    activity.d.r.visibility = View.VISIBLE
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.i(LogsFragment(), 2131362292)
                    transaction.c()
                } else if (itemId == PhSecretSettingsActivity.SecretItem.PH_VERSION.id) {
                    // Copies the version string to the clipboard and confirms with a short toast.
                    val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", "5.2.1"))
                    Toast.makeText(activity, "PH Version copied to clipboard.", Toast.LENGTH_SHORT).show()
                } else if (itemId != PhSecretSettingsActivity.SecretItem.PH_DEPENDENCIES.id) {
                    if (itemId == PhSecretSettingsActivity.SecretItem.CRASH_LOG.id) {
                        // This id ends the click by throwing a RuntimeException out of onClick.
                        throw RuntimeException("Test crash!")
                    }
                    if (itemId == PhSecretSettingsActivity.SecretItem.DEBUG_DATA_DIALOG.id) {
                        val overlayManager = PremiumHelper.a().l.value as DebugOverlayManager
                        // With no dialog created yet on the overlay manager, this id does nothing.
                        val debugDialog: DebugModeDialog? = overlayManager.c
                        if (debugDialog != null) {
                            val dataManager: DebugDataManagerImpl = overlayManager.b
                            // debugDialog.d records whether the overlay is shown, and each tap
                            // flips it, with dataManager.d set to match.
                            if (debugDialog.d) {
                                debugDialog.visibility = View.GONE
                                debugDialog.d = false
                                val activityRef: Reference<*>? = overlayManager.d
                                val decorView = (activityRef?.get() as Activity?)?.window?.decorView
                                // The dialog is only removed when its parent is this decor view. A
                                // cleared activity reference leaves it attached while the flags
                                // still switch off.
                                if (decorView != null && debugDialog.parent == decorView &&
                                    decorView is ViewGroup
                                ) {
                                    decorView.removeView(debugDialog)
                                }
                                dataManager.d = false
                            } else {
                                debugDialog.b()
                                val activityRef: Reference<*>? = overlayManager.d
                                val decorView = (activityRef?.get() as Activity?)?.window?.decorView
                                // The parent check keeps the dialog from being added to the same
                                // decor view twice. If the activity is gone, nothing is attached,
                                // yet dataManager.d still becomes true.
                                if (decorView != null && debugDialog.parent != decorView &&
                                    decorView is ViewGroup
                                ) {
                                    decorView.addView(debugDialog)
                                    debugDialog.bringToFront()
                                }
                                dataManager.d = true
                            }
                        }
                    }
                }
            }
        }
    }
}
