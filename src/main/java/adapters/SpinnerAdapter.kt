package adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorledor.videocompressor.model.SpinnerModel

/** The output-format spinner: each entry's name, then its mark (such as "PRO") when it has one. */
class SpinnerAdapter(activity: Activity) : ArrayAdapter<SpinnerModel>(activity, android.R.layout.simple_spinner_item) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        val item = getItem(position)!!
        (view as TextView).text = item.resolution_value + (item.superScriptText?.let { " $it" } ?: "")
        return view
    }
}
