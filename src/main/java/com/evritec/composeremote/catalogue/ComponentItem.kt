/*
 * Pairs a display name with a composable lambda that draws its sample.
 */
package com.evritec.composeremote.catalogue

import androidx.compose.runtime.Composable

data class ComponentItem(val name: String, val sample: @Composable () -> Unit)
