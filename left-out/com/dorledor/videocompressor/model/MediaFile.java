/*
 * Holds one media item (its path, title, byte size as text, content Uri, type code and duration)
 * and passes it between Android components as a Parcelable. Derived values such as the extension,
 * bare name, formatted size, size in megabytes and formatted duration are computed on each call
 * from the stored fields. Each of these catches its own exceptions and returns a fallback value
 * instead of throwing. writeToParcel and the Parcel constructor must keep the same field order,
 * and newName and isValidName are not carried across a parcel.
 */
package com.dorledor.videocompressor.model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

import utils.FileSizeFormatter;

public class MediaFile implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Android looks up this static field to rebuild instances from a Parcel; it is assigned in the
     * static block below.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR;
    private long durationInMillis;
    private String filePath;
    private int fileType;
    private Uri fileUri;
    private String newName;
    /**
     * Byte count stored as decimal text; the size getters parse it on each call, so a non-numeric
     * value only surfaces as their fallback results.
     */
    private String size;
    private String title;
    /**
     * Starts true and every constructor sets it true again; it is not parceled, so a copy rebuilt
     * from a Parcel always has true.
     */
    private boolean isValidName = true;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        Parcelable.Creator<MediaFile> creator = new Parcelable.Creator<MediaFile>() {

            @Override // android.os.Parcelable.Creator
            public MediaFile createFromParcel(Parcel parcel) {
                return new MediaFile(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public MediaFile[] newArray(int i) {
                // Returns an array of nulls for the framework to fill.
                return new MediaFile[i];
            }
        };
        CREATOR = creator;
    }

    public MediaFile(Parcel parcel) {
        this.isValidName = true;
        // Reads must follow exactly the order writeToParcel writes (title, size, filePath,
        // fileUri, fileType, durationInMillis); a mismatch misaligns every later field.
        this.title = parcel.readString();
        this.size = parcel.readString();
        this.filePath = parcel.readString();
        this.fileUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.fileType = parcel.readInt();
        this.durationInMillis = parcel.readLong();
    }

    /**
     * The int duration is widened to long; fileType stays 0 and newName null until their setters
     * are called.
     */
    public MediaFile(String filePath, String title, String size, Uri fileUri, int duration) {
        this.isValidName = true;
        this.filePath = filePath;
        this.title = title;
        this.size = size;
        this.fileUri = fileUri;
        this.durationInMillis = duration;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setValidName(boolean isValidName) {
        this.isValidName = isValidName;
    }

    public final long getDurationInMillis() {
        return this.durationInMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getDuration() {
        try {
            return FileSizeFormatter.formatDuration(this.durationInMillis);
        } catch (Exception e) {
            // Any exception from the formatter yields this placeholder text rather than
            // propagating.
            return "<unknown>";
        }
    }

    public final String getExtension() {
        int start;
        try {
            String path = this.filePath;
            // For "/sdcard/clip.mp4" the last dot puts start at "mp4"; with no dot lastIndexOf
            // gives -1, start becomes 0 and is moved to the end, so the result is empty. A null
            // filePath throws and also returns empty.
            start = path.lastIndexOf('.') + 1;
            String path2 = this.filePath;
            if (start <= 0) {
                start = path2.length();
            }
            String substring = path2.substring(start);
            return substring;
        } catch (Exception e) {
            return "";
        }
    }

    public final String getFileName() {
        int end;
        int start;
        try {
            String path = this.filePath;
            // For "/sdcard/clip.mp4" start is after the last slash and end at the last dot, giving
            // "clip"; with no slash start is 0, and with no dot or a dot at index 0 end is the
            // full length. If the last dot precedes the last slash, substring throws and the title
            // is returned, as it is for a null path.
            start = path.lastIndexOf('/') + 1;
            String path2 = this.filePath;
            end = path2.lastIndexOf('.');
            String path3 = this.filePath;
            if (start <= 0) {
                start = 0;
            }
            if (end <= 0) {
                end = path3.length();
            }
            String substring = path3.substring(start, end);
            return substring;
        } catch (Exception e) {
            return this.title;
        }
    }

    public final String getFileNameWithExtension() {
        int start;
        try {
            String path = this.filePath;
            // "/sdcard/clip.mp4" gives "clip.mp4"; a path without a slash is returned whole, and a
            // null path falls back to the title.
            start = path.lastIndexOf('/') + 1;
            String path2 = this.filePath;
            if (start <= 0) {
                start = 0;
            }
            String substring = path2.substring(start);
            return substring;
        } catch (Exception e) {
            return this.title;
        }
    }

    public final double getSizeInMbUnit() {
        try {
            String sizeText = this.size;
            long parseLong = Long.parseLong(sizeText);
            // Locale.US symbols with '.' as separator keep the formatted text parseable by
            // Double.valueOf whatever the device locale.
            DecimalFormatSymbols instance = DecimalFormatSymbols.getInstance(Locale.US);
            instance.setDecimalSeparator('.');
            // Bytes are divided by 1048576 and rounded to two decimals by "#.##": "1500000" gives
            // 1.430511..., formatted as "1.43", and "5242880" gives "5", read back as 5.0. A null
            // or non-numeric size returns -1.0.
            return Double.valueOf(new DecimalFormat("#.##", instance).format(((double) parseLong) / 1048576.0d));
        } catch (Exception e) {
            return -1.0d;
        }
    }

    /**
     * Computes exactly what getSizeInMbUnit computes, with the same -1.0 fallback.
     */
    public final double getSizeInMbUnit1() {
        try {
            String sizeText = this.size;
            long parseLong = Long.parseLong(sizeText);
            DecimalFormatSymbols instance = DecimalFormatSymbols.getInstance(Locale.US);
            instance.setDecimalSeparator('.');
            return Double.valueOf(new DecimalFormat("#.##", instance).format(((double) parseLong) / 1048576.0d));
        } catch (Exception e) {
            return -1.0d;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor's read order; newName and isValidName are
        // not written.
        parcel.writeString(this.title);
        parcel.writeString(this.size);
        parcel.writeString(this.filePath);
        parcel.writeParcelable(this.fileUri, i);
        parcel.writeInt(this.fileType);
        parcel.writeLong(this.durationInMillis);
    }

    public MediaFile(Cursor cursor) {
        this.isValidName = true;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final int getFileType() {
        return this.fileType;
    }

    public final Uri getFileUri() {
        return this.fileUri;
    }

    public final String getNewName() {
        return this.newName;
    }

    /** Human-readable size; the raw byte count is kept in {@link #size}. */
    public final String getSize() {
        try {
            String sizeText = this.size;
            // A null or non-numeric size, or any formatter exception, returns the placeholder.
            return FileSizeFormatter.formatSize(Long.parseLong(sizeText));
        } catch (Exception e) {
            return "<unknown>";
        }
    }

    /**
     * Returns the raw stored byte-count text, unlike getSize which formats it.
     */
    public final String getSize$Video_Compressor_48_1_48__release() {
        return this.size;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isValidName() {
        return this.isValidName;
    }

    public final void setDurationInMillis(long durationInMillis) {
        this.durationInMillis = durationInMillis;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public final void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public final void setNewName(String newName) {
        this.newName = newName;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setSize$Video_Compressor_48_1_48__release(String size) {
        this.size = size;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
