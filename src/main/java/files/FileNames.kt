package files

import config.JsonConfig
import java.io.File

/** Where the compressed videos go. */
object FileNames {
    /** The output folder's path for this name and extension; the folder is made if missing. */
    @JvmStatic
    fun outputPath(name: String, extension: String?): String {
        File(JsonConfig.outputDir!!).mkdirs()
        return JsonConfig.outputDir + name + "." + extension
    }
}
