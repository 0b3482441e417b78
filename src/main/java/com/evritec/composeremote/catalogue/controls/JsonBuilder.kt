/*
 * Each instance owns its own private key-value store.
 */
package com.evritec.composeremote.catalogue.controls

class JsonBuilder() {
    /**
     * mutableMapOf keeps insertion order, and values may be null.
     */
    private val pairs: MutableMap<String, Any?> = mutableMapOf()
}
