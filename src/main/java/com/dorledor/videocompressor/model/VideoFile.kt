/*
 * Builds a MediaFile for a video from a MediaStore cursor row, from explicit values, or from a
 * Parcel. The cursor constructor reads id, title, data path, size and duration from the current
 * row, builds a content URI under the external video collection and sets fileType to 2. Fields are
 * assigned only after every read succeeds, so an exception leaves them as the superclass
 * constructor set them. CREATOR lets Android rebuild instances from a Parcel.
 */
package com.dorledor.videocompressor.model

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

class VideoFile : MediaFile {
    private val TAG = "VideoFile"

    constructor(cursor: Cursor?) : super(cursor) {
        if (cursor != null) {
            try {
                // The id is read as an Int and then widened; row id 42, for example, becomes
                // EXTERNAL_CONTENT_URI with 42 appended as its last path segment.
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                        .toLong()
                )
                val rowTitle =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE))
                val rowPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
                // Unlike the other columns, a missing size column throws here, and the catch below
                // swallows that exception.
                val rowSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE))
                val duration =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                        .toLong()
                title = rowTitle
                size = rowSize
                filePath = rowPath
                fileUri = contentUri
                durationInMillis = duration
                fileType = 2
            }catch (ed: java.lang.Exception) {

            }
        }
    }

    constructor(title: String?, filePath: String?, size: String?, contentUri: Uri?, duration: Int) : super(
        title,
        filePath,
        size,
        contentUri,
        duration
    )

    constructor(`in`: Parcel) : super(`in`) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoFile?> = object : Parcelable.Creator<VideoFile?> {
            override fun createFromParcel(`in`: Parcel): VideoFile? {
                return VideoFile(`in`)
            }

            override fun newArray(size: Int): Array<VideoFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
