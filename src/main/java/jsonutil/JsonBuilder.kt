package jsonutil

import com.google.gson.GsonBuilder

/**
 * Builds JSON with Gson and the type adapters handed to it. kind is the code the callers give (10:
 * the picker's selection); it has one behaviour.
 */
class JsonBuilder(kind: Int) {
    private val builder = GsonBuilder()

    /** Registers an adapter for exactly that type (not its subtypes). */
    fun constructGson(type: Class<*>, adapter: Any) {
        builder.registerTypeAdapter(type, adapter)
    }

    fun toJson(value: Any): String = builder.create().toJson(value)
}
