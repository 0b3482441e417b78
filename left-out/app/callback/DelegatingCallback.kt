/*
 * Routes many Android, Google Play services, Firebase, media and UI listener callbacks through one
 * class. Each callback casts the fixed `target` to the type it needs and, where several kinds
 * share an interface method, branches on `kind`. Both values are set once in the constructor, and
 * no other state is kept. The caller must pair each `kind` with a `target` of the matching type,
 * because a wrong pairing fails with a ClassCastException only when the callback fires.
 */
package app.callback

import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.ui.platform.FocusFinderCompat
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.util.Util
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.Track
import com.applovin.impl.h5
import com.applovin.impl.sdk.ad.b
import com.applovin.impl.sdk.c_2
import com.applovin.impl.sdk.d
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.dorledor.videocompressor.ui.mycreation.CreationPage
import com.dorledor.videocompressor.ui.mycreation.MyCreationActivity
import com.vungle.ads.internal.platform.AndroidPlatform
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.internal.widget.indicator.PagerIndicatorView
import com.telriro.ads.fullscreen.rewarded.RewardedProvider
import com.telriro.ads.fullscreen.rewarded.admob.AdMobRewardedProvider
import com.telriro.premium.base.PremiumActivity
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.ConfigurationEntry
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.u
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * One callback object for many listener interfaces; [kind] selects which
 * behaviour runs and [target] is the object it works on.
 */
@Suppress("UNCHECKED_CAST")
class DelegatingCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : ActivityResultCallback<Any?>,
    OnSuccessListener<Any?>,
    FocusFinderCompat.UserSpecifiedFocusComparator.NextFocusGetter,
    BinarySearchSeeker.SeekTimestampConverter,
    com.google.common.base.Function<Any?, Any?>,
    FunctionWithThrowable<Any?, Any?>,
    androidx.arch.core.util.Function<Any?, Any?>,
    c_2.b,
    SynchronizationGuard.CriticalSection<Any?>,
    AccessibilityViewCommand,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    ComponentFactory<Any?>,
    SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    TabLayoutMediator.TabConfigurationStrategy,
    DivPagerView.OnItemsUpdatedCallback,
    OnUserEarnedRewardListener,
    OnApplyWindowInsetsListener,
    OnCompleteListener<Any?> {

    /**
     * Passes the incoming value, with `target` cast to `d`, straight to the static `d.b`.
     */
    override fun a(value: c_2.a_2?) {
        d.b(target as d, value)
    }

    /**
     * Kinds 0 and 21 ignore the result, and kind 22 expects an ActivityResult. Every other kind
     * treats the result as an Int code.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {

            0 -> {
                // Permission results need no handling here.
            }

            21 -> {
                // Picked files need no handling here.
            }

            22 -> {
                val activityResult = result as ActivityResult
                // -1 is Activity.RESULT_OK, so a cancelled or any other result code leaves the
                // page untouched.
                if (activityResult.resultCode == -1) {
                    val page = target as CreationPage
                    // A duration of 0 is Toast.LENGTH_SHORT. The toast is shown before the list is
                    // reloaded.
                    Toast.makeText(page.requireContext(), page.getString(2131952068), 0).show()
                    page.refreshCreations()
                }
            }

            else -> {
                // Only this exact code runs the target lambda. A null result fails the Int cast
                // instead of being skipped.
                if ((result as Int) == 1347566) {
                    (target as () -> Any?).invoke()
                }
            }
        }
    }

    /**
     * Kinds 1 and 2 hand the result unchanged to the target function. Any other kind expects an
     * AndroidPlatform target and an AppSetIdInfo result.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {

            1 -> {
                (target as (Any?) -> Any?).invoke(result)
            }

            2 -> {
                (target as (Any?) -> Any?).invoke(result)
            }

            else -> {
                AndroidPlatform.a(target as AndroidPlatform, result as AppSetIdInfo)
            }
        }
    }

    /**
     * Shared by the three Function interfaces. Kind 5 only casts the input and returns it, and
     * kinds 6 and 7 delegate to static helpers.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {

            5 -> {
                return input as Track
            }

            6 -> {
                return u.a(target as u, input as LocationManager)
            }

            7 -> {
                return b.a(target as com.applovin.impl.sdk.ad.d, input as h5)
            }

            else -> {
                // For the remaining kinds, the event is encoded to a JSON string and returned as
                // UTF-8 bytes.
                val event = input as SessionEvent
                val json = SessionEvents.b.encode(event)
                event.a.name
                return json.toByteArray(Charsets.UTF_8)
            }
        }
    }

    /**
     * Pushes the top view and bottom text view inward by the system insets, so they clear the
     * bars. Either view may be null, in which case it is skipped.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets: Insets = insets.getInsets(135)
        val activity = target as PremiumActivity
        val topView = activity.topView.value as View?
        if (topView != null) {
            val params = topView.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is the dimension resource plus the inset. For example, a 16px dimension
            // with a 24px status bar inset gives a 40px top margin.
            params.topMargin = activity.resources.getDimensionPixelSize(2131166907) + systemInsets.top
            topView.layoutParams = params
        }
        val helper = PremiumHelper.getInstance()
        val entry: ConfigurationEntry<Boolean> = BuildConfig.PH_IS_PAYWALL_FULLSCREEN
        val isFullscreen = helper.configuration.get(entry) as Boolean
        // A fullscreen paywall ignores the bottom inset, so the bottom margin is then just the
        // dimension resource.
        val bottomInset = if (isFullscreen) 0 else systemInsets.bottom
        val bottomView: View? = activity.bottomTextView.value as TextView?
        if (bottomView != null) {
            val params = bottomView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = activity.resources.getDimensionPixelSize(2131166907) + bottomInset
            bottomView.layoutParams = params
        }
        // Returning CONSUMED stops the insets from being dispatched to child views.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Only success is reported. A failed task and a cancelled task both give false.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as (Boolean) -> Any?).invoke(task.isSuccessful)
    }

    /**
     * Kind 14 stores the provided native component in the proxy. Other kinds register the target
     * listener with the remote config interop once it is available.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {

            14 -> {
                val proxy = target as CrashlyticsNativeComponentDeferredProxy
                val component = provider.get() as CrashlyticsNativeComponent
                proxy.b.set(component)
            }

            else -> {
                (provider.get() as FirebaseRemoteConfigInterop).a(target as CrashlyticsRemoteConfigListener)
            }
        }
    }

    /**
     * Delegates component creation, with the qualified `target` and the container, to the static
     * `RemoteConfigRegistrar.a`.
     */
    override fun create(container: ComponentContainer): Any? {
        return RemoteConfigRegistrar.a(target as Qualified<*>, container)
    }

    /**
     * The incoming task is never inspected, so this step runs whether the previous task succeeded
     * or failed.
     */
    @Throws(Exception::class)
    override fun then(p0: Task<Any?>): Any? {
        when (kind) {

            16 -> {
                // Returning the Callable's Task makes the chained task complete only when that
                // task completes.
                return (target as Callable<*>).call() as Task<*>
            }

            else -> {
                (target as Runnable).run()
                // After the Runnable finishes, an already completed task with a null result is
                // returned.
                return Tasks.forResult<Any?>(null)
            }
        }
    }

    /**
     * Each tab title comes from a string resource id held as the second element of the pair at the
     * tab's position.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val activity = target as MyCreationActivity
        val adapter = activity.getTabs()
        val pagerAdapter = adapter[position] as Pair<*, *>
        // Only position 2 is uppercased. Kotlin's `uppercase()` is locale-invariant, so the result
        // does not depend on the device language.
        tab.a(
            if (position == 2) activity.getString((pagerAdapter.second as Number).toInt()).uppercase()
            else activity.getString((pagerAdapter.second as Number).toInt())
        )
    }

    /**
     * Logs with the provider's tag and records the earned type and amount on the provider,
     * replacing any previous reward item.
     */
    override fun onUserEarnedReward(it: RewardItem) {
        val provider: RewardedProvider = target as AdMobRewardedProvider
        Timber.Forest.a("${provider.logTag} AdMob onUserEarnedReward")
        val type = it.type
        val amount = it.amount
        provider.rewardItem = com.telriro.ads.fullscreen.rewarded.RewardItem(type, amount)
    }

    /**
     * Ignores its input and returns an already completed task holding the target's fetch response.
     */
    override fun then(container: Any?): Task<Any?> {
        return Tasks.forResult<Any?>(target as ConfigFetchHandler.FetchResponse)
    }

    /**
     * Runs as the body of a synchronization guard's critical section. Kinds 9 and 10 return the
     * store's result, while kind 11 and the default return null.
     */
    override fun execute(): Any? {
        when (kind) {
            9 -> return (target as ClientHealthMetricsStore).c()
            10 -> return (target as EventStore).d()
            11 -> {
                (target as Uploader).i.a()
                return null
            }
            else -> {
                val initializer = target as WorkInitializer
                // Calls `c.a` with 1 for every context that `b.s()` yields. An empty result does
                // nothing.
                for (context in initializer.b.s()) {
                    initializer.c.a(context, 1)
                }
                return null
            }
        }
    }

    /**
     * Converts microseconds to a sample index, clamped to the range 0 to totalSamples - 1.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        val metadata = target as FlacStreamMetadata
        // For example, 2,500,000 µs at 44,100 Hz gives 110,250, which is clamped to 99,999 when
        // the stream has 100,000 samples.
        return Util.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Forwards the update to the static `PagerIndicatorView.a` with the indicator view.
     */
    override fun onItemsUpdated() {
        PagerIndicatorView.a(target as PagerIndicatorView)
    }

    /**
     * When the handle view's `d` flag is false, this returns false, so the action is reported as
     * not handled.
     */
    override fun d(view: View): Boolean {
        val handleView = target as BottomSheetDragHandleView
        val handled: Boolean
        if (!handleView.d) {
            handled = false
        } else {
            val behavior: BottomSheetBehavior<*> = handleView.b
            val skipHalfExpanded = behavior.c
            // The states are BottomSheetBehavior constants: 3 is STATE_EXPANDED, 4 is
            // STATE_COLLAPSED, and 6 is STATE_HALF_EXPANDED.
            val state = behavior.M
            var nextState = 6
            var otherState = 3
            // When collapsed, the sheet goes half-expanded, or fully expanded when
            // skipHalfExpanded is set.
            if (state == 4) {
                if (skipHalfExpanded) {
                    nextState = otherState
                }
            } else if (state == 3) {
                // When expanded, the sheet goes half-expanded, or collapsed when skipHalfExpanded
                // is set.
                if (skipHalfExpanded) {
                    nextState = 4
                }
            } else {
                // From any other state, for example half-expanded, the sheet expands when the
                // handle view's `e` flag is set and collapses otherwise.
                if (!handleView.e) {
                    otherState = 4
                }
                nextState = otherState
            }
            // The chosen state is applied through the behavior's `f`, and the action is then
            // reported as handled.
            behavior.f(nextState)
            handled = true
        }
        return handled
    }
}
