package catalog

import com.dorledor.videocompressor.model.MediaInfo
import com.dorledor.videocompressor.model.SpinnerModel
import config.CompressionProfile
import config.OutputFormat
import java.util.Locale

/**
 * The choices of the screens' drop-downs: kind 0 the output formats, kind 1 the compress screen's
 * resolutions (heights, from the smallest).
 */
class FormatCatalog(private val kind: Int) {

    val resolutions: Any = intArrayOf(144, 240, 360, 480, 720, 1080, 1440, 2160)

    /**
     * One row per format, showing its extension ("mp4", "3gp", ...). A current one ("Original", or
     * the input's extension) comes first, marked as such; with a label, the formats beyond MP4 carry
     * it.
     */
    fun formatList(current: String, proLabel: String): List<SpinnerModel> {
        val list = ArrayList<SpinnerModel>()
        val currentFormat = formatOf(current)
        if (current.isNotEmpty()) list.add(SpinnerModel(current, "Original"))
        for (format in OutputFormat.values()) {
            if (format == OutputFormat.ORIGINAL || format == currentFormat) continue
            list.add(SpinnerModel(format.extension, null, if (proLabel.isEmpty() || format == OutputFormat.MP4) null else proLabel))
        }
        return list
    }

    /** The format written with that extension, in any case ("3gpp" too), or "Original"; null for one that none uses. */
    fun formatOf(extension: String): OutputFormat? = when {
        extension.equals("original", ignoreCase = true) -> OutputFormat.ORIGINAL
        extension.equals("3gpp", ignoreCase = true) -> OutputFormat.GP3
        extension.isEmpty() -> null
        else -> OutputFormat.values().firstOrNull { it.extension.equals(extension, ignoreCase = true) }
    }

    /** "clip.MP4" gives "mp4"; null without a path. */
    fun extensionOf(path: String?): String? = path?.substringAfterLast('.', "")?.lowercase(Locale.US)

    /** The row marked "Original", else the first. */
    fun defaultIndex(list: List<SpinnerModel>): Int = list.indexOfFirst { it.resolution_hint_value == "Original" }.coerceAtLeast(0)

    /** "720P" gives 720; 0 for a label without a number. */
    fun heightOf(label: String): Int = label.filter { it.isDigit() }.toIntOrNull() ?: 0

    /** The picture size a preset gives this video, "WxH", each side even. */
    fun resolutionLabel(profile: CompressionProfile, mediaInfo: MediaInfo): String {
        val divisor = if (profile.resolutionDivisor > 0) profile.resolutionDivisor else 1
        return "${mediaInfo.width / divisor and 1.inv()}x${mediaInfo.height / divisor and 1.inv()}"
    }
}
