package media

import android.content.Context
import android.net.Uri
import com.arthenica.mobileffmpeg.FFprobe

/** What the tool screens read of a picked video file. */
object MediaUtils {

    /** The video's length in whole seconds (4.9 s gives 4), as probed; 0 when it can't be read. */
    @JvmStatic
    fun getDurationSeconds(context: Context, uri: Uri?): Long {
        val path = uri?.path ?: return 0
        return FFprobe.getMediaInformation(path)?.getDuration()?.toDoubleOrNull()?.toLong() ?: 0
    }

    /** The file's name without its extension: "/movies/clip.mp4" gives "clip". */
    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String? = uri.lastPathSegment?.substringBeforeLast('.')
}
