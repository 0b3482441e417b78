package strings

/** Builds the names and paths that the compress screen's name dialog works with. */
object StringHelper {
    /** ("clip.mp4", "/out/") gives "/out/clip.mp4". */
    @JvmStatic
    fun buildPath(name: String, parentPath: String): String = parentPath + name

    /** ("clip", "mp4") gives "clip.mp4". */
    @JvmStatic
    fun buildName(name: String, extension: String): String = "$name.$extension"
}
