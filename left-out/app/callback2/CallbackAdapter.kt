/*
 * Passes callbacks from several SDK listener interfaces on to static helpers or provider objects,
 * using three untyped slots t, t2 and t3 that each entry point casts to the types it expects. mode
 * picks a branch inside onPaidEvent, the two-argument a and then, and the other entry points
 * ignore it. The slot contents must match the interface the instance is registered under, or the
 * casts throw ClassCastException. The two secondary constructors fill the slots for the media
 * load-error event and for the postback callback.
 */
package app.callback2

import android.app.Activity
import android.app.ActivityManager
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import app.rollouts.RolloutsStateNotifier
import app.task.ContinuationHandler
import com.applovin.impl.j2
import com.applovin.impl.l8
import com.applovin.impl.n
import com.applovin.impl.p
import com.applovin.impl.q
import com.applovin.impl.r2
import com.applovin.impl.s2
import com.applovin.impl.s4
import com.applovin.impl.sdk.k
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.b
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.telriro.ads.AdType
import com.telriro.ads.PaidImpressionData
import com.telriro.ads.banner.admob.AdMobBannerProvider
import com.telriro.ads.fullscreen.interstitial.admob.AdMobInterstitialProvider
import com.telriro.ads.fullscreen.rewarded.admob.AdMobRewardedProvider
import com.telriro.ads.native_ad.admob.AdMobNativeAdProvider
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.screenshot.impl.d0_2
import io.appmetrica.analytics.screenshot.impl.g0
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import yads.c22
import yads.m02
import yads.no1
import yads.tq1
import yads.v9
import yads.z82

/**
 * The slots are not checked when the object is built and are only cast when a callback fires, so a
 * wrong type shows up as a cast failure at callback time. A null slot passes through only where
 * the cast target is nullable, such as String? or Activity?; casting null to a non-null type
 * fails.
 */
class CallbackAdapter(
    @JvmField val t: Any?,
    @JvmField val t2: Any?,
    @JvmField val t3: Any?,
    @JvmField val mode: Int
) : OnPaidEventListener, ListenerSet.Event<Any>, s4.b, s2.a_2,
    ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener,
    Continuation<Any?, Any?>, FunctionWithThrowable<Any?, Any?>, no1, tq1,
    SynchronizationGuard.CriticalSection<Any?>, OnSuccessListener<Any?> {

    /**
     * Stores eventTime, mediaLoadData and error in t, t2 and t3 with mode 2, which is the layout
     * invoke reads back. info and wasCanceled are accepted but not kept.
     */
    constructor(
        eventTime: AnalyticsListener.EventTime,
        info: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) : this(eventTime, mediaLoadData, error, 2)

    /**
     * Puts value in t, the sender in t2 and the listener in t3 with mode 3, which is the order the
     * three-argument a casts them back in.
     */
    constructor(
        sender: l8,
        listener: AppLovinPostbackListener,
        value: String,
    ) : this(value, sender, listener, 3)

    /**
     * Builds a PaidImpressionData from the string in t, the ad type, the paid value and the
     * mediation adapter class name taken from t2's response info, then hands it to m on a member
     * of the provider in t3. Modes 0, 1 and 11 select banner, native and interstitial, and every
     * other mode is handled as rewarded.
     */
    override fun onPaidEvent(value: AdValue) {
        when (mode) {
            0 -> {
                val adType = AdType.BANNER
                // Banner and native response info are nullable here, so a missing one gives a null
                // adapter name instead of throwing.
                val responseInfo: ResponseInfo? = (t2 as AdView).responseInfo
                val adapterName = responseInfo?.mediationAdapterClassName
                val data = PaidImpressionData.Companion.a(t as String?, adType, value, adapterName)
                (t3 as AdMobBannerProvider).b.m(data)
            }
            1 -> {
                val adType = AdType.NATIVE
                val responseInfo: ResponseInfo? = (t2 as NativeAd).responseInfo
                val adapterName = responseInfo?.mediationAdapterClassName
                val data = PaidImpressionData.Companion.a(t as String?, adType, value, adapterName)
                (t3 as AdMobNativeAdProvider).b.m(data)
            }
            11 -> {
                val adType = AdType.INTERSTITIAL
                // Interstitial and rewarded read responseInfo without a null check, unlike the
                // banner and native branches.
                val adapterName = (t2 as InterstitialAd).responseInfo.mediationAdapterClassName
                val data = PaidImpressionData.Companion.a(t as String?, adType, value, adapterName)
                (t3 as AdMobInterstitialProvider).f.m(data)
            }
            else -> {
                val adType = AdType.REWARDED
                val adapterName = (t2 as RewardedAd).responseInfo.mediationAdapterClassName
                val data = PaidImpressionData.Companion.a(t as String?, adType, value, adapterName)
                (t3 as AdMobRewardedProvider).g.m(data)
            }
        }
    }

    /**
     * Passes the ActivityManager it receives, together with the three slots, to d0_2.a and returns
     * that result unchanged.
     */
    override fun apply(
        any: Any?
    ): Any? = d0_2.a(
        t as g0,
        t2 as d0_2,
        t3 as io.appmetrica.analytics.screenshot.impl.n,
        any as ActivityManager
    )

    /**
     * On a successful consent info update, passes the a_2 instance, a possibly null Activity and
     * the a_3 object from the slots to a_2.b.
     */
    override fun onConsentInfoUpdateSuccess() {
        com.applovin.impl.privacy.cmp.a_2.b(
            t as com.applovin.impl.privacy.cmp.a_2,
            t2 as Activity?,
            t3 as com.applovin.impl.privacy.cmp.a_2.a_3
        )
    }

    /**
     * Passes the new formError to a_2.c together with a second, possibly null FormError kept in
     * t3.
     */
    override fun onConsentFormLoadFailure(formError: FormError) {
        com.applovin.impl.privacy.cmp.a_2.c(
            t as com.applovin.impl.privacy.cmp.a_2,
            t2 as com.applovin.impl.privacy.cmp.a_2.a_3,
            t3 as FormError?,
            formError
        )
    }

    /**
     * Runs once for each listener in the ListenerSet. Every listener must be an AnalyticsListener,
     * and each one gets the event time, load data and error saved by the secondary constructor.
     */
    override fun invoke(listener: Any) {
        (listener as AnalyticsListener).m(
            t as AnalyticsListener.EventTime,
            t2 as MediaLoadData,
            t3 as IOException
        )
    }

    /**
     * Passes the received v9 to c22.a along with the mediated ad, the c22 instance and the m02
     * held in the slots.
     */
    override fun a(value: v9) {
        c22.a(t as MediatedNativeAd, t2 as c22, t3 as m02, value)
    }

    /**
     * Mode 4 calls p.d with slots typed p, k and n. Any other mode calls q.c, reading t2 as a list
     * and t3 as k, so the same slot holds different types in the two branches.
     */
    override fun a(event: j2, result: r2) {
        when (mode) {
            4 -> {
                p.d(
                    t as p,
                    t2 as k,
                    t3 as n,
                    event,
                    result,
                )
            }
            else -> {
                q.c(
                    t as q,
                    t2 as List<Nothing>,
                    t3 as k,
                    event,
                    result
                )
            }
        }
    }

    override fun a(
        success: Boolean,
        first: Any?,
        second: Any?
    ) {
        // first and second arrive untyped and are cast to nullable strings. The string from t is
        // passed after the sender and the listener, which matches the order the secondary
        // constructor stored them in.
        val firstText = first as String?
        val secondText = second as String?
        l8.d(
            t2 as l8,
            t3 as AppLovinPostbackListener,
            t as String?,
            success,
            firstText,
            secondText
        )
    }

    /**
     * Hands the JSON object to z82.a with the z82 instance, the CountDownLatch and the list from
     * the slots, and returns whatever that call returns.
     */
    override fun a(
        json: JSONObject
    ) = z82.a(
        t as z82,
        t2 as CountDownLatch,
        t3 as ArrayList<*>,
        json
    )

    /* SynchronizationGuard.CriticalSection */
    override fun execute(): Any? {
        // Runs inside the synchronization guard. The store in scheduler.d first receives the
        // context and event through J0, and only then is scheduler.a.a called with the context and
        // 1. It returns null because the critical section has no result.
        val scheduler = t as DefaultScheduler
        val store: EventStore = scheduler.d
        val event = t3 as EventInternal
        val context = t2 as TransportContext
        store.J0(context, event)
        scheduler.a.a(context, 1)
        return null
    }

    /**
     * Ignores the passed result and reads the ConfigContainer from the task in t2 instead. A null
     * container means the subscriber is not notified. Otherwise handler.b.a turns the container
     * into a RolloutsState, and a RolloutsStateNotifier is posted to the handler's executor c
     * rather than run on the calling thread.
     */
    override fun onSuccess(result: Any?) {
        val task = t2 as Task<*>
        val subscriber = t3 as RolloutsStateSubscriber
        val handler = t as RolloutsStateSubscriptionsHandler
        try {
            val container = task.result as ConfigContainer?
            if (container != null) {
                val state: RolloutsState = handler.b.a(container)
                handler.c.execute(RolloutsStateNotifier(subscriber, state, 1))
            }
        } catch (e: FirebaseRemoteConfigException) {
            // subscribers are simply not notified
        }
    }

    /**
     * Every branch returns a Task. Mode 8 copies the outcome of task into a completion source,
     * mode 9 decides whether a fetched config is stored, and any other mode opens the realtime
     * HTTP connection.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (mode) {
            // Success passes the result and failure passes the exception, and trySet leaves an
            // already completed source unchanged. A task with neither flips the AtomicBoolean in
            // t2 and cancels the token source in t3 only if the flag was already true. So the
            // first such task only sets the flag, and the second one cancels.
            8 -> {
                val source = t as TaskCompletionSource<Any?>
                if (task.isSuccessful) {
                    source.trySetResult(task.result)
                } else if (task.exception != null) {
                    source.trySetException(task.exception!!)
                } else if ((t2 as AtomicBoolean).getAndSet(true)) {
                    (t3 as CancellationTokenSource).cancel()
                }
                Tasks.forResult(null)
            }
            9 -> {
                // Returns a Task of false when the fetch in t2 failed or produced null, and
                // nothing is stored in that case.
                val config = t as FirebaseRemoteConfig
                val fetchedTask = t2 as Task<*>
                if (fetchedTask.isSuccessful && fetchedTask.result != null) {
                    val fetched = fetchedTask.result as ConfigContainer
                    val activeTask = t3 as Task<*>
                    if (activeTask.isSuccessful) {
                        val active = activeTask.result as ConfigContainer?
                        if (active != null && fetched.c.equals(active.c)) {
                            return Tasks.forResult(false)
                        }
                    }
                    // Storing runs a_2 with 1 on the cache client's executor and chains the
                    // ContinuationHandler with 22 only when that step succeeds. The final step
                    // runs b(config) on config.b, and that last task is what this branch returns.
                    val cacheClient: ConfigCacheClient = config.d
                    val callable = com.google.firebase.remoteconfig.a_2(1, cacheClient, fetched)
                    val executor: Executor = cacheClient.a
                    val putTask = Tasks.call(executor, callable)
                        .onSuccessTask(executor, ContinuationHandler(22, cacheClient, fetched))
                    putTask.continueWith(config.b, b(config))
                } else {
                    Tasks.forResult(false)
                }
            }
            else -> {
                val codes = ConfigRealtimeHttpClient.r
                val client = t as ConfigRealtimeHttpClient
                val tokenTask = t2 as Task<*>
                // The token task in t2 is checked before the ID task in t3, so when both fail only
                // the token failure is reported.
                if (!tokenTask.isSuccessful) {
                    Tasks.forException<Any>(
                        FirebaseRemoteConfigClientException(
                            "Firebase Installations failed to get installation auth token for config update listener connection.",
                            tokenTask.exception
                        )
                    )
                } else {
                    val idTask = t3 as Task<*>
                    if (!idTask.isSuccessful) {
                        Tasks.forException<Any>(
                            FirebaseRemoteConfigClientException(
                                "Firebase Installations failed to get installation ID for config update listener connection.",
                                idTask.exception
                            )
                        )
                    } else {
                        val connection = try {
                            var url: URL? = null
                            try {
                                url = URL(client.c(client.m))
                            } catch (e: MalformedURLException) {
                                // url stays null
                            }
                            // Before it is returned, the connection gets the installation ID from
                            // the ID task and the token from a() through client.i.
                            val opened = url!!.openConnection() as HttpURLConnection
                            val token = (tokenTask.result as InstallationTokenResult).a()
                            client.i(opened, idTask.result as String?, token)
                            opened
                        } catch (e: IOException) {
                            return Tasks.forException<Any>(
                                FirebaseRemoteConfigClientException(
                                    "Failed to open HTTP stream connection", e
                                )
                            )
                        }
                        Tasks.forResult(connection)
                    }
                }
            }
        }
    }
}
