/*
 * Wraps an ArrayList of Feature entries, marked stable for Compose.
 */
package com.evritec.composeremote.component.features

import androidx.compose.runtime.Stable

@Stable
data class FeatureList(val features: ArrayList<Feature>)
