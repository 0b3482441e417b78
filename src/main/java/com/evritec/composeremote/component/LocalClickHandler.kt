/*
 * Passes a String click callback down the composition through a composition local; outside any
 * provider, the default lambda ignores every click.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

val LocalClickHandler = compositionLocalOf<(String) -> Unit> { {} }

@Composable
fun ProvideClickHandler(clickHandler: (String) -> Unit, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalClickHandler provides clickHandler) {
        content()
    }
}
