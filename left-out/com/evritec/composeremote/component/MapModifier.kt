package com.evritec.composeremote.component

import androidx.compose.runtime.compositionLocalOf

/**
 * Reads null without a provider; consumers must cast Any?.
 */
val LocalLayoutScope = compositionLocalOf<Any?> { null }
/**
 * Also null unless provided.
 */
val LocalBackgroundDefault = compositionLocalOf<Any?> { null }
