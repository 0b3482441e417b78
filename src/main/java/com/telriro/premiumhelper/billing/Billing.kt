/*
 * Wraps the Play Billing client for the paywalls. getOfferBySku turns SKUs into cached Offer
 * objects, first trying the store as a subscription and then as an in-app product. launchFlow
 * starts a purchase and waits for the purchases listener to emit the answer on purchaseResults.
 * Every connection that succeeds also re-queries owned purchases, which rewrites the
 * active-purchase flag in Preferences.
 */
package com.telriro.premiumhelper.billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PHResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Only OK counts; any other code, such as USER_CANCELED, is not a success.
 */
fun BillingResult.isSuccess() = responseCode == BillingClient.BillingResponseCode.OK

/** A purchase the store reported, with its product when known. */
class ActivePurchase(val purchase: Purchase, val details: ProductDetails?)

/** The store's answer to a purchase: its result and the purchases it reported. */
class PurchaseResult(val billingResult: BillingResult, val purchases: List<ActivePurchase>?)

/**
 * The premium helper's store: describes the paywalls' products as offers, runs purchases and keeps
 * whether the user has an active purchase. In debug mode products are not looked up but offered as
 * debug offers; a purchase always goes to the store.
 */
class Billing(
    application: Application,
    private val configuration: Configuration,
    private val preferences: Preferences
) {
    /**
     * With no replay, only collectors present at emission time see a result, and the one-slot
     * buffer lets the listener emit without suspending.
     */
    private val purchaseResultsFlow = MutableSharedFlow<PurchaseResult>(extraBufferCapacity = 1)
    val purchaseResults: SharedFlow<PurchaseResult> = purchaseResultsFlow

    private val offers = ConcurrentHashMap<String, Offer>()
    /**
     * Set by launchFlow so the listener can pair the reported purchases with the product being
     * bought.
     */
    private var purchasing: ProductDetails? = null

    private val client = BillingClient.newBuilder(application).setListener { result, purchases ->
        val active = purchases.orEmpty().map { ActivePurchase(it, purchasing) }
        // Only a successful answer with purchases sets the flag; a cancellation never clears it.
        if (result.isSuccess() && active.isNotEmpty()) preferences.setHasActivePurchase(true)
        purchaseResultsFlow.tryEmit(PurchaseResult(result, active))
    }.enablePendingPurchases().build()

    /** True once every given product has been described, so a paywall can show them at once. */
    fun isOffersLoaded(skus: List<String>) = skus.isNotEmpty() && skus.all { offers.containsKey(it) }

    suspend fun getOfferBySku(sku: String): PHResult<Offer> {
        // Cached offers return without connecting.
        offers[sku]?.let { return PHResult.Success(it) }
        if (configuration.appConfig.isDebugMode) {
            // Debug offers are cached, so the store is never asked for that SKU.
            return PHResult.Success(Offer.Debug(sku).also { offers[sku] = it })
        }
        val connection = connect()
        if (!connection.isSuccess()) {
            return PHResult.Failure(IllegalStateException("Billing unavailable: ${connection.debugMessage}"))
        }
        // Tries SUBS first, so a SKU that exists as both types resolves as a subscription.
        val details = queryProductDetails(sku, BillingClient.ProductType.SUBS)
            ?: queryProductDetails(sku, BillingClient.ProductType.INAPP)
            ?: return PHResult.Success(Offer.Failure(sku))
        // Only described products are cached as Real offers.
        return PHResult.Success(Offer.Real(sku, details).also { offers[sku] = it })
    }

    /** Asks the store to buy the offer; emits the store's answer once. */
    fun launchFlow(activity: Activity, offer: Offer): Flow<PurchaseResult> = flow {
        val connection = connect()
        // A Debug or Failure offer ends here with the connection's result and no purchases.
        if (!connection.isSuccess() || offer !is Offer.Real) {
            emit(PurchaseResult(connection, null))
            return@flow
        }
        val params = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(offer.productDetails)
            .setOfferToken(offer.productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "")
            .build()
        purchasing = offer.productDetails
        val launch = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
        // A successful launch suspends until the listener emits the store's answer; a launch that
        // fails reports its own result.
        emit(if (launch.isSuccess()) purchaseResults.first() else PurchaseResult(launch, null))
    }

    /**
     * Suspends until the setup callback runs; resume is guarded so a second callback is ignored.
     */
    private suspend fun connect(): BillingResult = suspendCancellableCoroutine { continuation ->
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Refreshes owned purchases on every successful connection.
                if (result.isSuccess()) refreshPurchases()
                if (continuation.isActive) continuation.resume(result)
            }

            override fun onBillingServiceDisconnected() {
                Timber.w("[Billing] service disconnected")
            }
        })
    }

    /** The user has an active purchase while the store reports one. */
    private fun refreshPurchases() {
        client.queryPurchasesAsync(BillingClient.ProductType.SUBS) { subsResult, subs ->
            client.queryPurchasesAsync(BillingClient.ProductType.INAPP) { inappResult, inapps ->
                if (subsResult.isSuccess() && inappResult.isSuccess()) {
                    // Both queries must succeed before the flag is written. With no subscriptions
                    // and one in-app purchase it becomes true, with neither it becomes false, and
                    // if either query fails it is left as it was.
                    preferences.setHasActivePurchase(subs.isNotEmpty() || inapps.isNotEmpty())
                }
            }
        }
    }

    /**
     * Gives the first product the store describes, or null if the query fails or describes none.
     */
    private suspend fun queryProductDetails(sku: String, type: String): ProductDetails? = suspendCancellableCoroutine { continuation ->
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, details ->
            continuation.resume(if (result.isSuccess()) details.firstOrNull() else null)
        }
    }
}
