package adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.dorledor.videocompressor.model.SpinnerModel

/** The rows of a choice drop-down, each showing its value. */
class SpinnerAdapter(context: Context) :
    ArrayAdapter<SpinnerModel>(context, android.R.layout.simple_spinner_item) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
