/*
 * Bundles several two-argument callbacks into one Function2 class. The integer type given at
 * construction picks the behavior, and target is whatever object that case needs. The cases cover
 * a list update, a text-inclusion test on rectangles, Compose content lambdas, item selection on
 * CreationPage, activity relaunch handling, HTTP header forwarding into a connection or builder,
 * and a coroutine-context check for flow collectors. Each case casts p1, p2 and target itself, so
 * type and target must be paired correctly or invoke fails with ClassCastException. Header case 7
 * feeds values into another DispatchingLambda held as its target.
 */
package app.listeners

import android.app.Activity
import android.app.Application
import android.graphics.RectF
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.compose.FlowExtKt
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.evritec.composeremote.component.DynamicLayoutKt
import com.dorledor.videocompressor.model.MediaItem
import com.dorledor.videocompressor.ui.mycreation.CreationPage
import com.dorledor.videocompressor.ui.mycreation.`CreationPage$initAdapter$1$2`
import com.telriro.premium.delegate.PremiumUiDelegate
import com.telriro.premiumhelper.serverdriven.ui.JsonViewState
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivityKt
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenViewModel
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import com.telriro.premiumhelper.util.ActivityUtilsKt
import com.telriro.premiumhelper.util.ErrorHandlingUtilsKt
import com.android.billingclient.api.ProxyBillingActivity
import io.ktor.client.engine.UtilsKt
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.util.StringValuesBuilderImpl
import java.net.HttpURLConnection
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.CoroutineContext

/**
 * type is fixed for the life of the instance. Values 0 to 10 select their own branch, and every
 * other value, negatives included, runs the else branch. Branches 0 and 2 to 10 return Unit, case
 * 1 returns the Boolean from isIncluded, and the else branch returns an Int.
 */
class DispatchingLambda(@JvmField val target: Any, @JvmField val type: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when(type) {
            0 -> {
                // Replaces the element at index p1 with p2, so the list size never changes; an
                // index outside 0 until size throws IndexOutOfBoundsException.
                p1 as Int
                p2 as String
                (target as ArrayList<String>)[p1] = p2
                Unit
            }
            1 -> {
                // Both Android RectF values are converted to Compose Rect before the strategy is
                // asked, and its Boolean becomes the return value.
                p1 as RectF
                p2 as RectF
                (target as TextInclusionStrategy).isIncluded(p1.toComposeRect(), p2.toComposeRect())
            }
            2 -> {
                p1 as Composer
                p2 as Int
                p1.apply {
                    // p2 carries Compose flags: p2 = 2 passes a low bit of 0 and false, while p2 =
                    // 3 passes 1 and true. When q returns false, skipToGroupEnd moves the composer
                    // past this group without running the content.
                    if (q(p2 and 1, (p2 and 3) != 2)) {
                        (target as ComposableLambda).invoke(this, 0)
                    } else {
                        skipToGroupEnd()
                    }
                }
                Unit
            }
            3 -> {
                p1 as Composer
                p2 as Int
                p1.apply {
                    if (q(p2 and 1, (p2 and 3) != 2)) {
                        DynamicLayoutKt.a(target as Map<*, *>, null, this, 0, 2)
                    } else {
                        skipToGroupEnd()
                    }
                }
                Unit
            }
            4 -> {
                p1 as Boolean
                p2 as Int
                (target as CreationPage).apply {
                    // A true p1 turns selection mode on only when it is off. onSelectionStarted is
                    // called only if mediaList has entries, and every row is redrawn because the
                    // adapter's mode changed.
                    if (p1) {
                        if (!adapter!!.isSelectionMode) {
                            if (adapter != null) {
                                adapter?.isSelectionMode = true
                                if (mediaList.isNotEmpty()) {
                                    mediaSelectListener?.onSelectionStarted()
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    if (adapter!!.isSelectionMode) {
                        // An index of -1 skips the toggle, and entries that are not MediaItem are
                        // left as they are with no redraw. For example, with two items selected,
                        // deselecting one keeps the button shown and deselecting the second hides
                        // it.
                        if (p2 !=-1) {
                            if (mediaList[p2] is MediaItem) {
                                (mediaList[p2] as MediaItem).apply {
                                    isSelected = !isSelected
                                }
                                // Button visibility follows the whole list. It shows when any
                                // item is selected and isShowProcessBtn() allows it, and hides
                                // otherwise.
                                if (mediaList.any { it is MediaItem && it.isSelected } && isShowProcessBtn()) {
                                    mediaSelectListener?.showProcessButton(true)
                                } else {
                                    mediaSelectListener?.showProcessButton(false)
                                }
                                // Only the toggled row is redrawn here, unlike the full refresh
                                // when selection mode starts.
                                adapter!!.notifyItemChanged(p2)
                            }
                        }
                    } else {
                        // Outside selection mode the tap is not a toggle; it goes to
                        // CreationPage$initAdapter$1$2 with this page and position p2.
                        `CreationPage$initAdapter$1$2`(this, p2).onComplete()
                    }
                }
                Unit
            }
            5 -> {
                p1 as Composer
                p2 as Int

                p1.apply {
                    if (q(p2 and 1, (p2 and 3) != 2)) {
                        val thisActivity = target as ServerDrivenActivity
                        val myApp = thisActivity.application
                        val factory = ServerDrivenViewModel.factoryProducer(myApp)
                        // The owner comes from the LocalViewModelStoreOwner composition local and,
                        // only if that is null, from the view tree of LocalView. M is called with
                        // a different number on each path, and H follows both.
                        var owner: ViewModelStoreOwner? = consume(LocalViewModelStoreOwner.b)
                        if (owner == null) {
                            M(1260197609)
                            owner = consume(LocalView).findViewTreeViewModelStoreOwner()
                        } else {
                            M(1260196493)
                        }
                        H()
                        // If neither source yields an owner, checkNotNull throws
                        // IllegalStateException with this message.
                        val viewModelStoreOwner = checkNotNull(owner
                        ) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
                        val viewModel: ServerDrivenViewModel = viewModelStoreOwner.let {
                            val temp = it
                            // Owners that have a default factory contribute their creation extras,
                            // and the rest get CreationExtras.Empty. The factory itself comes from
                            // ServerDrivenViewModel.factoryProducer either way.
                            val extras = if (temp is HasDefaultViewModelProviderFactory) {
                                temp.defaultViewModelCreationExtras
                            } else {
                                CreationExtras.Empty
                            }
                            // ViewModelProvider returns the instance already held in the owner's
                            // store for this class and creates one only on the first request, so
                            // recompositions share a single view model.
                            ViewModelProvider(it.viewModelStore, factory, extras)[ServerDrivenViewModel::class]
                        }
                        PremiumUiDelegate(
                            thisActivity,
                            viewModel.d,
                            PremiumUiDelegate.PremiumUiRenderer.empty())

                        // The value read from viewModel.g through FlowExtKt.a must be a
                        // JsonViewState, or the cast on the next line throws.
                        val content = FlowExtKt.a(viewModel.g, this)
                        ServerDrivenActivityKt.a(content.value as JsonViewState, this, 0)
                    } else {
                        skipToGroupEnd()
                    }
                }
                Unit
            }
            6 -> {
                p1 as Activity
                p2 as Application.ActivityLifecycleCallbacks
                (target as RelaunchCoordinator).apply {
                    // Relaunch handling runs only when ActivityUtilsKt.e accepts p1. An
                    // AppCompatActivity goes through g with a callback built from this
                    // coordinator. Any other activity calls e(true, p1) and reports a message that
                    // names its class.
                    if (ActivityUtilsKt.e(p1)) {
                        if (p1 is AppCompatActivity) {
                            g(p1, com.telriro.premiumhelper.ui.relaunch.a_2(this, p1, true))
                        } else {
                            e(true, p1)
                            ErrorHandlingUtilsKt.a("Please use AppCompatActivity for ${p1.javaClass.name}")
                        }
                    }
                    // The callbacks p2 are removed from a for any activity except
                    // ProxyBillingActivity, which leaves them registered for a later activity.
                    if (p1 !is ProxyBillingActivity) {
                        a.unregisterActivityLifecycleCallbacks(p2)
                    }
                }
                Unit
            }
            7 -> {
                p1 as String
                p2 as List<*>
                // Headers equal to HttpHeaders.h or HttpHeaders.i are dropped, and invoke returns
                // Unit without reaching target.
                if (p1 == HttpHeaders.h) {
                    return Unit
                }
                if (p1 == HttpHeaders.i) {
                    return Unit
                }
                // these headers are passed one value at a time, the rest are joined
                if (UtilsKt.a.contains(p1)) {
                    for (i in p2 as List<String>) {
                        (target as DispatchingLambda).invoke(p1, i)
                    }
                } else {
                    // Values [a, b] become "a; b" for HttpHeaders.j and "a,b" for other headers,
                    // and an empty list becomes an empty string.
                    val separator = if (p1 == HttpHeaders.j) "; " else ","
                    (target as DispatchingLambda).invoke(p1, p2.joinToString(separator))
                }
                Unit
            }
            8 -> {
                // addRequestProperty appends rather than replaces, so case 7 forwarding one value
                // per call produces repeated entries under the same header name.
                p1 as String
                p2 as String
                (target as HttpURLConnection).addRequestProperty(p1, p2)
                Unit
            }
            9 -> {
                // Cases 9 and 10 both pass the values list first and the name second to a on their
                // target.
                p1 as String
                p2 as List<String>
                (target as URLBuilder).i.a(p2, p1)
                Unit
            }
            10 -> {
                p1 as String
                p2 as List<String>
                (target as StringValuesBuilderImpl).a(p2, p1)
                Unit
            }
            else -> {
                p1 as Int
                p2 as CoroutineContext.Element
                // The else branch is one fold step over a coroutine context. p1 is the running
                // count and p2 is the current element, compared with the element stored in the
                // collector's m under the same key.
                val key = p2.key
                val collectorElement = (target as SafeCollector<*>).m[key]
                if (key === Job.Key) {
                    val collectJob = collectorElement as Job?
                    var emissionParentJob: Job? = null
                    var job: Job? = p2 as Job?
                    while (job != null) {
                        if (job === collectJob || job !is ScopeCoroutine<*>) {
                            emissionParentJob = job
                            break
                        }
                        job = job.parent
                    }
                    // If that stopping point is not the collector's job, the emission came from
                    // another coroutine, and error throws IllegalStateException.
                    if (emissionParentJob !== collectJob) {
                        val parentJob = emissionParentJob
                        error(
                            "Flow invariant is violated:\n" +
                                    "\t\tEmission from another coroutine is detected.\n" +
                                    "\t\tChild of $parentJob, expected child of $collectJob.\n" +
                                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // A matching Job adds 1 when the collector has a job and 0 when it has none.
                    p1 + if (collectJob == null) 0 else 1
                } else {
                    // Any element that is not the very same instance resets the count to
                    // Int.MIN_VALUE, so later +1 steps stay far below a normal count. Folding
                    // [match, mismatch, match] from 0 gives 1, then Int.MIN_VALUE, then
                    // Int.MIN_VALUE + 1.
                    if (p2 !== collectorElement) Int.MIN_VALUE else p1 + 1
                }
            }
        }
    }

}
