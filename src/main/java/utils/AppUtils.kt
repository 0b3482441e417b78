package utils

import android.view.View
import androidx.viewbinding.ViewBindings

/** View helpers of the hand-written screen bindings. */
object AppUtils {

    /** The view with that id under rootView (rootView itself excluded), or null. */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)
}
