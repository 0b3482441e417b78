/*
 * MediaFile for a video, built from a MediaStore cursor row, from plain values, or from a Parcel.
 * The cursor form reads the row's id, title, path, size and duration. It stores a content Uri made
 * from the external video collection URI plus that id.
 */
package com.dorledor.videocompressor.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import lg.x;

public final class VideoFile extends MediaFile {

    public static final Companion Companion = new Companion();

    private final String TAG = "VideoFile";

    public static final Parcelable.Creator<VideoFile> CREATOR = new Parcelable.Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel parcel) {
            x.r(parcel, "parcel");
            return new VideoFile(parcel);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };

    public VideoFile(String title, String size, String str, Uri uri, int i) {
        super(title,size,str,uri,i);
    }

    public VideoFile(Cursor cursor) {
        super(cursor);
        // All columns are read before any setter runs, so a read that throws, caught and ignored
        // below, leaves none of these fields set here. A null cursor skips the block too, and the
        // cursor must already be on a row.
        try {
            if (cursor != null) {
                Uri fileUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, (long) cursor.getInt(cursor.getColumnIndex("_id")));
                x.q(fileUri, "withAppendedId(Video.Med\u2026mnIndex(\"_id\")).toLong())");
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                String size = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                // Duration is read as an int and then widened to long.
                long duration = (long) cursor.getInt(cursor.getColumnIndex("duration"));
                setTitle(title);
                setSize(size);
                setFilePath(filePath);
                setFileUri(fileUri);
                setDurationInMillis(duration);
                setFileType(2);
            }
        } catch (Exception unused) {
        }
    }

    public VideoFile(Parcel parcel) {
        super(parcel);
        x.r(parcel, "parcel");
    }

    public static final class Companion {
        private Companion() {
        }
    }


}
