package catalog

import com.dorledor.videocompressor.model.MediaInfo
import com.dorledor.videocompressor.model.SpinnerModel
import config.CompressionProfile
import config.OutputFormat
import java.util.Locale

/**
 * The compress screen's choices: kind 0 the output formats, kind 1 the resolutions (heights, from
 * the smallest).
 */
class FormatCatalog(val kind: Int) {

    val resolutions: Any = intArrayOf(144, 240, 360, 480, 720, 1080, 1440, 2160)

    /** "clip.MP4" gives "mp4"; null without a path. */
    fun extensionOf(path: String?): String? = path?.substringAfterLast('.', "")?.lowercase(Locale.US)

    /** The format named by a label or an extension ("Original", "MP4", "mp4", "3gpp"); null when none matches. */
    fun formatOf(name: String): OutputFormat? {
        val key = name.lowercase(Locale.US)
        if (key == "original") return OutputFormat.ORIGINAL
        return when (key) {
            "3gpp" -> OutputFormat.THREE_GP
            "mts" -> OutputFormat.TS
            else -> OutputFormat.values().firstOrNull { it != OutputFormat.ORIGINAL && it.extension == key }
        }
    }

    /**
     * The spinner's entries: the current one ("Original", or the input's extension) first and marked
     * as such, then every other format, those beyond MP4 marked with [proLabel].
     */
    fun formatList(current: String, proLabel: String): List<SpinnerModel>? {
        val first = formatOf(current)
        val list = ArrayList<SpinnerModel>()
        list.add(SpinnerModel(current.uppercase(Locale.US), "Original"))
        for (format in OutputFormat.values()) {
            if (format == OutputFormat.ORIGINAL || format == first) continue
            list.add(SpinnerModel(format.extension.uppercase(Locale.US), null, if (format == OutputFormat.MP4) null else proLabel))
        }
        return list
    }

    /** The entry marked "Original", else the first. */
    fun defaultIndex(list: List<SpinnerModel>): Int = list.indexOfFirst { it.resolution_hint_value == "Original" }.coerceAtLeast(0)

    /** "720P" gives 720; 0 for a label without a number. */
    fun heightOf(label: String): Int = label.filter { it.isDigit() }.toIntOrNull() ?: 0

    /** The picture size a preset gives this video, "WxH", each side even. */
    fun resolutionLabel(profile: CompressionProfile, mediaInfo: MediaInfo): String {
        val divisor = if (profile.resolutionDivisor > 0) profile.resolutionDivisor else 1
        return "${mediaInfo.width / divisor and 1.inv()}x${mediaInfo.height / divisor and 1.inv()}"
    }
}
