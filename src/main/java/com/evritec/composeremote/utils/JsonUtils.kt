package com.evritec.composeremote.utils

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/** Reads and writes a LayoutWithVariables: its `Any` values go through [AnySerializer]. */
val layoutJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    serializersModule = SerializersModule {
        contextual(Any::class, AnySerializer)
    }
}
