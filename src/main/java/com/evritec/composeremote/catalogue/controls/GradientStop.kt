/*
 * Holds a colour string together with its float position in a gradient.
 */
package com.evritec.composeremote.catalogue.controls

data class GradientStop(val color: String, val position: Float)
