package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity

/** What the server-driven paywall's CTA does, from the screen it is pressed on. */
fun interface PremiumAction {
    fun onAction(activity: Activity)
}
