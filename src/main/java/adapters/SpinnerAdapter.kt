/*
 * Labels both the closed spinner and its open list in one step, so a row reads the same in both
 * places.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorledor.videocompressor.model.SpinnerModel

/** The rows of a choice drop-down, each showing its value and, when it has one, its mark ("PRO"). */
class SpinnerAdapter(context: Context) :
    ArrayAdapter<SpinnerModel>(context, android.R.layout.simple_spinner_item) {
    init {
        // The open list uses the platform's drop-down row layout, and the closed spinner uses its
        // simple item layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        val row = getItem(position)!!
        // Without a mark, the row keeps ArrayAdapter's default text. A value of "mp4" with the
        // mark "PRO" reads "mp4 PRO".
        row.superScriptText?.let { (view as TextView).text = row.resolution_value + " " + it }
        return view
    }
}
