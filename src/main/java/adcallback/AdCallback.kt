package adcallback

import com.dorledor.videocompressor.activity.FilePickerActivity

/**
 * Runs when the picker's interstitial closes (or none shows). Code 3: the compress button was
 * pressed, so processing starts.
 */
class AdCallback(private val activity: FilePickerActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        if (code == 3) activity.startProcessing()
    }
}
