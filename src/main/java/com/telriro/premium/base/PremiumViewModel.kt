/*
 * Base view model for a paywall screen: it builds a PremiumVMDelegate from the saved arguments,
 * the current night mode and the chosen layout, and passes its state and events on to the UI.
 * Offer loading goes through the delegate with three callbacks, for CTA texts, for the success
 * state built by PremiumOffersCoordinator, and for a step after loading. When offers are loaded on
 * a screen that is not start-like-pro, that last callback starts a 24-hour one-time-offer
 * countdown. The countdown is stored in shared preferences, its text goes out through
 * timerTextState, and it closes the screen when it ends.
 */
package com.telriro.premium.base

import android.app.Application
import android.content.res.Configuration
import android.os.CountDownTimer
import androidx.annotation.LayoutRes
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.telriro.premium.delegate.PremiumArgs
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumStateOwner
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.theme.UiMode
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

@Suppress("unused", "MemberVisibilityCanBePrivate")
abstract class PremiumViewModel(application: Application, handle: SavedStateHandle) :
    AndroidViewModel(application), PremiumStateOwner<PhPremiumUiSuccess> {
    // Must be set up before the delegate, since getLayoutRes() reads it during construction
    private val isOffersLoaded: Boolean by lazy { PremiumHelper.getInstance().isOffersLoaded() }

    /**
     * Ticks once per second and writes the time left into the owning view model's timerText.
     */
    private class StartTimer(millis: Long, val viewModel: PremiumViewModel) :
        CountDownTimer(millis, 1000) {
        /**
         * For 3,725,000 ms left, this gives 1 h, 2 min and 5 s, so the text is "01:02:05". The
         * hours are taken modulo 24, so exactly 24 h left would show as "00".
         */
        override fun onTick(millisUntilFinished: Long) {

            val hours =
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24
            val minutes =
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
            val seconds =
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60

            val text = String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                hours,
                minutes,
                seconds
            )

            viewModel.timerText.value = text
        }

        /**
         * Clearing the field lets the guard in the load callback create a new timer later. Closing
         * the delegate ends the screen once the offer runs out.
         */
        override fun onFinish() {
            viewModel.countDownTimer = null
            viewModel.delegate.close { "two end" }
        }
    }

    val offersCoordinator: PremiumOffersCoordinator = PremiumOffersCoordinator(
        application, PriceFormatter(application), PremiumHelper.getInstance().configuration
    )
    /**
     * layoutId is the full resource name of the layout, not its numeric id. screenMode comes from
     * the night bits of the current configuration.
     */
    internal val delegate = PremiumVMDelegate<PhPremiumUiSuccess>(
        viewModelScope,
        PremiumArgs.fromSavedState(handle),
        paywallType = PaywallType.DEFAULT,
        layoutId = application.resources.getResourceName(getLayoutRes())

        ,
        screenMode = when (application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            // If the night bits say "not night" or are undefined, the screen mode is LIGHT.
            Configuration.UI_MODE_NIGHT_YES -> UiMode.DARK
            else -> UiMode.LIGHT
        },
    )
    val isStartLikeProScreen: Boolean

    private var countDownTimer: StartTimer? = null

    /**
     * Stays null until the first tick, so the UI can hide the countdown until then.
     */
    val timerText = MutableStateFlow<String?>(null)
    val timerTextState: StateFlow<String?> = timerText.asStateFlow()

    init {
        isStartLikeProScreen = delegate.screenType == PremiumScreenType.START_LIKE_PRO
        delegate.loadOffers({ offersCoordinator.getCtaTexts(isOffersLoaded, isStartLikeProScreen) }, { premiumOffers ->
            offersCoordinator.buildSuccessState(premiumOffers, isOffersLoaded, isStartLikeProScreen)
        },
            {
                // Start-like-pro screens, and screens whose offers are not loaded, never get a
                // countdown.
                if (isOffersLoaded && isStartLikeProScreen.not()) {

                    // The timer is created on the main thread, so its ticks arrive there, and
                    // countDownTimer is only read and written on that thread.
                    withContext(Dispatchers.Main.immediate) {

                        // A running timer is never replaced. cancelTimer keeps the reference, so
                        // after a cancel no new timer starts either.
                        if (countDownTimer == null) {
                            val sharedPref =
                                PremiumHelper.getInstance().preferences.sharedPreferences
                            val oneTimeOfferStartTime =
                                sharedPref.getLong("one_time_offer_start_time", 0)
                            // The start time is written only once, so the 24-hour window lasts
                            // across restarts. If it started at T and the screen opens again at
                            // T+20 h, about 14,400,000 ms remain.
                            if (oneTimeOfferStartTime == 0L) {
                                sharedPref.edit {
                                    putLong(
                                        "one_time_offer_start_time",
                                        System.currentTimeMillis()
                                    )
                                }
                            }

                            // The one-time offer lasts 24 hours from its first start
                            val remaining =
                                PremiumHelper.getInstance().preferences.sharedPreferences.getLong(
                                    "one_time_offer_start_time", 0
                                ) + 86400000L - System.currentTimeMillis()

                            // If the window has already passed, remaining is zero or less, and the
                            // timer finishes at once, which closes the screen.
                            countDownTimer = StartTimer(remaining, this@PremiumViewModel)
                            countDownTimer?.start()
                        }
                    }
                }
            })
    }

    override val state: StateFlow<PremiumUiState<PhPremiumUiSuccess>> get() {
        return delegate.state
    }

    override val events: Flow<PremiumUiEvent> get() {
        return delegate.events
    }

    /**
     * Stops the ticks and onFinish without clearing countDownTimer, so the screen is not closed.
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    @LayoutRes
    fun getLayoutRes(): Int {
        // For start-like-pro screens, a blank layout option or a null config lookup falls back to
        // the built-in start-like-pro layout.
        return if (isStartLikeProScreen) {
            val phConfig = PremiumHelper.getInstance().configuration
            val configLayout =
                if (phConfig.options.startLikeProActivityLayout.isEmpty()) null
                else phConfig.getConfig(
                    phConfig.options.startLikeProActivityLayout,
                    BuildConfig.PH_ONBOARDING_LAYOUT_VARIANT
                )
            configLayout ?: R.layout.ph_design_start_like_pro_activity
        } else {
            // For other screens, the offering layout is used once offers are loaded, and the
            // configuration's default layout before that.
            if (isOffersLoaded) {
                PremiumHelper.getInstance().configuration.getOfferingLayout()
            } else {
                PremiumHelper.getInstance().configuration.getDefaultLayout()
            }
        }
    }
}
