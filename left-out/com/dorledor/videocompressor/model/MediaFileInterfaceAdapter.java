/*
 * Adapter pair for JSON that works through the object reached as this$0.c on the context. Reading
 * always asks that object for an AudioFile, whatever type was requested. Writing hands the object
 * straight back to it. Both methods cast the context to qb.o.a_2, so any other context fails with
 * ClassCastException. AudioFile is a MediaFile rebuilt from a Parcel.
 */
package com.dorledor.videocompressor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import lg.x;

import nb.m_2;
import nb.n_2;
import nb.o;
import nb.q_2;
import nb.t_2;
import nb.u_2;

import qb.f_2;

public final class MediaFileInterfaceAdapter implements n_2<Object>, u_2<Object> {

    @Override
    public Object deserialize(o jsonElement, Type type,
                              m_2 jsonDeserializationContext)
            throws JsonParseException {
        x.r(jsonElement, "jsonElement");
        x.r(type, "type");
        x.r(jsonDeserializationContext, "jsonDeserializationContext");
        q_2 jsonValue =jsonElement.k();
        // The element is wrapped in f_2 and decoded with AudioFile.class as the target, so the
        // type argument plays no part in choosing the class.
        return ((qb.o.a_2) jsonDeserializationContext).this$0.c.e(new f_2(jsonValue), AudioFile.class);
    }

    @Override
    public o serialize(Object obj, Type type,
                         t_2 jsonSerializationContext) {
        x.r(type, "type");
        x.r(jsonSerializationContext, "jsonSerializationContext");
        o result = ((qb.o.a_2) jsonSerializationContext).this$0.c.n( obj);
        x.q(result, "jsonSerializationContext.serialize(obj)");
        return result;
    }

    public static final class AudioFile extends MediaFile {

        /**
         * Used when an AudioFile is unparcelled; newArray returns an array of nulls of the given
         * length.
         */
        public static final Parcelable.Creator<AudioFile> CREATOR =
                new Parcelable.Creator<AudioFile>() {
                    @Override
                    public AudioFile createFromParcel(Parcel parcel) {
                        x.r(parcel, "parcel");
                        return new AudioFile(parcel);
                    }

                    @Override
                    public AudioFile[] newArray(int size) {
                        return new AudioFile[size];
                    }
                };

        public AudioFile(Parcel parcel) {
            super(parcel);
            x.r(parcel, "parcel");
        }

    }

}
