/*
 * Builds the option strings for a dropdown from the adapter's video resolution: either container
 * formats or a descending list of height labels ending in P, none above the video's own height.
 */
package dropdown

import com.dorledor.videocompressor.ui.dropdown.DropDownListAdapter

// selector 0: output formats; otherwise: the resolutions that do not exceed the video's own
internal class DropDownOptions(private val adapter: DropDownListAdapter, private val selector: Int) :
    () -> Array<String> {
    override fun invoke(): Array<String> {
        when (selector) {
            // Original is offered, first, only when a video resolution is known.
            0 -> return if (adapter.videoResolution != null) {
                arrayOf("Original", "MP4", "3GP", "MOV", "FLV", "MKV", "AVI", "MTS", "M2TS", "TS", "M4V", "MPEG", "MPG", "WEBM", "WMV")
            } else {
                arrayOf("MP4", "3GP", "MOV", "FLV", "MKV", "AVI", "MTS", "M2TS", "TS", "M4V", "MPEG", "MPG", "WEBM", "WMV")
            }
            else -> {
                val entries = arrayOf(2160, 1920, 1440, 1280, 1080, 960, 720, 640, 480, 360, 240)
                val list = ArrayList<String>()
                for (item in entries) {
                    // videoResolution must be a non-null decimal string here, or the parse throws.
                    val selectedH = adapter.videoResolution!!.toInt()
                    if (item <= selectedH) {
                        // When the video's height lies between two entries, it is listed first as
                        // its own label: for 1000 the list starts 1000P, 960P, 720P; for 1080 it
                        // starts 1080P with no duplicate.
                        if (list.size == 0 && item < adapter.videoResolution!!.toInt()) {
                            list.add(adapter.videoResolution + "P")
                        }
                        list.add("${item}P")
                    }
                }
                return list.toTypedArray()
            }
        }
    }
}
