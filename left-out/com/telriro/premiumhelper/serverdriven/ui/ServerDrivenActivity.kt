package com.telriro.premiumhelper.serverdriven.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.telriro.ads.fullscreen.interstitial.NoAutoInterstitialActivity
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.handleOnWindowFocusChanged
import org.koin.androidx.compose.koinViewModel

internal class ServerDrivenActivity : AppCompatActivity(), RelaunchCoordinator.NoRelaunchActivity, NoAutoInterstitialActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        setContent {
           // The state comes from a Koin-provided ViewModel, so it outlives configuration changes
           // such as rotation.
           ServerDrivenContent(koinViewModel<ServerDrivenViewModel>().state)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val isPaywallFullscreen: Boolean =
            PremiumHelper.getInstance().configuration.get(BuildConfig.PH_IS_PAYWALL_FULLSCREEN)
        // Passes true only while the window has focus and the paywall is configured as fullscreen;
        // otherwise false.
        handleOnWindowFocusChanged(this, hasFocus && isPaywallFullscreen)
    }
}
