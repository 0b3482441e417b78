/*
 * Runs a premium paywall screen for a view model. loadOffers fetches offers on the IO dispatcher
 * and publishes them as a success state. purchase runs the billing flow, and close sends a
 * navigation event that depends on the screen type. UI state is a StateFlow that starts as
 * Loading, while one-off navigation events go through a buffered channel read as a flow. The
 * offers list is filled by loadOffers and read by close when onboarding ends. Analytics events
 * carry the source chosen when the delegate is built.
 */
package com.telriro.premium.delegate

import android.app.Activity
import com.singular.sdk.Singular
import com.telriro.premium.base.PremiumUiEvent
import com.telriro.premium.base.PremiumUiState
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.billing.Offer
import com.telriro.premiumhelper.billing.isSuccess
import com.telriro.premiumhelper.performance.PurchasesPerformanceTracker
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.getOrNull
import com.telriro.premiumhelper.util.theme.UiMode
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class PremiumVMDelegate<SS : Any> internal constructor(
    private val scope: CoroutineScope,
    private val args: PremiumArgs,
    private val premiumHelper: PremiumHelper = PremiumHelper.getInstance(),
    private val paywallType: PaywallType,
    private val layoutId: String?,
    private val screenMode: UiMode
) : PremiumStateOwner<SS> {
    private val performanceTracker: PurchasesPerformanceTracker =
        PurchasesPerformanceTracker.instance

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Holds the coroutine collecting the current billing flow, so a new purchase can cancel the
     * previous one and only one flow reports results at a time.
     */
    private var job: Job? = null

    /**
     * Only a successful load with at least one offer replaces Loading, so an empty result or an
     * exception leaves the screen in Loading.
     */
    private val uiStateFlow = MutableStateFlow<PremiumUiState<SS>>(PremiumUiState.Loading)
    override val state: StateFlow<PremiumUiState<SS>> = uiStateFlow.asStateFlow()

    /**
     * trySend in close succeeds while the buffer has room, even before anything collects events;
     * each event goes to a single collector.
     */
    private val eventChannel = Channel<PremiumUiEvent>(Channel.BUFFERED)
    override val events: Flow<PremiumUiEvent> = eventChannel.receiveAsFlow()

    val screenType get() = args.screenType

    /**
     * A thread-safe list because loadOffers writes it on the IO dispatcher while close may read it
     * from another thread.
     */
    internal val offers = CopyOnWriteArrayList<Offer>()
    /**
     * Evaluated once at construction, so the onboarding-shown event is logged once per delegate;
     * other screen types use args.source, falling back to "relaunch".
     */
    private val source = when (args.screenType) {
        PremiumScreenType.START_LIKE_PRO -> {
            premiumHelper.analytics.logOnboardingShown()
            ONBOARDING
        }
        else -> {
            args.source ?: RELAUNCH
        }
    }

    /**
     * Load offers for the given SKUs.
     *
     * @param skuSource Supplier of the SKUs to load offers for.
     * @param mapper Mapper from list of offers to success state data.
     * @param onLoaded Callback to be invoked after offers are loaded.
     */
    fun loadOffers(
        skuSource: suspend () -> List<String>,
        mapper: (List<Offer>) -> SS,
        onLoaded: (suspend () -> Unit)? = null
    ) {
        scope.launch(ioDispatcher) {
            try {
                performanceTracker.start()
                // This local value differs from the source field: the tracker only ever gets two
                // labels, so a RELAUNCH screen whose args.source is "settings" reports "relaunch"
                // here but "settings" to offer analytics.
                val source = if (args.screenType == PremiumScreenType.START_LIKE_PRO) "start_like_pro" else "relaunch"
                performanceTracker.setSource(source)
                val skus = skuSource()
                // Clearing first makes a repeated call replace the list instead of appending to
                // it.
                offers.clear()
                offers.addAll(
                    skus
                        .mapNotNull { sku ->
                            val offer = premiumHelper.billing.getOfferBySku(sku).getOrNull()
                            // Null and failed offers are dropped while order is kept, so for SKUs
                            // [a, b] where a fails, the first offer comes from b.
                            if (offer == null || offer is Offer.Failure) {
                                Timber.Forest.e("[$TAG] failed to load offer for sku: $sku")
                                null
                            } else {
                                offer
                            }
                        }
                )

                // With no offers the state stays as it was and onLoaded is not called.
                if (offers.isEmpty()) {
                    Timber.Forest.w("[$TAG] no offers fetched")
                } else {
                    val firstOffer = offers.first()
                    if (args.screenType == PremiumScreenType.RELAUNCH) {
                        premiumHelper.analytics.setSkuWhenOnRelaunch(firstOffer.sku)
                    }
                    val state = mapper(offers)
                    uiStateFlow.value = PremiumUiState.Success(state)
                    premiumHelper.analytics.logOfferShown(
                        firstOffer.sku,
                        this@PremiumVMDelegate.source,
                        paywallType = paywallType,
                        layoutId = layoutId,
                        screenMode = screenMode
                    )
                    // Runs on the IO dispatcher, after the success state has been published.
                    onLoaded?.invoke()
                }
            } catch (e: Exception) {
                // Exceptions from skuSource, mapper or onLoaded are logged and swallowed; if
                // onLoaded throws, the success state has already been set.
                Timber.Forest.e(e, "[$TAG] exception")
            } finally {
                // Runs on every path, so each start is paired with a finish.
                performanceTracker.finish()
            }
        }
    }

    /**
     * Purchase the given offer.
     *
     * @param activity Activity to launch the purchase flow from.
     * @param offer Offer to purchase.
     */
    fun purchase(activity: Activity, offer: Offer) {
        // Logged before the debug shortcut, so even an empty-SKU debug tap counts as a started
        // purchase.
        premiumHelper.analytics.logPurchaseStarted(
            source,
            sku = offer.sku,
            paywallType = paywallType,
            layoutId = layoutId,
            screenMode = screenMode
        )

        // In debug mode an offer with an empty SKU closes the screen without launching billing.
        if (premiumHelper.configuration.appConfig.isDebugMode && offer.sku.isEmpty()) {
            close()
            return
        }

        job?.cancel()
        job = scope.launch {
            premiumHelper.billing.launchFlow(activity, offer).collect { result ->
                if (result.billingResult.isSuccess()) {
                    // Only the last purchase in the result is used for the order id and revenue.
                    val activePurchase = result.purchases?.lastOrNull()
                    val orderId = activePurchase?.purchase?.orderId
                    premiumHelper.analytics.logPurchaseCompleted(
                        sku = offer.sku,
                        orderId = orderId ?: "",
                        paywallType = paywallType,
                        layoutId = layoutId,
                        screenMode = screenMode
                    )

                    // Revenue is reported only when product details are present, with the amount
                    // converted from micros, e.g. 4990000 becomes 4.99.
                    activePurchase?.details?.let { details ->
                        // Price of a one-time product, or of the first pricing phase of a subscription
                        val price: Pair<String, Long>? = if (details.productType == "inapp") {
                            details.oneTimePurchaseOfferDetails?.let {
                                it.priceCurrencyCode to it.priceAmountMicros
                            }
                        } else {
                            details.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.firstOrNull()
                                ?.let { it.priceCurrencyCode to it.priceAmountMicros }
                        }
                        // If no price could be read, no revenue event is sent.
                        price?.let {
                            Singular.revenue(
                                it.first,
                                it.second / 1e6,
                                activePurchase,
                                mapOf("premium_helper_version" to "5.2.1")
                            )
                        }
                    }
                    // Called inside collect, so every successful emission from the flow triggers
                    // close.
                    close()
                } else {
                    // A failed result is only logged, and the screen stays open for another
                    // attempt.
                    premiumHelper.analytics.logPurchaseFailed(
                        sku = offer.sku,
                        errorCode = result.billingResult.responseCode,
                        debugMessage = result.billingResult.debugMessage,
                        paywallType = paywallType,
                        layoutId = layoutId,
                        screenMode = screenMode
                    )
                }
            }
        }
    }

    /**
     * onClose runs before any screen-specific handling; a screen type with no branch here gets
     * only that callback.
     */
    fun close(onClose: (() -> Unit)? = null) {
        onClose?.invoke()
        when (args.screenType) {
            PremiumScreenType.RELAUNCH -> {
                premiumHelper.relaunchCoordinator.handleRelaunchClose()
                eventChannel.trySend(PremiumUiEvent.CloseScreen)
            }

            PremiumScreenType.START_LIKE_PRO -> {
                // apply writes asynchronously, so the flag may not yet be on disk when the next
                // screen opens.
                premiumHelper.preferences.sharedPreferences.edit()
                    .putBoolean(IS_ONBOARDING_COMPLETE, true)
                    .apply()
                // True only when the first offer is a real one with product details, e.g. false
                // when loading produced no offers.
                val loaded = (offers.firstOrNull() as? Offer.Real)?.productDetails != null
                premiumHelper.analytics.logOnBoardingComplete(loaded = loaded)
                // Users with an active purchase go to the main activity, others to the intro
                // activity.
                val mainActivityClass = if (premiumHelper.hasActivePurchase()) {
                    premiumHelper.configuration.appConfig.mainActivityClass
                } else {
                    premiumHelper.configuration.appConfig.introActivityClass
                }
                // With no activity class configured, the screen just closes.
                if (mainActivityClass == null) {
                    eventChannel.trySend(PremiumUiEvent.CloseScreen)
                } else {
                    eventChannel.trySend(PremiumUiEvent.OpenNewScreen(mainActivityClass))
                }
            }
        }
    }

    private companion object {
        private const val ONBOARDING = "onboarding"
        private const val RELAUNCH = "relaunch"
        private const val TAG = "PREMIUM_DELEGATE"
        private const val IS_ONBOARDING_COMPLETE = "is_onboarding_complete"
    }
}
