package com.telriro.premiumhelper.ui.relaunch

import timber.log.Timber

/**
 * Follows the relaunch paywall. Its screens are marked NoRelaunchActivity, so the paywall never
 * opens over another paywall.
 */
class RelaunchCoordinator {
    interface NoRelaunchActivity

    fun handleRelaunchClose() {
        Timber.d("[RelaunchCoordinator] relaunch paywall closed")
    }
}
