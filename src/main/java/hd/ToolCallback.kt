package hd

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.dorledor.videocompressor.activity.HomeScreenActivity

/**
 * Home's callbacks: when the interstitial before a tool closes, the chosen tool starts; the GIF
 * picked for GIF to video comes back here too.
 */
class ToolCallback(private val activity: HomeScreenActivity) : ActivityResultCallback<Uri?>, () -> Unit {
    override fun invoke() {
        activity.startSelectedTool()
    }

    override fun onActivityResult(result: Uri?) {
    }
}
