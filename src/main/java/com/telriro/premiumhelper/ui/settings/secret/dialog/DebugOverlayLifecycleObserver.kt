/*
 * Each time the observed lifecycle starts, checks on the IO dispatcher whether the secret activity
 * can be opened, then sets up or tears down the debug overlay on the main thread. When it can be
 * opened, the manager is registered for activity callbacks once and a hidden DebugModeDialog is
 * built and handed the shared DebugDataManagerImpl. When it cannot, the callbacks are
 * unregistered, the dialog is removed from the current activity and dropped, and logging is
 * disabled. The isRegistered flag and the null dialog check make repeated onStart calls build or
 * register nothing twice.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.telriro.premiumhelper.configuration.testy.TestyUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DebugOverlayLifecycleObserver(
    private val scope: CoroutineScope,
    private val manager: DebugOverlayManager,
    private val application: Application
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        scope.launch(Dispatchers.Main) {
            // The availability check runs off the main thread; the code after it resumes on Main,
            // where views may be touched.
            val isSecretActivityCouldBeOpened = withContext(Dispatchers.IO) {
                TestyUtils.isSecretActivityAvailable(application)
            }

            val debugDataManager = manager.debugDataManager
            if (isSecretActivityCouldBeOpened) {
                // Registering twice would deliver each activity callback twice, so the flag guards
                // it.
                if (!manager.isRegistered) {
                    application.registerActivityLifecycleCallbacks(manager)
                    manager.isRegistered = true
                }

                if (manager.dialog == null) {
                    val dialog = DebugModeDialog(application.applicationContext)

                    val screenWidth = application.applicationContext.resources.displayMetrics.widthPixels
                    val screenHeight = application.applicationContext.resources.displayMetrics.heightPixels
                    // The dialog takes two thirds of each screen dimension. On a 1080x2400 screen
                    // it is 720x1600.
                    val dialogWidth = screenWidth * 2 / 3
                    val dialogHeight = screenHeight * 2 / 3
                    // 16dp in pixels: with a density of 3, the margin is 48px.
                    val marginRight = (16 * dialog.resources.displayMetrics.density).toInt()
                    val marginTop = (16 * dialog.resources.displayMetrics.density).toInt()

                    // Places the dialog at the top right. With the numbers above, x = 1080 - 720 -
                    // 48 = 312 and y = 48.
                    val x = screenWidth - dialogWidth - marginRight
                    val y = marginTop

                    dialog.dialogWidth = dialogWidth
                    dialog.dialogHeight = dialogHeight
                    val params = FrameLayout.LayoutParams(dialogWidth, dialogHeight)
                    params.leftMargin = x
                    params.topMargin = y

                    dialog.layoutParams = params
                    dialog.visibility = View.GONE
                    // The dialog starts hidden. DebugOverlayManager attaches it to an activity
                    // only once isOverlayVisible is true.
                    dialog.isOverlayVisible = false

                    manager.dialog = dialog
                    dialog.setDebugDataManager(debugDataManager)
                }
            } else {
                if (manager.isRegistered) {
                    application.unregisterActivityLifecycleCallbacks(manager)
                    manager.isRegistered = false
                }
                val dialog = manager.dialog
                if (dialog != null) {
                    val activity = manager.activityRef?.get()
                    val rootView = activity?.window?.decorView as? ViewGroup
                    // The dialog is removed only when it is attached to the resumed activity's
                    // root; otherwise the reference is simply dropped.
                    if (rootView != null && dialog.parent == rootView) {
                        rootView.removeView(dialog)
                    }
                    manager.dialog = null
                }
                // With the overlay gone, addLogEntry discards everything until logging is enabled
                // again.
                debugDataManager.isEnabled = false
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}
}
