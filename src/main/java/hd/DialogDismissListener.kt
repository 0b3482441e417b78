package hd

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog that holds the pressed button. The code tells which dialog it is for.
 */
class DialogDismissListener(private val dialog: Dialog, code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
