/*
 * Holds one feature's name, pro flag and icon URL string, compared by value.
 */
package com.evritec.composeremote.component.features

data class Feature(
    val name: String,
    val isPro: Boolean,
    val iconUrl: String
)
