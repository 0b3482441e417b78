/*
 * Decides whether a premium screen can be opened as the server-driven activity, based only on the
 * current layout state of the given layout manager.
 */
package com.telriro.premiumhelper.serverdriven

import android.content.Context
import android.content.Intent
import com.telriro.premium.PremiumRouteStrategy
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity

class ServerDrivenRouterStrategy(val layoutManager: ServerDrivenLayoutManager) :
    PremiumRouteStrategy {
    // Routes to the server-driven screen only once a layout has been loaded.
    override fun createIntent(
        context: Context,
        screenType: PremiumScreenType,
        screenId: String?
    ): Intent? {
        // The state is read once, so the answer reflects only what is loaded at call time;
        // screenType and screenId do not affect the result.
        val layout = layoutManager.layoutState.value
        return if (layout == null) {
            null
        } else {
            Intent(context, ServerDrivenActivity::class.java)
        }
    }
}
