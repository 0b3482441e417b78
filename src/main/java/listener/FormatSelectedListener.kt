package listener

import android.view.View
import android.widget.AdapterView
import com.dorledor.videocompressor.model.SpinnerModel
import com.dorledor.videocompressor.ui.GIFToVideoConvertActivity

/** The GIF screen's format drop-down: the picked row becomes the format to convert to. */
class FormatSelectedListener(private val activity: GIFToVideoConvertActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val row = parent.getItemAtPosition(position) as SpinnerModel
        activity.formatType = activity.formatRepository!!.formatOf(row.resolution_value)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
