/*
 * Stands in for the device's media store under Robolectric so screens that list, type, open or
 * measure videos see real files. The constructor probes each file's length once with ffprobe;
 * query, getType and openFile then answer from the list, with a file's id being its position plus
 * one. install must run before any lookup: it attaches and registers the provider, adds the MIME
 * mappings that getType relies on, and fills ShadowMediaMetadataRetriever per absolute path.
 * Insert, delete and update change nothing, so the listing stays as given.
 */
package com.dorledor.videocompressor

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/**
 * The host's media store for runs under Robolectric, which has none: a provider under the "media"
 * authority that lists the given video files (id, title, path, size, duration, newest last given
 * first), tells their MIME type and opens them, plus the durations, picture sizes and sound that
 * MediaMetadataRetriever reads.
 */
class TestMediaStore(private val files: List<File>) : ContentProvider() {
    /**
     * Milliseconds, indexed like files. Probing here means a file ffprobe can't read makes
     * construction throw.
     */
    private val durations = files.map { probeDuration(it) }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // With no projection only the id and path columns come back.
        val columns = projection ?: arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA)
        val cursor = MatrixCursor(columns)
        // An id in the uri selects one row: uriOf(2) yields only the second file. The collection
        // uri ends in a non-numeric segment, so every file is listed. Selection, args and sort are
        // ignored.
        files.forEachIndexed { i, file ->
            if (uri.lastPathSegment?.toLongOrNull()?.let { it != i + 1L } == true) return@forEachIndexed
            // DATE_ADDED counts down from the list size, so with three files the first gets 3 and
            // the last 1, making the first given the newest.
            val row = mapOf(
                MediaStore.Video.Media._ID to i + 1, MediaStore.Video.Media.TITLE to file.nameWithoutExtension,
                MediaStore.Video.Media.DATA to file.absolutePath, MediaStore.Video.Media.SIZE to file.length(),
                MediaStore.Video.Media.DURATION to durations[i], MediaStore.Video.Media.DATE_ADDED to files.size - i
            )
            // Columns the row map lacks are filled with null.
            cursor.addRow(columns.map { row[it] })
        }
        return cursor
    }

    /**
     * Null for a non-numeric or out-of-range id, or an extension with no mapping; mp4, mkv and jpg
     * are mapped by install.
     */
    override fun getType(uri: Uri): String? = uri.lastPathSegment?.toIntOrNull()?.let { files.getOrNull(it - 1) }
        ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension) }

    /** Opens the nth file for reading, as players do with a content uri. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = uri.lastPathSegment?.toIntOrNull()
        ?.let { files.getOrNull(it - 1) }?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }

    /**
     * Nothing to set up; the file list comes from the constructor.
     */
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** Puts the files into the media store of the running Robolectric app. */
        fun install(files: List<File>) {
            val store = TestMediaStore(files)
            // attachInfo needs the app context and the authority before the provider can be
            // registered.
            store.attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply { authority = MediaStore.AUTHORITY })
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store)
            val types = shadowOf(MimeTypeMap.getSingleton())
            mapOf("mp4" to "video/mp4", "mkv" to "video/x-matroska", "jpg" to "image/jpeg")
                .forEach { (extension, type) -> types.addExtensionMimeTypeMapping(extension, type) }
            // Metadata is keyed by absolute path, so a retriever only sees it when given that
            // exact path.
            files.forEachIndexed { i, file ->
                ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    store.durations[i].toString())
                // Each output line describes one stream; a video line splits into type, width and
                // height, e.g. "video,160,120".
                val streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                    "-of", "csv=p=0", file.absolutePath).lines().map { it.trim().split(',') }
                // Width and height are recorded only when the video line has exactly three fields.
                streams.firstOrNull { it[0] == "video" }?.takeIf { it.size == 3 }?.let { size ->
                    ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[1])
                    ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[2])
                }
                // Only the presence of audio is recorded; a silent file gets no audio key at all.
                if (streams.any { it[0] == "audio" }) {
                    ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
                }
            }
        }

        /** The content uri of the nth file given to install (from 1). */
        fun uriOf(n: Int): Uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, n.toString())

        /** A short test video (test pattern and a tone) made with ffmpeg. */
        fun makeVideo(file: File, seconds: Int): File {
            // Ten frames a second at 160x120; -shortest ends the file with the shorter of picture
            // and tone.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=$seconds", "-shortest", "-pix_fmt", "yuv420p", file.absolutePath)
            return file
        }

        /**
         * ffprobe gives seconds as text; e.g. 2.016 becomes 2016 ms, with any fraction of a
         * millisecond dropped.
         */
        private fun probeDuration(file: File): Long =
            (run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.absolutePath)
                .trim().toDouble() * 1000).toLong()

        /**
         * Standard error is merged into the output, so a failed ffmpeg or ffprobe run throws with
         * its own message as the check text.
         */
        private fun run(vararg command: String): String {
            val process = ProcessBuilder(*command).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            check(process.waitFor() == 0) { output }
            return output
        }
    }
}
