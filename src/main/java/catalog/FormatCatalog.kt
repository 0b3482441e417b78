package catalog

import com.dorledor.videocompressor.model.SpinnerModel
import config.OutputFormat

/** The output formats a screen offers (kind 0), as rows of its format drop-down. */
class FormatCatalog(private val kind: Int) {

    /** One row per format, showing its extension ("mp4", "3gp", ...). */
    fun formatList(current: String, proLabel: String): List<SpinnerModel> =
        OutputFormat.values().map { SpinnerModel(it.extension, null) }

    /** The format written with that extension, in any case; null for one that none uses. */
    fun formatOf(extension: String): OutputFormat? =
        OutputFormat.values().firstOrNull { it.extension.equals(extension, ignoreCase = true) }
}
