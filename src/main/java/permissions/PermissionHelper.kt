package permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system screens where a permission that was refused can be granted: this app's details,
 * or its all-files access.
 */
object PermissionHelper {
    @JvmStatic
    fun openSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /** Opens the system screen where this app can be given access to all files (Android 11 on). */
    @JvmStatic
    fun openManageStorageSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
