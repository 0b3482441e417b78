package hd

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Back on a dialog that cannot be cancelled (the no-internet dialog) leaves the screen behind it.
 * Only the key's release counts, so one press acts once.
 */
class DialogKeyListener(private val dialog: Dialog, private val activity: Activity) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            activity.finish()
            dialog.dismiss()
            return true
        }
        return false
    }
}
