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

class ServerDrivenViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    layoutManager: ServerDrivenLayoutManager
) : ViewModel() {

    private val premiumFacade = PremiumOffersCoordinator(
        application,
        PriceFormatter(application),
        PremiumHelper.get().configuration
    )
    private val relaunchCoordinator = PremiumHelper.get().relaunchCoordinator

    private val delegateProvider = ServerDrivenVmDelegateProvider(
        PremiumHelper.get().configuration,
        application
    )
    /**
     * Properties initialize in declaration order, so this must stay above isStartLikeProScreen and
     * uiState, which read delegate during construction. Its work runs in viewModelScope and is
     * cancelled when the ViewModel is cleared.
     */
    private val delegate: PremiumVMDelegate<PhPremiumUiSuccess> = delegateProvider.initialize(
        viewModelScope = viewModelScope,
        savedStateHandle = savedStateHandle
    )
    private val isStartLikeProScreen = delegate.screenType == PremiumScreenType.START_LIKE_PRO

    /**
     * Built on the first getAction call and then reused, so every emitted state hands out the same
     * purchase action.
     */
    private val jsonViewStateLazy: Lazy<PremiumAction> = lazy {
        PremiumAction { desc ->
            premiumFacade.purchase(desc)
        }
    }

    init {
        Timber.k("[SERVER_DRIVEN] init, ${hashCode()}")
    }

    /**
     * Stays Loading until both the delegate state and the layout state have emitted once, since
     * combine waits for a value from each.
     */
    val uiState: StateFlow<JsonViewState> =
        delegate.uiState

            .onStart {
                // Runs before the delegate's states are collected, and again each time the shared
                // upstream restarts under the sharing policy.
                delegate.loadOffers(
                    getTexts = {
                        premiumFacade.getCtaTexts(
                            false,
                            isStartLikeProScreen
                        )
                    },
                    getPrice = { details ->
                        when (details) {
                            is PhPremiumUiSuccess -> details.d
                            else -> ""
                        }
                    },
                )
            }
            .combine(
                layoutManager.layoutState
            ) { uiState, layoutState ->

                val variables = layoutState?.variables
                Timber.a("[SERVER_DRIVEN] uiState: $uiState, layoutState.variables: $variables")
                // Without a layout there is nothing to render, so price and actions are dropped
                // and NoLayout is emitted.
                if (layoutState != null) {
                    // Price is an empty string unless the state is Success carrying
                    // PhPremiumUiSuccess.
                    val price = (uiState as? PremiumUiState.Success)?.data.let {
                        when (it) {
                            is PhPremiumUiSuccess -> it.d
                            else -> null
                        }
                    }.orEmpty()
                    JsonViewState.PremiumJsonViewState(
                        variables = layoutState,
                        price = price,
                        getAction = { jsonViewStateLazy.value },
                        onClickLink = { uri ->
                            Timber.w("jsonViewState#onLinkClick $uri")
                        }
                    )
                } else {
                    Timber.m("[SERVER_DRIVEN] layoutState is null")
                    JsonViewState.NoLayout
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.b,
                initialValue = JsonViewState.Loading
            )

    companion object {
        fun factoryProducer(application: Application): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {

                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                    val application = application.applicationContext as Application

                    val savedStateHandle = extras.createSavedStateHandle()
                    // Creation fails with IllegalArgumentException when PremiumHelper has no
                    // server-driven layout manager.
                    val serverDrivenLayoutManager = requireNotNull(PremiumHelper.get().serverDrivenLayoutManager)

                    return ServerDrivenViewModel(
                        application = application,
                        savedStateHandle = savedStateHandle,
                        layoutManager = serverDrivenLayoutManager
                    ) as T
                }
            }
    }
}
