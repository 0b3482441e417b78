/*
 * Builds and owns the premium helper's shared services, and exposes them through a single
 * process-wide instance. initialize constructs every service, stores the instance and then starts
 * it. start pre-loads the paywall offers into Billing's cache, loads the server-driven layout if
 * one is configured, and sets up attribution, Singular and the debug overlay observer. Other code
 * reaches the services through getInstance, which throws until initialize has run.
 */
package com.telriro.premiumhelper

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.telriro.premiumhelper.attribution.AttributionManager
import com.telriro.premiumhelper.billing.Billing
import com.telriro.premiumhelper.configuration.AppConfig
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.consent.ConsentManager
import com.telriro.premiumhelper.serverdriven.ServerDrivenLayoutManager
import com.telriro.premiumhelper.serverdriven.loading.ImageCacher
import com.telriro.premiumhelper.serverdriven.loading.NetworkServerDrivenUiLoader
import com.telriro.premiumhelper.serverdriven.loading.ServerDrivenUiLoaderFactory
import com.telriro.premiumhelper.serverdriven.loading.ServerDrivenUrlProvider
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugDataManagerImpl
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugOverlayLifecycleObserver
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugOverlayManager
import com.telriro.premiumhelper.util.SingularUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The premium helper: its settings, preferences, analytics and store, the paywalls' offers and the
 * server-driven paywall's layout. The app starts it once, from its Application.
 */
class PremiumHelper private constructor(val application: Application, appConfig: AppConfig) {
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others; all work is
     * launched on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val preferences = Preferences(application)
    val configuration = Configuration(application, appConfig)
    val analytics = Analytics(application)
    /**
     * Billing gets the preferences so that store results can set the active-purchase flag that
     * hasActivePurchase reads.
     */
    val billing = Billing(application, configuration, preferences)
    val userManager = UserManager(preferences)
    val relaunchCoordinator = RelaunchCoordinator()
    val debugDataManager = DebugDataManagerImpl()

    /** Only when the PH_PAYWALL setting names where the paywall's layouts are. */
    val serverDrivenLayoutManager: ServerDrivenLayoutManager? =
        if (configuration.get(BuildConfig.PH_PAYWALL).isEmpty()) null else {
            // Builds the localized and fallback layout URLs from the configuration and the
            // application.
            val urls = ServerDrivenUrlProvider(configuration).resolveLocalizedUrl(application)
            // The purchase check is passed as a function rather than a value, so every call reads
            // the current flag.
            val params = NetworkServerDrivenUiLoader.Params(urls.localizedUrl, urls.fallbackUrl) { hasActivePurchase() }
            ServerDrivenLayoutManager(ServerDrivenUiLoaderFactory.create(application, analytics, params), scope, ImageCacher(application))
        }

    /**
     * This is a getter, so the SKUs are read from the configuration each time.
     */
    private val oneTimeOfferSkus
        get() = listOf(configuration.get(BuildConfig.PH_CTA_PRIMARY_TRIAL), configuration.get(BuildConfig.PH_CTA_SECONDARY))

    /**
     * Reflects only the stored flag, which Billing updates after a connection or a purchase.
     */
    fun hasActivePurchase() = preferences.isPremium()

    /** The one-time offer's products are described, so the relaunch paywall offers them. */
    fun isOffersLoaded() = billing.isOffersLoaded(oneTimeOfferSkus)

    private fun start() {
        // Fetches the trial, secondary and primary offers so that Billing caches them; until they
        // are fetched, isOffersLoaded stays false.
        scope.launch {
            (oneTimeOfferSkus + configuration.get(BuildConfig.PH_CTA_PRIMARY)).forEach { billing.getOfferBySku(it) }
        }
        serverDrivenLayoutManager?.load()
        AttributionManager(application, analytics, preferences, configuration, ConsentManager(), scope)
        SingularUtils.initialize(application)
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            DebugOverlayLifecycleObserver(scope, DebugOverlayManager(debugDataManager), application)
        )
    }

    companion object {
        /**
         * Null until initialize; a second initialize replaces it with a new, newly started
         * instance.
         */
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun getInstance(): PremiumHelper = checkNotNull(instance) { "PremiumHelper.initialize was not called" }

        @JvmStatic
        fun initialize(application: Application, appConfig: AppConfig) {
            // Set before it starts, since what it starts asks for it.
            instance = PremiumHelper(application, appConfig)
            // start runs only after instance is assigned.
            instance?.start()
        }
    }
}
