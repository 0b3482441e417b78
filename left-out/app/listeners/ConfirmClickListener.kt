/*
 * Handles the confirm click of the output-name dialog: for one file it turns the typed name and
 * chosen format into an output path, and for several files it passes a list of paths. In both
 * cases it dismisses the dialog and hands the result to the callback as an array. Any action code
 * other than 0 reuses the same six fields, with other types, to forward the click to
 * DivActionBinder.f.
 */
package app.listeners

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.DialogFileNameBinding
import com.dorledor.videocompressor.model.MediaItem
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.utils.FileManager
import com.dorledor.videocompressor.utils.PhUtilsKt
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAction
import java.util.ArrayList
import java.util.Locale

/**
 * Field names fit only action 0; the other branch casts the same fields to unrelated types in the
 * same order.
 */
class ConfirmClickListener(
    private val files: Any?,
    private val binding: Any?,
    private val activity: KeyEvent.Callback,
    private val format: Any?,
    private val callback: Any?,
    private val selectedPaths: Any?,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val files = files as List<MediaItem>

                val binding = binding as DialogFileNameBinding
                val mainDataCallback = callback as (Array<String?>?) -> Unit
                val anonymousCheckBox: CompoundButton = binding.cbOriginalName

                // Only exactly one file takes the named-file path; zero or several files go to the
                // list branch.
                if (files.size == 1) {
                    val fileName = binding.etFileName.text.toString()

                    // An empty name shows a toast and returns, leaving the dialog open, and no
                    // event is logged.
                    if (fileName.length == 0) {
                        Toast.makeText(
                            activity as Activity,
                            (activity as Activity).getString(R.string.dialog_empty_field),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        PhUtilsKt.logEvent("conversion_started")
                        // The format is lowercased only for the gif test. For example, "GIF" with
                        // name "clip" gives "clip.gif", while "MP4" keeps its case and gives
                        // "clip.MP4".
                        val enteredFormatLowercase =
                            ((format as String)).lowercase(Locale.ROOT)
                        val outputFileFormat: String? = if (enteredFormatLowercase == "gif") {
                            // A checked original-name box ignores the typed name; for gif it
                            // appends ".gif" to the base path of the first file.
                            if (anonymousCheckBox.isChecked) ((FileManager.getOutputBasePath(
                                files[0].getPath(), false)
                                    + ".gif")) else (FileManager.getOutputPath("$fileName.gif"))
                        } else if (anonymousCheckBox.isChecked) (FileManager.getOriginalNameOutputPath(
                            files[0].getPath()
                        )) else {
                            val inputFileFormat: String? =
                                FileManager.getExtension(
                                    files[0].getPath()
                                )

                            // Both outcomes equal format, so the path always uses the chosen
                            // format as given.
                            val outputFileFormat = if (inputFileFormat == format) {
                                inputFileFormat
                            } else {
                                format
                            }

                            FileManager.getOutputPath("$fileName.$outputFileFormat")
                        }

                        DialogManager.dismissDialog()

                        mainDataCallback.invoke(arrayOf(outputFileFormat))
                    }
                } else {
                    // Here the dialog is dismissed before any path is built, and nothing is
                    // validated.
                    DialogManager.dismissDialog()

                    // With the box checked, each file maps to its original-name path in list
                    // order; otherwise the paths in selectedPaths are passed as they are.
                    val sourceArray: Array<String?> = if (anonymousCheckBox.isChecked) {
                        files
                            .map { FileManager.getOriginalNameOutputPath(it.getPath()) }
                            .toTypedArray()
                    } else {
                        (selectedPaths as java.util.ArrayList<String?>)
                            .toTypedArray()
                    }

                    mainDataCallback.invoke(sourceArray)
                }
            }
            else -> DivActionBinder.f(
                files as DivActionBinder,
                binding as BindingContext,
                activity as View,
                format as DivAction,
                callback as Expression<*>,
                selectedPaths as OverflowMenuWrapper, view
            )
        }
    }
}
