package com.dorledor.videocompressor.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dorledor.videocompressor.myenum.ButtonEvent

/** The selected-files list's compress button: the files go to the compress screen, as a batch. */
class ConfirmClickListener(private val activity: Activity, private val event: ButtonEvent) : View.OnClickListener {
    override fun onClick(view: View) {
        if (event == ButtonEvent.ON_CONFIRM_BTN_CLICKED) {
            activity.startActivity(Intent(activity, VideoCompressorActivity::class.java))
        }
    }
}
