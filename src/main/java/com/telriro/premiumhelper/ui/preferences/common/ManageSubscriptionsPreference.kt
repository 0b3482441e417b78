/*
 * A settings entry that, on click, opens the store's subscription management page for this app's
 * package through an ACTION_VIEW intent. It turns premiumOnly off, and its visibility is set in
 * refreshEnabledState from the premium status and a configuration flag instead.
 */
package com.telriro.premiumhelper.ui.preferences.common

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.net.toUri
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.preferences.PremiumPreference

@StabilityInferred(parameters = 0)
class ManageSubscriptionsPreference : PremiumPreference {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        preferenceHelper.premiumOnly = false
        clickAction = {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/account/subscriptions?package=${context.packageName}".toUri()
                )
            )
        }
    }

    /**
     * This changes visibility and not the enabled state, so the entry is hidden unless the user is
     * premium and the flag is on.
     */
    override fun refreshEnabledState(isPremium: Boolean) {
        val showItem = PremiumHelper.getInstance().configuration.get(BuildConfig.PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM)
        isVisible = isPremium && showItem
    }

}
