/*
 * Holds the star selection of the rate dialog and reports the result to analytics. Creating it
 * logs a shown event. The UI reads uiState, getRateGrade turns the selected star flag into a
 * number, and sendRateResult sends the completion event at most once per instance. Both support
 * addresses are read from the configuration at construction, and they decide which text resource
 * the positive button uses.
 */
package com.telriro.premiumhelper.ui.rate

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

@StabilityInferred(parameters = 0)
internal class RateBarViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * The channel is buffered, and through receiveAsFlow each event reaches only one collector.
     */
    private val _events = Channel<RateBarEvent>(Channel.BUFFERED)
    val events = _events.receiveAsFlow()

    /**
     * This is read lazily from the saved state, so it is null when no value was stored under the
     * key.
     */
    private val rateSource by lazy { savedStateHandle.get<String>("rate_source") }
    private val supportEmail = PremiumHelper.getInstance().configuration.get(BuildConfig.PH_SUPPORT_EMAIL)
    private val supportVipEmail = PremiumHelper.getInstance().configuration.get(BuildConfig.PH_SUPPORT_VIP_EMAIL)

    /**
     * This is true if either address is blank, and it picks the button text resource below.
     */
    private val hasMissingSupportEmail = (supportEmail.isBlank() || supportVipEmail.isBlank())

    private val _uiState = MutableStateFlow(
        UiState(
            rate1StarSelected = false,
            rate2StarSelected = false,
            rate3StarSelected = false,
            rate4StarSelected = false,
            rate5StarSelected = false,
            sendStarsToGoogle = false,
            positiveButtonText = if (hasMissingSupportEmail) {
                2131952315
            } else {
                2131952366
            },
            mainButtonEnabled = true,
            shouldShowCloseButton = false
        )
    )
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var eventSent = false
    private var dialogShown = false

    init {
        PremiumHelper.getInstance().analytics.logEvent(
            "Rate_us_shown",
            bundleOf("type" to Analytics.RateUsType.DIALOG.value)
        )
    }

    /**
     * Returns the first set flag from one to five, so it gives 3 when both the third and fifth are
     * set, and 0 when none is.
     */
    fun getRateGrade(): Int = _uiState.value.run {
        when {
            rate1StarSelected -> 1
            rate2StarSelected -> 2
            rate3StarSelected -> 3
            rate4StarSelected -> 4
            rate5StarSelected -> 5
            else -> 0
        }
    }

    fun sendRateResult(rateGrade: Int, action: String) {
        // Later calls return here because the flag is never reset, so each instance reports only
        // one result.
        if (eventSent)
            return
        eventSent = true

        // A missing or blank source is reported as unknown.
        val source = rateSource?.takeIf { it.isNotBlank() } ?: "unknown"

        val bundle = bundleOf(
            "RateGrade" to rateGrade,
            "RateDebug" to PremiumHelper.getInstance().configuration.appConfig.isDebugMode(),
            "RateType" to "stars",
            "RateAction" to action,
            "RateSource" to source
        )
        Timber.p("RateUs").a("Sending event: $bundle")

        PremiumHelper.getInstance().analytics.run {
            sendEvent(createEvent("Rate_us_complete", false, bundle))
        }
    }

    companion object

}
