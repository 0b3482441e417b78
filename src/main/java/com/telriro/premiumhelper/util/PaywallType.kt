package com.telriro.premiumhelper.util

/** A paywall built from the app's layouts, or one the server describes. */
enum class PaywallType {
    DEFAULT,
    SDUI
}
