/*
 * Hosts the server-driven screen: onCreate turns on edge-to-edge drawing, gets a ViewModel built
 * by its factory from the application, attaches a PremiumUiDelegate to that ViewModel's delegate
 * with an empty renderer, and renders each JsonViewState the ViewModel emits through
 * ServerDrivenContent. On every window focus change it reads a fullscreen flag from configuration
 * and passes focus and that flag together to a shared helper.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import com.telriro.ads.fullscreen.interstitial.NoAutoInterstitialActivity
import com.telriro.premium.delegate.PremiumUiDelegate
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.handleOnWindowFocusChanged

internal class ServerDrivenActivity : AppCompatActivity(), RelaunchCoordinator.NoRelaunchActivity, NoAutoInterstitialActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        // The viewModels delegate is lazy, so the ViewModel is created on first access here and
        // the same instance is handed back after the activity is recreated.
        val viewModel by viewModels<ServerDrivenViewModel> { ServerDrivenViewModel.factoryProducer(application) }
        // Closing and opening screens come as the delegate's events.
        PremiumUiDelegate(this, viewModel.delegate, PremiumUiDelegate.PremiumUiRenderer.empty)

        setContent {
           // The state comes from a ViewModel, so it outlives configuration changes such as
           // rotation.
           ServerDrivenContent(viewModel.uiState.collectAsState().value)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val isPaywallFullscreen: Boolean =
            PremiumHelper.getInstance().configuration.get(BuildConfig.PH_IS_PAYWALL_FULLSCREEN)
        // When the fullscreen flag is off, the helper always receives false, whatever the focus.
        handleOnWindowFocusChanged(this, hasFocus && isPaywallFullscreen)
    }
}
