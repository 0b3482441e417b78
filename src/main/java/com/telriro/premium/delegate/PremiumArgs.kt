/*
 * Reads a premium screen's arguments from a SavedStateHandle, falling back to RELAUNCH when no
 * screen type is stored; source may stay null.
 */
package com.telriro.premium.delegate

import androidx.lifecycle.SavedStateHandle

data class PremiumArgs(
    val screenType: PremiumScreenType,
    val source: String?
) {
    companion object {
        fun fromSavedState(handle: SavedStateHandle): PremiumArgs {
            return PremiumArgs(
                handle.get<PremiumScreenType>(
                    "premium_screen_type"
                ) ?: PremiumScreenType.RELAUNCH,
                handle["source"]
            )
        }
    }
}
