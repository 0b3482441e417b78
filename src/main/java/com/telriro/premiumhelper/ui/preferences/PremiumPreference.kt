package com.telriro.premiumhelper.ui.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.telriro.premiumhelper.PremiumHelper

/**
 * A settings item of the premium helper: a premium-only item is enabled for premium users alone, and a
 * click runs the item's action.
 */
open class PremiumPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    class PreferenceHelper {
        var premiumOnly = true
    }

    val preferenceHelper = PreferenceHelper()

    var clickAction: (() -> Unit)? = null

    open fun refreshEnabledState(isPremium: Boolean) {
        isEnabled = !preferenceHelper.premiumOnly || isPremium
    }

    override fun onAttached() {
        super.onAttached()
        refreshEnabledState(PremiumHelper.getInstance().hasActivePurchase())
    }

    override fun onClick() {
        clickAction?.invoke()
    }
}
