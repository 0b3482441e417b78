/*
 * Packs many unrelated deferred actions into one Runnable. Each instance carries an integer kind
 * and two untyped arguments, and run() casts those arguments to the types that kind expects before
 * acting on them. A caller builds an instance with the three-argument constructor, or with the
 * activity-and-intent constructor that fixes kind 1, and hands it to whatever executor or handler
 * runs it later. Instances share no state except the static dialog slot on DialogManager that kind
 * 2 writes. A kind paired with arguments of the wrong type is accepted at construction and fails
 * with ClassCastException only when run() is reached.
 */
package app.dispatch

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.QueryInterceptorDatabase
import androidx.room.TransactionExecutor
import androidx.viewbinding.ViewBindings
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.n2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.sdk.AppLovinAd
import com.dorledor.videocompressor.base.ServiceActivity
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.vungle.ads.internal.persistence.FilePreferences

import io.appmetrica.analytics.billing.impl.j
import io.appmetrica.analytics.billinginterface.internal.ProductInfo
import io.appmetrica.analytics.idsync.impl.p
import io.appmetrica.analytics.idsync.impl.y
import io.appmetrica.analytics.idsync.internal.model.RequestConfig

import java.util.Arrays

/**
 * Runnable whose run() body is selected by [kind].
 */
class TaskRunnable : Runnable {
    /**
     * Second argument. Its required type depends on kind; for kind 1 it is the ServiceActivity,
     * while primary holds the Intent.
     */
    val secondary: Any?
    val kind: Int // selects which run() body executes
    /**
     * First argument, cast inside run() to the receiver or data type of the chosen kind. Any kind
     * not matched by the when falls through to the image branch, so there primary must be an
     * ImageView.
     */
    val primary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        // Stores the values unchanged; nothing checks here that the arguments suit kind.
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Every branch uses unchecked casts, so a mismatched argument surfaces on the thread that
     * executes the task, not where it was posted.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 acts only when the list is empty; a non-empty list makes the task a
                // no-op, and a null primary fails the non-nullable cast.
                if ((primary as ArrayList<*>).isEmpty()) {
                    DialogManager.showEmptyListDialog(secondary as ServiceActivity)
                }
            }
    
            1 -> {
                (secondary as ServiceActivity).handleServiceIntent(primary as Intent?)
            }
    
            2 -> {
                val activity: Activity = primary as Activity
                // The new dialog is stored in the shared DialogManager slot before the layout is
                // checked, so that slot already refers to it when the missing-view exceptions
                // below are thrown.
                DialogManager.dialog = Dialog(activity, 2132017469)
                val viewInflate: View = LayoutInflater.from(activity).inflate(2131558499, null as ViewGroup?, false)
                val i: Int = 2131362721
                // Each required child is looked up in the inflated root; if either is absent, a
                // NullPointerException carrying that id's resource name is thrown and nothing is
                // shown.
                val progressBar: ProgressBar? = ViewBindings.a(2131362721, viewInflate) as ProgressBar?
                if (progressBar != null) {
                    val i2: Int = 2131363121
                    val appCompatTextView: AppCompatTextView? = ViewBindings.a(2131363121, viewInflate) as AppCompatTextView?
                    if (appCompatTextView != null) {
                        // The root is cast to LinearLayout, set as the dialog content, and handed
                        // with the dialog to DialogManager for further setup.
                        val containerLayout: LinearLayout = viewInflate as LinearLayout
                        val dialog2: Dialog = DialogManager.dialog!!
                        // Not cancelable, so back presses and outside touches leave it open until
                        // it is dismissed in code.
                        dialog2.setCancelable(false)
                        dialog2.setContentView(containerLayout)
                        DialogManager.configureDialog(dialog2, containerLayout)
                        // secondary is an optional message; when it is null, the text view keeps
                        // the text from the layout.
                        val str: String? = secondary as String?
                        if (str != null) {
                            appCompatTextView.setText(str)
                        }
                        dialog2.show()
                    } else {
                        val strValueOf2: String = viewInflate.getResources().getResourceName(i2)
                        throw NullPointerException("Missing required view with ID: " + strValueOf2)
                    }
                } else {
                    val strValueOf: String = viewInflate.getResources().getResourceName(i)
                    throw NullPointerException("Missing required view with ID: " + strValueOf)
                }
            }
    
            3 -> {
                FilePreferences.a(primary as FilePreferences, secondary as HashMap<String?, String?>)
            }
    
            4 -> {
                j.a(primary as j, secondary as ProductInfo?)
            }
    
            5 -> {
                (primary as ComponentActivity).addObserverForBackInvoker(secondary as OnBackPressedDispatcher?)
            }
    
            6 -> {
                (primary as ResourcesCompat.FontCallback).c(secondary as Typeface?)
            }
    
            7 -> {
                val dispatchQueue: DispatchQueue = primary as DispatchQueue
                // Only a successful offer is followed by the call on dispatchQueue; if offer
                // reports false, the task throws instead of dropping the runnable.
                if (dispatchQueue.c.offer(secondary as Runnable?)) {
                    dispatchQueue.a()
                } else {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
            }
    
            8 -> {
                // The int read from the observer is forwarded straight to secondary on this same
                // thread.
                val networkType: Int = (primary as NetworkTypeObserver).c()
                (secondary as androidx.media3.exoplayer.upstream.b).a(networkType)
            }
    
            9 -> {
                val eventDispatcher: AudioRendererEventListener.EventDispatcher =
                    primary as AudioRendererEventListener.EventDispatcher
                eventDispatcher.b.e(secondary as String?)
            }
    
            10 -> {
                (primary as AudioSink.Listener).b(secondary as AudioSink.AudioTrackConfig?)
            }
    
            11 -> {
                val surfaceView: SphericalGLSurfaceView = primary as SphericalGLSurfaceView
                // Keeps the previous texture and surface so they can be released after the swap.
                val oldTexture: SurfaceTexture? = surfaceView.h
                val oldSurface: Surface? = surfaceView.i
                val surfaceTexture: SurfaceTexture? = secondary as SurfaceTexture?
                val surface: Surface = Surface(surfaceTexture)
                surfaceView.h = surfaceTexture
                surfaceView.i = surface
                // Each element of surfaceView.b receives the new surface only after both fields
                // point at the new pair.
                for (listener in surfaceView.b) {
                    listener.x(surface)
                }
                // The old pair is released last; on the first call both old values are null and
                // nothing is released.
                if (oldTexture != null) {
                    oldTexture.release()
                }
                if (oldSurface != null) {
                    oldSurface.release()
                }
            }
    
            12 -> {
                PlayerView.a(primary as PlayerView, secondary as Bitmap?)
            }
    
            13 -> {
                val client: MultiInstanceInvalidationClient = primary as MultiInstanceInvalidationClient
                val tables: Array<String> = secondary as Array<String>
                val tablesCopy: Array<String> = Arrays.copyOf(tables, tables.size)
                throw NullPointerException()
            }
    
            14 -> {
                val database: QueryInterceptorDatabase = primary as QueryInterceptorDatabase
                val sql: String = secondary as String
                val emptyArgs: List<Any> = emptyList()
                throw NullPointerException()
            }
    
            15 -> {
                // The wrapped Runnable runs first, and the executor call sits in finally, so it is
                // reached even when the Runnable throws; that exception still propagates
                // afterwards.
                val transactionExecutor: TransactionExecutor = secondary as TransactionExecutor
                try {
                    (primary as Runnable).run()
                } finally {
                    transactionExecutor.a()
                }
            }
    
            16 -> {
                val processor: Processor = primary as Processor
                // The id may be null and is passed through unchanged.
                val workGenerationalId: WorkGenerationalId? = secondary as WorkGenerationalId?
                synchronized(processor.k) {
                    for (executionListener in processor.j as ArrayList<ExecutionListener>) {
                        executionListener.onExecuted(workGenerationalId, false)
                    }
                }
            }
    
            17 -> {
                // The settable future is cancelled, with interruption allowed, only if the
                // wrapper's r future is already cancelled; otherwise nothing happens.
                if ((primary as WorkerWrapper).r.isCancelled()) {
                    (secondary as SettableFuture<*>).cancel(true)
                }
            }
    
            18 -> {
                val timeLimiter: TimeLimiter = primary as TimeLimiter
                timeLimiter.b.a(secondary as StartStopToken, 3)
            }
    
            19 -> {
                val listeners: List<ConstraintListener<Any?>> = primary as List<ConstraintListener<Any?>>
                val constraintTracker: ConstraintTracker<*> = secondary as ConstraintTracker<*>
                // Each listener receives the tracker's e value; an empty list does nothing.
                for (constraintListener in listeners) {
                    constraintListener.onConstraintChanged(constraintTracker.e)
                }
            }
    
            20 -> {
                val workForegroundRunnable: WorkForegroundRunnable = primary as WorkForegroundRunnable
                // If b is not cancelled, secondary is bound to the async result obtained from e;
                // otherwise secondary is cancelled with interruption allowed.
                if (workForegroundRunnable.b.isCancelled().not()) {
                    (secondary as SettableFuture<Any?>).setFuture(workForegroundRunnable.e.getForegroundInfoAsync())
                } else {
                    (secondary as SettableFuture<*>).cancel(true)
                }
            }
    
            21 -> {
                // Kinds 21 to 28 only forward primary and secondary to a static helper; secondary
                // is cast to a nullable type, so a null argument passes through.
                p.a(primary as p, secondary as RequestConfig?)
            }
    
            22 -> {
                p.a(primary as y, secondary as p?)
            }
    
            23 -> {
                AppLovinFullscreenActivity.c(primary as AppLovinFullscreenActivity, secondary as Long?)
            }
    
            24 -> {
                AppLovinFullscreenActivity.a(primary as AppLovinFullscreenActivity, secondary as n2?)
            }
    
            25 -> {
                com.applovin.impl.adview.a_2.a(primary as com.applovin.impl.adview.a_2, secondary as MotionEvent?)
            }
    
            26 -> {
                com.applovin.impl.adview.a_2.t(primary as com.applovin.impl.adview.a_2, secondary as WebView?)
            }
    
            27 -> {
                com.applovin.impl.adview.a_2.p(primary as com.applovin.impl.adview.a_2, secondary as AppLovinAd?)
            }
    
            28 -> {
                com.applovin.impl.sdk.nativeAd.b.e(
                    primary as com.applovin.impl.sdk.nativeAd.b,
                    secondary as AppLovinNativeAdImpl?
                )
            }
    
            else -> {
                // Any kind above 28, and any negative kind, lands here, so primary must be an
                // ImageView and secondary a Bitmap or null.
                ImageViewUtils.b(primary as ImageView, secondary as Bitmap?)
            }
        }
    }

    /**
     * Shortcut for kind 1. The arguments arrive in activity, intent order but are stored with the
     * intent as primary and the activity as secondary, which is how the kind 1 branch casts them.
     */
    constructor(activity: ServiceActivity, intent: Intent?) {
        kind = 1
        secondary = activity
        primary = intent
    }
}
