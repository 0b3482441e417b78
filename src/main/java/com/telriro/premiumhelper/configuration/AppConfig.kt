package com.telriro.premiumhelper.configuration

import android.app.Activity
import com.telriro.ads.AdType

/**
 * What the app tells the premium helper: its screens, whether it is a debug build, its ad unit ids,
 * its own values for settings (by key) and its layout options.
 */
data class AppConfig(
    val mainActivityClass: Class<out Activity>? = null,
    val introActivityClass: Class<out Activity>? = null,
    val isDebugMode: Boolean = false,
    val adUnitIds: Map<AdType, String> = emptyMap(),
    val values: Map<String, String> = emptyMap(),
    val startLikeProActivityLayout: String = ""
)
