/*
 * Holds one media item's path, title, byte size, content Uri, type and duration, and derives
 * display values from them: file name, extension, formatted size and duration, and size in
 * megabytes. Every getter catches its own exceptions and returns a fallback, such as the title, an
 * empty string, "<unknown>" or -1.0, so callers never see a failure. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order.
 */
package com.dorledor.videocompressor.model

import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.dorledor.videocompressor.Utilities.FileShareHelper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

open class MediaFile : Parcelable {
    var title: String? = null
    var fileType = 0

    /**
     * newName and isValidName are not written to the Parcel, so after unparceling they are back to
     * null and true.
     */
    var newName: String? = null
    /**
     * Holds the byte count as decimal text, which getSize and the megabyte getters parse with
     * toLong.
     */
    internal var size: String? = null
    var durationInMillis: Long = 0
    var filePath: String? = null
    var fileUri: Uri? = null
    var isValidName = true

    constructor(filePath: String?, title: String?, size: String?, fileUri: Uri?, duration: Int) {
        this.filePath = filePath
        this.title = title
        this.size = size
        this.fileUri = fileUri
        durationInMillis = duration.toLong()
    }

    /**
     * A formatting exception yields "<unknown>" instead of propagating.
     */
    fun getDuration(): String {
        return try {

            FileShareHelper.formatDuration(durationInMillis)

        } catch (e: Exception) {
            "<unknown>"
        }
    }

    /**
     * For example, "/a/clip.mp4" gives "mp4"; a null filePath throws inside the try and gives "".
     */
    fun getExtension(): String {
        return try {

            // Without a '.' the extension is empty
            filePath!!.substring(
                if (filePath!!.lastIndexOf('.') + 1 > 0) filePath!!.lastIndexOf('.') + 1 else filePath!!.length
            )

        } catch (e: Exception) {
            ""
        }
    }

    /**
     * For example, "/a/clip.mp4" gives "clip". A null path falls back to title. So does a path
     * whose last '.' comes before its last '/', because substring then throws.
     */
    fun getFileName(): String? {
        return try {

            filePath!!.substring(
                if (filePath!!.lastIndexOf('/') + 1 > 0 ) filePath!!.lastIndexOf('/') + 1 else 0,
                if (filePath!!.lastIndexOf('.') > 0) filePath!!.lastIndexOf('.') else filePath!!.length
            )

        } catch (e: Exception) {
            title
        }
    }

    /**
     * For example, "/a/clip.mp4" gives "clip.mp4"; without a '/' the whole path is returned, and a
     * null path gives title.
     */
    fun getFileNameWithExtension(): String? {
        return try {

            filePath!!.substring(
                if (filePath!!.lastIndexOf('/') + 1 > 0) filePath!!.lastIndexOf('/') + 1 else 0
            )

        } catch (e: Exception) {
            title
        }
    }

    /**
     * A null or non-numeric size fails in toLong and gives "<unknown>".
     */
    fun getSize(): String? {
        return try {

            FileShareHelper.formatSize(size!!.toLong())

        } catch (e: Exception) {
            "<unknown>"
        }
    }

    fun getSizeInMbUnit(): Double {
        return try {
            val bytes = size!!.toLong()
            val decimalSymbol = DecimalFormat("#.##",
                DecimalFormatSymbols.getInstance(Locale.US).apply { decimalSeparator = '.' })
            val megabytes = decimalSymbol.format(bytes/(1024.0*1024.0))
            megabytes.toDouble()
        } catch (e: java.lang.Exception) {
            -1.0
        }
    }

    /**
     * Uses the same computation and fallback as getSizeInMbUnit.
     */
    fun getSizeInMbUnit1(): Double {
        return try {
            val bytes = size!!.toLong()
            val decimalSymbol = DecimalFormat("#.##",
                DecimalFormatSymbols.getInstance(Locale.US).apply { decimalSeparator = '.' })
            val megabytes = decimalSymbol.format(bytes/(1024.0*1024.0))
            megabytes.toDouble()
        } catch (e: java.lang.Exception) {
            -1.0
        }
    }

    fun setSize(size: String?) {
        this.size = size
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in this order: title, size, filePath, fileUri, fileType, duration. The Parcel
     * constructor reads in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(title)
        parcel.writeString(size)
        parcel.writeString(filePath)
        parcel.writeParcelable(fileUri, i)
        parcel.writeInt(fileType)
        parcel.writeLong(durationInMillis)
    }

    constructor(cursor: Cursor?)

    constructor(parcel: Parcel) {
        title = parcel.readString()
        size = parcel.readString()
        filePath = parcel.readString()
        fileUri = parcel.readParcelable(Uri::class.java.classLoader)
        fileType = parcel.readInt()
        durationInMillis = parcel.readLong()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFile?> = object : Parcelable.Creator<MediaFile?> {
            override fun createFromParcel(parcel: Parcel): MediaFile {
                return MediaFile(parcel)
            }

            override fun newArray(i: Int): Array<MediaFile?> {
                return arrayOfNulls(i)
            }
        }
    }
}
