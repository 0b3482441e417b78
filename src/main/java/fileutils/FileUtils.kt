package fileutils

/** The path of an MP3 output called name in directory (ending in a separator): ("song", "/music/") gives "/music/song.mp3". */
fun toPath(name: String, directory: String): String = directory + name + ".mp3"
