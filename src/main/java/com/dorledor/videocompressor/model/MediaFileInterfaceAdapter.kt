/*
 * Gson adapter that turns every JSON element back into a concrete AudioFile, so fields typed as a
 * general or abstract type can be restored. Serialization simply hands the object back to Gson's
 * context.
 */
package com.dorledor.videocompressor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MediaFileInterfaceAdapter : JsonDeserializer<Any?>, JsonSerializer<Any?> {

    // Every element is read back as an AudioFile
    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext
    ): Any? {
        // asJsonObject throws if the element is an array, primitive or null, so only JSON objects
        // can be read.
        val jsonObject = jsonElement.asJsonObject
        val audioFile = jsonDeserializationContext.deserialize<AudioFile>(
            jsonObject, AudioFile::class.java
        )
        return audioFile
    }

    override fun serialize(
        `object`: Any?,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        // Gson's default handling for the object decides the JSON shape. Deserialize then reads
        // that shape back as AudioFile.
        return jsonSerializationContext.serialize(`object`)
    }


    /**
     * Fields are read in MediaFile's
     * Parcel order.
     */
    class AudioFile(parcel: Parcel) : MediaFile(parcel) {

        /**
         * AudioFile needs its own CREATOR, or parceled instances would be recreated as plain
         * MediaFile by the inherited one.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AudioFile?> = object : Parcelable.Creator<AudioFile?> {
                override fun createFromParcel(parcel: Parcel): AudioFile {
                    return AudioFile(parcel)
                }

                override fun newArray(size: Int): Array<AudioFile?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
