package config

import android.os.Environment
import java.io.File

/**
 * Keys under which screens hand JSON data to each other, and where compressed videos are written.
 */
object JsonConfig {
    /** The picker's selection (a JSON list of media files) for the multi-file list screen. */
    const val SELECTED_FILES = "selected_files"

    /** The folder of the compressed videos, ending in a separator. */
    @JvmStatic
    var outputDir: String? = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).path +
        File.separator + "VideoCompressor" + File.separator
}
