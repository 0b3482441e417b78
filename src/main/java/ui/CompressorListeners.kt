package ui

import android.view.View
import android.widget.AdapterView
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.dorledor.videocompressor.activity.VideoCompressorActivity
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.SpinnerModel

/** The lossy preset's resolution bar (10 to 100 %). */
class SeekListener(private val activity: VideoCompressorActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.updateBitrateProgress(false, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    /** The bitrate follows the new height, so the estimate is worked out again. */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        activity.updateProgress(activity.bitrateSeekBar!!.progress, false)
    }
}

/** The lossy preset's bitrate bar (10 to 100 % of the input's). */
class BitrateSeekListener(private val activity: VideoCompressorActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.updateProgress(progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

/** The output format chosen in the spinner. */
class SpinnerListener(private val activity: VideoCompressorActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        activity.applyOutputFormat(parent.getItemAtPosition(position) as SpinnerModel?)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}

/** The multi-file preview: the arrows show only where there is a page to go to. */
class PageChangeListener(private val activity: VideoCompressorActivity, private val files: ArrayList<MediaFile>?) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.previousButton?.visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        activity.nextButton?.visibility = if (position < (files?.size ?: 0) - 1) View.VISIBLE else View.INVISIBLE
    }
}
