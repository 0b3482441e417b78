/*
 * One-off navigation events from a premium screen: close it, or open another activity by class.
 */
package com.telriro.premium.base

import android.app.Activity

public sealed interface PremiumUiEvent {
    public data object CloseScreen : PremiumUiEvent
    public data class OpenNewScreen(
        public val activityClass: Class<out Activity>
    ) : PremiumUiEvent
}
