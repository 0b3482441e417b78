/*
 * The dark or light look a screen is drawn in.
 */
package com.telriro.premiumhelper.util.theme

enum class UiMode {
    DARK,
    LIGHT
}
