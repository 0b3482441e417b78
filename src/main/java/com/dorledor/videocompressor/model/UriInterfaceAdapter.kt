/*
 * Lets Gson read and write android.net.Uri as a plain JSON string: serialize stores the uri's
 * toString form and deserialize parses that text back with Uri.parse, so a round trip keeps the
 * same text.
 */
package com.dorledor.videocompressor.model

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UriInterfaceAdapter : JsonDeserializer<Uri>, JsonSerializer<Uri> {

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Uri {
        // A JSON object or other non-primitive element makes getAsString throw rather than yield a
        // Uri.
        return Uri.parse(jsonElement.getAsString())
    }

    override fun serialize(uri: Uri, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
        return JsonPrimitive(uri.toString())
    }
}
