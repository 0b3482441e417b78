package hd

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.ui.GIFToVideoConvertActivity
import resolver.FileUriResolver
import java.io.File

/**
 * Home's callbacks: when the interstitial before a tool closes, the chosen tool starts; the GIF
 * picked for GIF to video comes back here too, and goes to its screen as the selected file.
 */
class ToolCallback(private val activity: HomeScreenActivity) : ActivityResultCallback<Uri?>, () -> Unit {
    override fun invoke() {
        activity.startSelectedTool()
    }

    override fun onActivityResult(result: Uri?) {
        if (result == null) return
        // The screen and ffmpeg read the GIF from its file.
        val path = FileUriResolver.getPath(activity, result)
        if (path == null) {
            Toast.makeText(activity, "Error selecting file\nPlease try another one.", Toast.LENGTH_SHORT).show()
            return
        }
        val file = File(path)
        val gif = MediaFile(path, file.nameWithoutExtension, file.length().toString(), result, 0)
        activity.startActivity(Intent(activity, GIFToVideoConvertActivity::class.java).putExtra("SELECTED_FILE", gif))
    }
}
