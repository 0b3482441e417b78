/*
 * Creates the PremiumVMDelegate for the server-driven paywall. It derives a layout id from the
 * localized layout URL and picks light or dark mode from the application's current resource
 * configuration. Both values are computed once per initialize call and passed to the delegate
 * together with the saved-state arguments and the SDUI paywall type.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.telriro.premium.base.PhPremiumUiSuccess
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.serverdriven.loading.ServerDrivenUrlProvider
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.theme.UiMode
import kotlinx.coroutines.CoroutineScope

class ServerDrivenVmDelegateProvider(
    private val configuration: Configuration,
    private val application: Application,
) {
    private val premiumHelper = PremiumHelper.getInstance()

    fun initialize(
        viewModelScope: CoroutineScope,
        savedStateHandle: SavedStateHandle,
    ): PremiumVMDelegate<PhPremiumUiSuccess> {

        val source = ServerDrivenUrlProvider(configuration)
            .resolveLocalizedUrl(application)
            .localizedUrl
            .substringBeforeLast('/')
            .substringAfterLast('/')

        // Only UI_MODE_NIGHT_YES counts as night, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED lead to UiMode.LIGHT.
        val isNightMode = (application.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES

        return PremiumVMDelegate(
            scope = viewModelScope,
            args = PremiumArgs.fromSavedState(savedStateHandle),
            premiumHelper = premiumHelper,
            paywallType = PaywallType.SDUI,
            layoutId = source,
            screenMode = if (isNightMode) UiMode.DARK else UiMode.LIGHT
        )
    }
}
