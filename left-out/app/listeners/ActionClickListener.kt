/*
 * On click, either opens the pro screen, tagged with a fixed source string, or passes a new
 * DefaultsFactory(1) to the HomeActivity handler, depending on the action chosen at construction.
 */
package app.listeners

import android.app.Activity
import android.view.View

import app.factory.DefaultsFactory
import com.dorledor.videocompressor.ui.HomeActivity
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.utils.data.Constants

/**
 * Click listener whose behaviour is selected by [action].
 */
class ActionClickListener : View.OnClickListener {
    val activity: Activity
    val action: Int

    constructor(activity: Activity, action: Int) {
        this.action = action
        this.activity = activity
    }

    override fun onClick(v: View?) {
        // Action 0 opens the pro screen; every other value casts activity to HomeActivity, so
        // those actions need a HomeActivity host.
        when (this.action) {
            0 -> {
                Constants.openProScreen(
                    this.activity,
                    "filename-dialog-go-to-pro"
                )
            }

            else -> {
                (this.activity as HomeActivity).handleAction(DefaultsFactory(1))
            }
        }
    }
}
