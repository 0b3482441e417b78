/*
 * Wraps a string-to-string map, compared by value and marked stable for Compose.
 */
package com.evritec.composeremote.component.features

import androidx.compose.runtime.Stable

@Stable
data class FeatureParam(val map: Map<String, String>)
