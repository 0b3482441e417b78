/*
 * Click listener for two unrelated uses, chosen by which constructor built it: a rename dialog
 * that returns sanitized file names, and a pass-through to z1.V. The shared fields data, callback
 * and extra hold different objects in each case. The type set by the constructor tells onClick how
 * to cast them.
 */
package app.listeners

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Toast
import com.applovin.impl.z1
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.utils.FileManager
import java.util.ArrayList

class ViewClickListener : View.OnClickListener {
    @JvmField val type: Int
    @JvmField val callback: Any
    @JvmField val data: Any
    @JvmField val activity: Activity
    @JvmField val extra: Any

    constructor(filePaths:ArrayList<*>, activity: Activity, dialogCallback: FileNamesCallback, renamerDialog: Dialog) {
        type = 0
        data = filePaths
        callback = dialogCallback
        this.activity = activity
        extra = renamerDialog
    }

    constructor(adData: z1, nativeAdListener: com.applovin.impl.sdk.ad.b, sdkInstance: com.applovin.impl.sdk.k, activity: Activity) {
        type = 1
        data = adData
        callback = nativeAdListener
        this.activity = activity
        extra = sdkInstance
    }

    override fun onClick(view: View) {
        when(type) {
            0 -> {
                var filePaths = arrayListOf<String>()
                for (filePath in (data as ArrayList<String>)) {
                    // One empty name stops the whole click: a toast appears, the callback is not
                    // called, and the dialog stays open for editing. Otherwise every name is
                    // sanitized in order, and the callback receives them before the dialog is
                    // dismissed. An empty list passes an empty array.
                    if (filePath.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.txt_plz_type_something), Toast.LENGTH_LONG).show()
                        return
                    } else {
                        filePaths.add(FileManager.sanitizeFileName(filePath))
                    }
                }
                (callback as FileNamesCallback).invoke(filePaths.toTypedArray())
                (extra as Dialog).dismiss()
            }
            else -> {
                z1.V(data as z1, callback as com.applovin.impl.sdk.ad.b, extra as com.applovin.impl.sdk.k, activity, view)
            }
        }
    }
}
