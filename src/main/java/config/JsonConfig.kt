package config

import android.os.Environment
import java.io.File

/**
 * Keys under which screens hand JSON data to each other, and where the tools write their outputs.
 */
object JsonConfig {
    /** The picker's selection (a JSON list of media files) for the multi-file list screen. */
    const val SELECTED_FILES = "selected_files"

    /** The app's folder in the shared Movies folder, ending in a separator, as output names are added to it. */
    val outputDir: String
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoCompressor").path + File.separator
}
