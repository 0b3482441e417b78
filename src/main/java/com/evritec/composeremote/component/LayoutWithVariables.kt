package com.evritec.composeremote.component

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * A data class that wraps the layout JSON and the variables used within it.
 * This allows variables to be defined at the top level of the JSON
 * and then used within any component in the json hierarchy.
 */
@Serializable
data class LayoutWithVariables(
    val variables: Map<String, @Contextual Any> = emptyMap(),
    val themes: Map<String, @Contextual Any> = emptyMap(),
    val layout: Map<String, @Contextual Any>
)
