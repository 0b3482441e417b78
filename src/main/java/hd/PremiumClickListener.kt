package hd

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.dorledor.videocompressor.activity.PremiumActivity

/**
 * "Go premium" in a dialog: closes the dialog and opens the premium screen.
 */
class PremiumClickListener(private val dialog: Dialog, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.startActivity(Intent(activity, PremiumActivity::class.java).putExtra("animation", false))
    }
}
