package media

import android.content.Context
import android.net.Uri
import com.arthenica.mobileffmpeg.FFprobe
import resolver.FileUriResolver
import com.dorledor.videocompressor.Utilities.FileShareHelper
import java.util.Locale

/** What the tool screens read of a picked video file. */
object MediaUtils {

    /**
     * The video's length in whole seconds (4.9 s gives 4), as probed; 0 when it can't be read. A
     * media store uri is probed at its file.
     */
    @JvmStatic
    fun getDurationSeconds(context: Context, uri: Uri?): Long {
        val path = uri?.let { FileUriResolver.getPath(context, it) } ?: return 0
        return FFprobe.getMediaInformation(path)?.getDuration()?.toDoubleOrNull()?.toLong() ?: 0
    }

    /** A time in seconds as ffmpeg takes it, hh:mm:ss: 75 gives "00:01:15". */
    @JvmStatic
    fun formatCommandTime(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    /** A time in seconds as the tool screens label it: 75 gives "01:15", an hour or more "1:00:05". */
    @JvmStatic
    fun formatDisplayTime(seconds: Long): String = FileShareHelper.formatDuration(seconds * 1000)

    /** The file's name without its extension: "/movies/clip.mp4" gives "clip". */
    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String? =
        (FileUriResolver.getPath(context, uri)?.substringAfterLast('/') ?: uri.lastPathSegment)?.substringBeforeLast('.')
}
