/*
 * Follows which activity is resumed so the single overlay dialog can move between activities. On
 * resume it records a weak reference to the activity and its class name as the current screen,
 * then attaches a visible, detached dialog to the decor view. On pause it detaches the dialog from
 * its parent. The weak reference keeps the manager from holding a finished activity in memory.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.app.Activity
import android.view.ViewGroup
import com.telriro.premiumhelper.util.ActivityLifecycleCallbacksAdapter
import java.lang.ref.WeakReference

internal class DebugOverlayManager(
    val debugDataManager: DebugDataManagerImpl
) : ActivityLifecycleCallbacksAdapter() {
    var isRegistered = false
    var activityRef: WeakReference<Activity>? = null
    var dialog: DebugModeDialog? = null

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
        debugDataManager.currentScreenName = activity.javaClass.simpleName
        // Only a visible dialog with no parent is added; adding a view that already has a parent
        // throws IllegalStateException.
        if (dialog?.isOverlayVisible == true && dialog?.parent == null) {
            val decorView = activity.window.decorView as ViewGroup
            decorView.addView(dialog)
            dialog?.bringToFront()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears the reference only when the paused activity is the one recorded, so a late pause
        // from an older activity does not drop a newer one.
        if (activityRef?.get() == activity) {
            activityRef = null
        }
        if (dialog != null && dialog?.parent != null) {
            (dialog?.parent as? ViewGroup)?.removeView(dialog)
        }
    }
}
