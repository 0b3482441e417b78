package config

/**
 * Keys under which screens hand JSON data to each other.
 */
object JsonConfig {
    /** The picker's selection (a JSON list of media files) for the multi-file list screen. */
    const val SELECTED_FILES = "selected_files"
}
