/*
 * Serves as one shared click listener for many screens. The kind chosen at construction picks a
 * branch in onClick, and the two untyped arguments are cast there to the adapter, binding, view
 * holder, dialog or fragment that branch needs. Most branches read the clicked holder's adapter
 * position at click time and pass it, or a value taken from the row, to a callback or selection
 * state kept on the adapter. Unmatched kinds fall into the final else branch, and a wrong argument
 * type fails with ClassCastException only when a click arrives.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.dorledor.videocompressor.adapter.GetDetailsAdapter
import com.dorledor.videocompressor.adapter.LanguageAdapter
import com.dorledor.videocompressor.adapter.LooperAdapter
import com.dorledor.videocompressor.adapter.PreviewFilesAdapter
import com.dorledor.videocompressor.adapter.SocialMediaSelectAdapter
import com.dorledor.videocompressor.adapter.SocialShareAdapter
import com.dorledor.videocompressor.databinding.DialogFileNameBinding
import com.dorledor.videocompressor.databinding.DialogRewardBinding
import com.dorledor.videocompressor.databinding.ItemGetDetailsBinding
import com.dorledor.videocompressor.databinding.ItemLooperBinding
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.dropdown.DropDownListAdapter
import com.dorledor.videocompressor.ui.mycreation.CreationAdapter
import com.dorledor.videocompressor.utils.hideKeyboard
import com.dorledor.videocompressor.utils.openPremium
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.json.expressions.Expression
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugDataManager
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugModeDialog
import com.telriro.premiumhelper.ui.settings.secret.dialog.LogEntry
import com.telriro.premiumhelper.ui.settings.secret.dialog.LogEntryAdapter
import com.telriro.premiumhelper.ui.settings.secret.fragments.LogsFragment
import com.telriro.premiumhelper.ui.settings.secret.model.LogItem

import app.util.MultiModeHandler
import lambda.ThunkDispatcher

import java.io.File

import yads.g72
import yads.n0
import yads.pb
import yads.r90
import yads.u90

/**
 * Click listener whose behaviour is selected by [kind].
 */
class ClickHandler : View.OnClickListener {
    /**
     * Second argument, cast per kind; for kind 1 it is the Activity that opens premium.
     */
    val secondary: Any?
    val kind: Int // selects which onClick body executes
    /**
     * First argument, usually the adapter, binding or screen object the chosen branch acts on.
     */
    val primary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                val dialogFileNameBinding: DialogFileNameBinding = this.primary as DialogFileNameBinding
                dialogFileNameBinding.fileNameInput.requestFocus()
                // Focus moves to the input first because showSoftInput acts on a focused view;
                // flag 1 requests an implicit show.
                val systemService: Any = (this.secondary as Activity).getSystemService("input_method")
                (systemService as InputMethodManager).showSoftInput(dialogFileNameBinding.fileNameInput, 1)
            }

            1 -> {
                // Opens premium and dismisses the shared dialog, then runs the optional callback
                // last; a null callback is skipped.
                openPremium(this.secondary as Activity)
                DialogManager.dismissDialog()
                val function0: Function0<*>? = this.primary as Function0<*>?
                if (function0 != null) {
                    function0.invoke()
                }
            }

            // Disables the binding's container, then invokes the dispatcher, then dismisses the
            // dialog, in that order.
            2 -> {
                (this.primary as DialogRewardBinding).containerLayout.setEnabled(false)
                (this.secondary as ThunkDispatcher).invoke()
                DialogManager.dismissDialog()
            }

            // Passes the row's displayed text, not its position, to the adapter's selection
            // callback.
            3 -> {
                (this.primary as DropDownListAdapter).onItemSelected.invoke(
                    (this.secondary as DropDownListAdapter.ViewHolder).binding.textView.text.toString()
                )
            }

            4 -> {
                val itemGetDetailsBinding: ItemGetDetailsBinding = this.primary as ItemGetDetailsBinding
                // The keyboard is hidden from the first field if it is focused, else from the
                // second field if focused, else from the adapter's focusedView; if that is null
                // too, the click does nothing.
                var currentFocus: View?
                if (itemGetDetailsBinding.firstField.isFocused()) {
                    currentFocus = itemGetDetailsBinding.firstField
                } else {
                    currentFocus = itemGetDetailsBinding.secondField
                    if (currentFocus.isFocused().not()) {
                        currentFocus = (this.secondary as GetDetailsAdapter).focusedView
                        if (currentFocus == null) return
                    }
                }
                hideKeyboard(currentFocus)
            }

            // The old selected row is notified before selectedPosition is overwritten, and the new
            // one after, so both rows rebind. Tapping the already selected row notifies the same
            // position twice.
            5 -> {
                (this.primary as LanguageAdapter).notifyItemChanged(
                    (this.primary as LanguageAdapter).selectedPosition
                )
                val i: Int = (this.secondary as LanguageAdapter.ViewHolder).getAbsoluteAdapterPosition()
                (this.primary as LanguageAdapter).selectedPosition = i
                (this.primary as LanguageAdapter).notifyItemChanged(
                    (this.primary as LanguageAdapter).selectedPosition
                )
            }

            6 -> {
                // The position is stored before the visual swap, so selectedPosition and
                // selectedView are both updated before the callback runs.
                val absoluteAdapterPosition1: Int = (this.secondary as LooperAdapter.ViewHolder).getAbsoluteAdapterPosition()
                val looperAdapter: LooperAdapter = this.primary as LooperAdapter
                looperAdapter.selectedPosition = absoluteAdapterPosition1
                val selectedView: TextView? = looperAdapter.selectedView
                // The previously selected label, if any, is reset with colour value -1 for both
                // text and tint before the clicked label replaces it.
                if (selectedView != null) {
                    selectedView.setTextColor(-1)
                    looperAdapter.selectedView!!.setBackgroundTintList(ColorStateList.valueOf(-1))
                }
                val itemLooperBinding: ItemLooperBinding = (this.secondary as LooperAdapter.ViewHolder).binding
                looperAdapter.selectedView = itemLooperBinding.textView
                // Clearing the tint and applying the colour resource marks the clicked label;
                // onSelectionChanged fires only once both fields point at the new row.
                itemLooperBinding.textView.setBackgroundTintList(null as ColorStateList?)
                itemLooperBinding.textView
                    .setTextColor(ContextCompat.getColor(
                        (this.secondary as LooperAdapter.ViewHolder).itemView.getContext(),
                        2131100574
                    ))
                looperAdapter.onSelectionChanged.invoke()
            }

            // The position is read at click time, so it reflects any moves made since the row was
            // bound.
            7 -> {
                (this.primary as PreviewFilesAdapter).onItemClick
                    .invoke((this.secondary as PreviewFilesAdapter.ViewHolder).getAbsoluteAdapterPosition())
            }

            // Kinds 8 and 9 share one shape: the second element of the row's Pair goes to the
            // adapter's click callback, and the first element is ignored.
            8 -> {
                (this.primary as SocialMediaSelectAdapter).onItemClick
                    .invoke((this.secondary as Pair<*, *>).second)
            }

            9 -> {
                (this.primary as SocialShareAdapter).onItemClick
                    .invoke((this.secondary as Pair<*, *>).second)
            }

            // The callback receives false as its first argument, together with the clicked row's
            // position.
            10 -> {
                (this.primary as CreationAdapter).onItemClick.invoke(
                    false,
                    (this.secondary as CreationAdapter.ItemViewHolder).getAbsoluteAdapterPosition()
                )
            }

            11 -> {
                DivActionBinder.a(this.primary as Expression<*>, this.secondary as BindingContext, v)
            }

            12 -> {
                // Does nothing while the dialog's j field is null; otherwise the context in
                // secondary is passed to it.
                val debugDataManager: DebugDataManager? = (this.primary as DebugModeDialog).j
                if (debugDataManager != null) {
                    debugDataManager.c(this.secondary as Context)
                }
            }

            13 -> {
                val logEntryViewHolder: LogEntryAdapter.LogEntryViewHolder =
                        this.secondary as LogEntryAdapter.LogEntryViewHolder
                // Toggles the clicked entry's membership in the adapter's k set and rebinds that
                // row. Clicking the same row twice adds and then removes the entry, leaving the
                // set as before.
                val bindingAdapterPosition: Int = logEntryViewHolder.getBindingAdapterPosition()
                val getItem: LogEntry? =
                        (this.primary as LogEntryAdapter).getItem(bindingAdapterPosition) as LogEntry?
                val mutableSet: MutableSet<LogEntry> = (this.primary as LogEntryAdapter).k
                if (mutableSet.contains(getItem)) {
                    mutableSet.remove(getItem)
                } else {
                    mutableSet.add(getItem!!)
                }
                (this.primary as LogEntryAdapter).notifyItemChanged(
                    logEntryViewHolder.getBindingAdapterPosition()
                )
            }

            14 -> {
                // The log item's b string is used as the file path to share.
                val b: String = (this.secondary as LogItem).b
                val logsFragment: LogsFragment = this.primary as LogsFragment
                val context: Context? = logsFragment.getContext()
                // A fragment with no context does nothing here.
                if (context != null) {
                    // The FileProvider authority is the package name followed by the fixed share
                    // suffix, so it must match the provider declared with that authority.
                    val uriForFile: Uri = FileProvider.getUriForFile(
                        context,
                        MultiModeHandler.concatTwoStrings(
                            context.getPackageName(),
                            ".com.telriro.premiumhelper.share"
                        ),
                        File(b)
                    )
                    val intent: Intent = Intent("android.intent.action.SEND")
                    intent.setType("text/plain")
                    intent.putExtra("android.intent.extra.STREAM", uriForFile)
                    val intentCreateChooser: Intent = Intent.createChooser(intent as Intent?, "Share Logs File")
                    // The check resolves the plain SEND intent, not the chooser. Only on success
                    // is PremiumHelper's g() called before the chooser starts; otherwise a short
                    // toast is shown.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        PremiumHelper.Companion.a().g()
                        logsFragment.startActivity(intentCreateChooser)
                    } else {
                        Toast.makeText(context, "No app available to handle this action", 0).show()
                    }
                }
            }

            15 -> {
                // Kinds 15, 16 and every unmatched value forward both arguments and the clicked
                // view to static helpers on the yads types.
                g72.a(this.primary as g72, this.secondary as CheckBox, v)
            }

            16 -> {
                n0.a(this.primary as n0, this.secondary as u90, v)
            }

            else -> {
                pb.a(this.primary as pb, this.secondary as r90, v)
            }
        }
    }

    /**
     * Shortcut for kind 1 that stores the activity as secondary and the optional callback as
     * primary, matching how the kind 1 branch casts them.
     */
    constructor(activity: Activity, function: Function0<*>?) {
        kind = 1
        secondary = activity
        primary = function
    }
}
