/*
 * Base paywall screen: onCreate inflates the view model's layout and wires close and the CTA to
 * the view model's delegate. It also gives PremiumUiDelegate a renderer that switches between
 * loading, error and loaded-offer views. The one-time offer's countdown is collected from the view
 * model only while the screen is started.
 */
package com.telriro.premium.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.telriro.premium.delegate.PremiumUiDelegate
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import kotlinx.coroutines.launch

/**
 * A paywall screen: shows its view model's offer (CTA, prices, legal links) and the one-time offer's
 * countdown, buys the offer with the CTA and closes with the close button.
 */
abstract class PremiumActivity : AppCompatActivity(), RelaunchCoordinator.NoRelaunchActivity {
    abstract val viewModel: PremiumViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the findViewById calls below; only ph_timer is read as nullable, so
        // it is the one view the layout may leave out.
        setContentView(viewModel.getLayoutRes())
        val progress = findViewById<View>(R.id.ph_progress)
        val cta = findViewById<TextView>(R.id.ph_cta)
        val price = findViewById<TextView>(R.id.ph_price)
        val priceSecondary = findViewById<TextView>(R.id.ph_price_secondary)
        val timer: TextView? = findViewById(R.id.ph_timer)
        findViewById<View>(R.id.ph_close).setOnClickListener { viewModel.delegate.close() }
        cta.setOnClickListener {
            // Buys the first offer; with no offers the tap does nothing.
            viewModel.delegate.offers.firstOrNull()?.let { viewModel.delegate.purchase(this, it) }
        }
        PremiumUiDelegate(this, viewModel, object : PremiumUiDelegate.PremiumUiRenderer<PhPremiumUiSuccess> {
            override fun showLoading() {
                progress.visibility = View.VISIBLE
                cta.isEnabled = false
            }

            // An error only hides the progress, so the CTA keeps the disabled state that loading
            // gave it.
            override fun showError() {
                progress.visibility = View.GONE
            }

            override fun render(state: PhPremiumUiSuccess) {
                progress.visibility = View.GONE
                cta.isEnabled = true
                cta.setText(state.buttonText)
                price.text = state.formattedPrice
                priceSecondary.text = state.formattedPriceSecondary
                // The legal links are bound on each render, since their URLs arrive with the
                // loaded state.
                findViewById<View>(R.id.ph_terms).setOnClickListener { openLink(state.termsUrl) }
                findViewById<View>(R.id.ph_privacy).setOnClickListener { openLink(state.privacyUrl) }
            }
        })
        lifecycleScope.launch {
            // Collection stops when the screen stops and restarts when it starts again, so the
            // timer view is not updated in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.timerTextState.collect { timer?.text = it }
            }
        }
    }

    override fun onDestroy() {
        // The timer is cancelled only when the screen is really closing, not when it is recreated
        // for a configuration change.
        if (isFinishing) viewModel.cancelTimer()
        super.onDestroy()
    }

    private fun openLink(url: String) {
        // An empty URL leaves the link doing nothing.
        if (url.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
