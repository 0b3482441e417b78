package com.evritec.composeremote.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * Added by DynamicLayout to every node it renders: holds the layout's variables under the key
 * "variables", where each node's "{name}" values are looked up.
 */
val LocalLayoutVariables = compositionLocalOf<Map<String, Any>> { emptyMap() }

object LayoutVariables {
    /** Renders [content] with [variables] as the variables of each node in it. */
    @Composable
    fun resolve(variables: Map<String, Any>, content: @Composable () -> Unit) {
        CompositionLocalProvider(LocalLayoutVariables provides mapOf("variables" to variables), content = content)
    }
}

/** The value of the variable [name] that a "{name}" value names, or null when there is none. */
fun resolveLayoutVariable(name: String, variables: Map<String, Any?>): Any? = variables[name]
