/*
 * Handles option switches on the compress screen. Variant 0 forwards a check made by the user to
 * onOptionSelected. Any other variant unchecks the other option and opens a fit-to-mail-size
 * dialog. Its views are gathered by hand into a DialogFitToMailSizeBinding, and the dialog is held
 * in the shared DialogManager.dialog. The three size buttons and the text entry each get a
 * DialogButtonListener, and the positive button gets an ActionClickListener2 carrying a
 * CallbackDispatcher.
 */
package com.dorledor.videocompressor.ui.tools

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import videocompressor.callbacks.CallbackDispatcher
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivityVideoCompressBinding
import com.dorledor.videocompressor.databinding.DialogFitToMailSizeBinding
import com.dorledor.videocompressor.ui.dialog.DialogManager
import app.listeners.ActionClickListener2
import app.listeners.DialogButtonListener

public class FitToMailSwitchListener(private val activity: VideoCompressActivity, private val variant: Int) :
    CompoundButton.OnCheckedChangeListener {

    public override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (variant) {
            0 -> {
                // isPressed separates taps from programmatic setChecked calls, and unchecking is
                // ignored. So when this code unchecks the other switch, that switch's own listener
                // does nothing.
                if (buttonView.isPressed && isChecked) {
                    activity.onOptionSelected(buttonView)
                }
            }
            else -> {
                if (buttonView.isPressed && isChecked) {
                    (activity.binding as ActivityVideoCompressBinding).otherOptionButton.setChecked(false)
                    // The dispatcher is built before the showing check, so it is created even when
                    // no dialog ends up opening.
                    val positive = CallbackDispatcher(9, activity, buttonView)
                    // If the activity is finishing or a dialog is already up, nothing opens, but
                    // the other option has already been unchecked.
                    if (!activity.isFinishing && !DialogManager.isDialogShowing()) {
                        // The dialog is stored before the views are checked. If the method throws
                        // below, DialogManager.dialog still holds this dialog, which is never
                        // shown.
                        DialogManager.dialog = Dialog(activity, 2132017468)
                        // Inflating with a null parent and attach=false leaves the root unattached
                        // until setContentView adds it to the dialog.
                        val root: View = LayoutInflater.from(activity).inflate(R.layout.dialog_fit_to_mail_size, null, false)
                        // Tracks the child view being looked up, so a missing one can be reported by name
                        var missingId: Int = R.id.buttonPositive
                        // Each nested step moves missingId on only after the previous result is
                        // non-null. That way, the message names the first view that came back
                        // null.
                        val buttonPositive: AppCompatTextView? = ViewBindings.a(R.id.buttonPositive, root)
                        if (buttonPositive != null) {
                            missingId = R.id.editTextSize
                            val editTextSize: AppCompatEditText? = ViewBindings.a(R.id.editTextSize, root)
                            if (editTextSize != null) {
                                missingId = R.id.textInputLayout
                                val textInputLayout: AppCompatTextView? = ViewBindings.a(R.id.textInputLayout, root)
                                if (textInputLayout != null) {
                                    missingId = R.id.button5
                                    val button5: AppCompatTextView? = ViewBindings.a(R.id.button5, root)
                                    if (button5 != null) {
                                        missingId = R.id.button10
                                        val button10: AppCompatTextView? = ViewBindings.a(R.id.button10, root)
                                        if (button10 != null) {
                                            missingId = R.id.button25
                                            val button25: AppCompatTextView? = ViewBindings.a(R.id.button25, root)
                                            if (button25 != null) {
                                                // The cast assumes the layout's root is a
                                                // LinearLayout. Any other root type throws
                                                // ClassCastException.
                                                val layout: LinearLayout = root as LinearLayout
                                                val binding: DialogFitToMailSizeBinding = DialogFitToMailSizeBinding(
                                                    layout,
                                                    buttonPositive,
                                                    editTextSize,
                                                    textInputLayout,
                                                    button5,
                                                    button10,
                                                    button25
                                                )
                                                val dialog: Dialog = DialogManager.dialog!!
                                                // Back presses and outside touches cannot close the
                                                // dialog, so it is left only through its own
                                                // buttons.
                                                dialog.setCancelable(false)
                                                dialog.setContentView(layout)
                                                DialogManager.setupDialog(dialog, layout)
                                                // The variant numbers do not follow button order:
                                                // button10 gets 0, button5 gets 1, the text field
                                                // gets 2 and button25 gets 3. Each listener receives
                                                // the whole binding.
                                                button10.setOnClickListener(DialogButtonListener(binding, activity, 0))
                                                button5.setOnClickListener(DialogButtonListener(binding, activity, 1))
                                                textInputLayout.setOnClickListener(DialogButtonListener(binding, activity, 2))
                                                button25.setOnClickListener(DialogButtonListener(binding, activity, 3))
                                                buttonPositive.setOnClickListener(ActionClickListener2(binding, activity, positive))
                                                dialog.show()
                                                // Returning here skips the throw, so reaching the
                                                // throw means one of the lookups gave null.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // getResourceName yields a package:type/entry name, so the message ends in
                        // something like id/button10 for the first view that was absent.
                        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
                    }
                }
            }
        }
    }
}
