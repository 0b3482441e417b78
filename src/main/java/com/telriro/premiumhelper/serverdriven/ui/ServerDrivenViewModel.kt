/*
 * Builds the screen state for a server-driven paywall by merging a premium delegate's offer state
 * with the layout published by a layout manager. When uiState is first collected, the delegate is
 * told to load offers, using the coordinator for CTA texts and for mapping offers into a success
 * state. From then on, each emission of either flow becomes a JsonViewState. The close action goes
 * to the delegate, and the CTA action buys the delegate's first offer. The companion factory takes
 * the layout manager from the PremiumHelper singleton and requires it to be set.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.telriro.premium.base.PhPremiumUiSuccess
import com.telriro.premium.base.PremiumOffersCoordinator
import com.telriro.premium.base.PremiumUiState
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premium.delegate.PremiumVMDelegate
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.util.PriceFormatter
import kotlin.Lazy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

internal class ServerDrivenViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    layoutManager: ServerDrivenLayoutManager
) : ViewModel() {

    private val premiumFacade = PremiumOffersCoordinator(
        application,
        PriceFormatter(application),
        PremiumHelper.getInstance().configuration
    )
    private val relaunchCoordinator = PremiumHelper.getInstance().relaunchCoordinator

    private val delegateProvider = ServerDrivenVmDelegateProvider(
        PremiumHelper.getInstance().configuration,
        application
    )
    /**
     * The delegate is created once per ViewModel and runs in viewModelScope. It must be
     * initialized before isStartLikeProScreen and uiState, because property initializers run in
     * declaration order and both read it.
     */
    internal val delegate: PremiumVMDelegate<PhPremiumUiSuccess> = delegateProvider.initialize(
        viewModelScope = viewModelScope,
        savedStateHandle = savedStateHandle
    )
    /**
     * This flag is read once from the delegate and passed to the coordinator both when fetching
     * CTA texts and when building the success state.
     */
    private val isStartLikeProScreen = delegate.screenType == PremiumScreenType.START_LIKE_PRO

    /**
     * The action is built on the first CTA tap. If the delegate has no offers, firstOrNull yields
     * null and the tap does nothing.
     */
    private val jsonViewStateLazy: Lazy<PremiumAction> = lazy {
        PremiumAction { desc ->
            delegate.offers.firstOrNull()?.let { delegate.purchase(desc, it) }
        }
    }

    init {
        Timber.d("[SERVER_DRIVEN] init, ${hashCode()}")
    }

    /**
     * The flow starts on the first subscriber and then keeps running in viewModelScope. It shows
     * Loading until both the delegate state and the layout state have emitted at least once, since
     * combine waits for a value from each.
     */
    val uiState: StateFlow<JsonViewState> =
        delegate.state

            .onStart {
                // onStart runs before the upstream is collected. With Lazily sharing, the upstream
                // is collected only once, so this starts offer loading a single time per
                // ViewModel.
                delegate.loadOffers(
                    skuSource = {
                        premiumFacade.getCtaTexts(
                            false,
                            isStartLikeProScreen
                        )
                    },
                    mapper = { offers ->
                        premiumFacade.buildSuccessState(offers, false, isStartLikeProScreen)
                    },
                )
            }
            .combine(
                layoutManager.layoutState
            ) { uiState, layoutState ->

                val variables = layoutState?.variables
                Timber.d("[SERVER_DRIVEN] uiState: $uiState, layoutState.variables: $variables")
                if (layoutState != null) {
                    // Any state other than a success holding PhPremiumUiSuccess, including null
                    // data, gives an empty priceText. For example, a loading state renders with
                    // "".
                    val price = (uiState as? PremiumUiState.Success)?.data.let {
                        when (it) {
                            is PhPremiumUiSuccess -> it.formattedPrice
                            else -> null
                        }
                    }.orEmpty()
                    JsonViewState.PremiumJsonViewState(
                        layoutWithVariables = layoutState,
                        priceText = price,
                        onCloseButtonClick = { delegate.close() },
                        onCtaButtonClick = { activity -> jsonViewStateLazy.value.onAction(activity) }
                    )
                } else {
                    Timber.w("[SERVER_DRIVEN] layoutState is null")
                    // This is emitted whenever the layout manager publishes null, even after a
                    // layout was shown before.
                    JsonViewState.NoLayout
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = JsonViewState.Loading
            )

    companion object {
        fun factoryProducer(application: Application): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {

                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                    // This shadows the factory parameter and uses its application context instead.
                    val application = application.applicationContext as Application

                    val savedStateHandle = extras.createSavedStateHandle()
                    // This throws IllegalArgumentException if PremiumHelper has no server-driven
                    // layout manager, so the factory must only be used once one exists.
                    val serverDrivenLayoutManager = requireNotNull(PremiumHelper.getInstance().serverDrivenLayoutManager)

                    // modelClass is ignored, and the result is cast unchecked to T.
                    return ServerDrivenViewModel(
                        application = application,
                        savedStateHandle = savedStateHandle,
                        layoutManager = serverDrivenLayoutManager
                    ) as T
                }
            }
    }
}
