/*
 * Holds the variable key under which ImageCacher finds a layout's assets.
 */
package com.telriro.premiumhelper.serverdriven.loading

internal const val ASSETS_VARIABLE = "assets"
