package arrayutil

/** Text forms of argument arrays for the logs. */
object ArrayUtils {
    /** ["-i", "a.mp4"] gives "-i a.mp4". */
    @JvmStatic
    fun describe(command: Array<String>): String = command.joinToString(" ")
}
