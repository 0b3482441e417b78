/*
 * Bundles many small deferred actions into one function object: the constructor fixes a target and
 * a selector, and each invoke casts the target to the type that selector needs and runs only that
 * branch. Side-effect branches return Unit and the rest return a computed or captured value; a
 * target of the wrong type makes the cast throw ClassCastException. Branches cover dots-indicator
 * resets, analytics events, Compose node updates, Coil memory-cache setup and SVG decoding,
 * file-picker selection, and rating and permission helpers.
 */
package lambda

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle

import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.internal.InlineClassHelperKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierNodeImpl28
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import androidx.compose.material.ripple.AndroidRippleNode
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutableStateImpl
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DelegatableNodeKt
import androidx.compose.ui.node.DrawModifierNodeKt
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.compose.ui.text.style.TextForegroundStyle
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner

import coil3.ExtrasKt
import coil3.Image
import coil3.ImageLoader
import coil3.Image_androidKt
import coil3.RealImageLoader
import coil3.decode.BlackholeDecoder
import coil3.decode.DecodeResult
import coil3.decode.DecodeUtils
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.memory.RealMemoryCache
import coil3.memory.RealStrongMemoryCache
import coil3.memory.RealWeakMemoryCache
import coil3.request.ImageRequestsKt
import coil3.size.Scale
import coil3.size.Size
import coil3.svg.Svg
import coil3.svg.SvgDecoder

import com.composables.core.LazyLineContentScrollAreaState
import com.google.firebase.sessions.UuidGenerator
import com.dorledor.videocompressor.ui.filepicker.FilePickerActivity
import com.dorledor.videocompressor.ui.filepicker.page.VideoPage
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.indicator.BaseDotsIndicator
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.performance.PurchasesPerformanceTracker
import com.telriro.premiumhelper.ui.lanvinex.LanviNex
import com.telriro.premiumhelper.ui.rate.RateCountManager
import com.telriro.premiumhelper.ui.rate.RateHelper
import com.telriro.premiumhelper.util.PermissionsAnalytics

import indicator.DotsIndicatorUpdater

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobImpl

import timber.log.Timber

internal class ThunkDispatcher(private val target: Any?, private val selector: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (selector) {
            // Selector 3 falls into DotsIndicatorUpdater's else branch, so this posts a reset of
            // the indicator onto its view's queue rather than running it now.
            0 -> {
                (this.target as BaseDotsIndicator).post(DotsIndicatorUpdater((this.target as BaseDotsIndicator), 3))
                return Unit
            }
            1 -> {
                val bundle = target as Bundle
                // The bundle's text is logged through Timber, then the same bundle goes to the
                // helper's analytics under the event name Ad_load_error.
                Timber.a.p("AdsLoadingPerformance")
                Timber.a.a(bundle.toString())
                val analytics = PremiumHelper.Companion.a().m
                analytics.s(analytics.c("Ad_load_error", false, bundle))
                return Unit
            }
            2 -> {
                val data = target as PurchasesPerformanceTracker.SkuLoadingData
                // Each time is computed from a pair of recorded fields, flags become strings and
                // failed SKUs one comma-separated string, before the bundle is logged and sent as
                // Performance_offers.
                val bundle = bundleOf(
                    "offers_loading_time" to data.calculateDuration(data.b, data.a),
                    "offers_cache_hit" to data.booleanToString(data.c),
                    "screen_name" to data.d,
                    "update_offers_cache_time" to data.calculateDuration(data.g, data.f),
                    "failed_skus" to data.listToCsv(data.h),
                    "cache_prepared" to data.booleanToString(data.i)
                )
                Timber.a.p("PurchasesTracker")
                Timber.a.k(bundle.toString())
                val analytics = PremiumHelper.Companion.a().m
                analytics.s(analytics.c("Performance_offers", false, bundle))
                return Unit
            }
            // The stored value must be a Number; it is cut to Int before widening to Long, so 3.7
            // gives 3.
            3 -> return ((target as LanviNex).b.f(BuildConfig.z) as Number).toInt().toLong()
            4 -> return SuspendAnimationKt.i((this.target as CoroutineScope).coroutineContext)
            // Selectors 5, 11 and 21 just hand back the captured object, deferring access to it
            // until invoke.
            5 -> return this.target as Rect
            6 -> {
                // The state may hold null but no type other than LayoutCoordinates, or the cast
                // throws.
                val value = (this.target as MutableState<*>).value as LayoutCoordinates?
                if (value == null) {
                    InlineClassHelperKt.d("Required value was null.")
                }
                return value
            }
            7 -> {
                val magnifierNode = this.target as TextFieldMagnifierNodeImpl28
                // When u is false and the selection's input type is anything but Touch, the fixed
                // Offset.d is returned; otherwise the position is computed from r, s, t and the
                // IntSize held in v.
                return if (!magnifierNode.u && (magnifierNode.s.t as SnapshotMutableStateImpl<*>).value != TextFieldSelectionState.InputType.Touch) Offset(Offset.d) else Offset(
                    TextFieldMagnifierKt.a(magnifierNode.r, magnifierNode.s, magnifierNode.t, ((magnifierNode.v as SnapshotMutableStateImpl<*>).value as IntSize).a)
                )
            }
            8 -> {
                val node = this.target as TextAnnotatedStringNode
                // Selectors 8 and 9 share one order: clear the node's field, call X then V on what
                // DelegatableNodeKt.g returns for the node, then the draw call, and report true.
                node.G = null
                DelegatableNodeKt.g(node).X()
                DelegatableNodeKt.g(node).V()
                DrawModifierNodeKt.a(node)
                return true
            }
            9 -> {
                val node = this.target as TextStringSimpleNode
                node.A = null
                DelegatableNodeKt.g(node).X()
                DelegatableNodeKt.g(node).V()
                DrawModifierNodeKt.a(node)
                return true
            }
            10 -> {
                DrawModifierNodeKt.a(this.target as AndroidRippleNode)
                return Unit
            }
            11 -> return this.target as TextForegroundStyle
            12 -> return SavedStateHandleSupport.c(this.target as ViewModelStoreOwner)
            13 -> {
                val owner = this.target as SavedStateRegistryOwner
                // The Recreator is built from the same owner whose lifecycle it observes.
                owner.lifecycle.addObserver(Recreator(owner))
                return Unit
            }
            // Selectors 14 and 18 wrap the target in a one-element list.
            14 -> return listOf(this.target as Pair<*, *>)
            15 -> {
                val builder = MemoryCache.Builder()
                val context = (this.target as ImageLoader.Builder).a
                // The memory cache budget is 0.2, lowered to 0.15 on low-RAM devices; any
                // exception while asking, including a null service failing the !!, keeps 0.2.
                var percent = 0.2
                try {
                    val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                }
                // Both values chosen above lie in range, so this check only matters if those
                // percentages change.
                if (!(0.0 <= percent) || !(percent <= 1.0)) {
                    throw IllegalArgumentException("percent must be in the range [0.0, 1.0].")
                }
                builder.a = coil3.memory.a_2(percent, context)
                val weakMemoryCache = RealWeakMemoryCache()
                val sizeFactory = builder.a ?: throw IllegalStateException("maxSizeBytesFactory == null")
                // The size factory is invoked once here, so the byte limit is fixed when the cache
                // is built; the strong and weak caches share one weak-cache instance.
                val maxSizeBytes = (sizeFactory.invoke() as Number).toLong()
                val strongMemoryCache = RealStrongMemoryCache(maxSizeBytes, weakMemoryCache)
                return RealMemoryCache(strongMemoryCache, weakMemoryCache)
            }
            // A null value passes through, as the cast is to DiskCache?.
            16 -> return (this.target as RealImageLoader).a.e.value as DiskCache?
            17 -> {
                val svg = this.target as SvgDecoder
                // use closes the source once parsing ends, even if parsing throws.
                val parsed: Svg = svg.a.source().use {
                    svg.c.a(it)
                }
                val viewBox = parsed.c()
                val intrinsicSizeWidth: Float
                val intrinsicSizeHeight: Float
                // With e set and a view box present, the box's extents give the size: a box with
                // a=0, b=0, c=24, d=24 gives 24 by 24.
                if (svg.e && viewBox != null) {
                    intrinsicSizeWidth = viewBox.c - viewBox.a
                    intrinsicSizeHeight = viewBox.d - viewBox.b
                } else {
                    intrinsicSizeWidth = parsed.width
                    intrinsicSizeHeight = parsed.height
                }
                var targetWidth: Float
                var targetHeight: Float
                // Only when the request's b.b equals Size.c are positive sides multiplied by the
                // density from d; zero or negative sides stay as they are.
                if (svg.b.b == Size.c) {
                    val targetDensity = (svg.d.invoke(svg.b.a) as Number).toFloat()
                    if (intrinsicSizeWidth > 0.0f) {
                        targetWidth = intrinsicSizeWidth * targetDensity
                    } else {
                        targetWidth = intrinsicSizeWidth
                    }
                    if (intrinsicSizeHeight > 0.0f) {
                        targetHeight = intrinsicSizeHeight * targetDensity
                    } else {
                        targetHeight = intrinsicSizeHeight
                    }
                } else {
                    targetWidth = intrinsicSizeWidth
                    targetHeight = intrinsicSizeHeight
                }
                // A side that is not positive falls back to 512 pixels.
                val bitmapWidth = if (targetWidth > 0.0f) targetWidth.roundToInt() else 512
                val bitmapHeight = if (targetHeight > 0.0f) targetHeight.roundToInt() else 512
                val options = svg.b
                val maxSize: Size = ExtrasKt.b(options, ImageRequestsKt.b)
                val dstSize =
                    DecodeUtils.a(bitmapWidth, bitmapHeight, options.b, options.c, maxSize)
                // DecodeUtils.a returns width in the high 32 bits and height in the low 32.
                var dstWidth = (dstSize shr 32).toInt()
                var dstHeight = (dstSize and 0xffffffffL).toInt()
                // Scaling keeps the aspect ratio: a 24 by 24 target with a 100 by 50 result under
                // FIT takes min(4.17, 2.08) and gives 50 by 50 after truncation; FILL takes the
                // larger and gives 100 by 100.
                if (targetWidth > 0.0f && targetHeight > 0.0f) {
                    val widthPercent = dstWidth / targetWidth
                    val heightPercent = dstHeight / targetHeight
                    val scale = when (options.c) {
                        Scale.FILL -> max(widthPercent, heightPercent)
                        Scale.FIT -> min(widthPercent, heightPercent)
                    }
                    dstWidth = (scale * targetWidth).toInt()
                    dstHeight = (scale * targetHeight).toInt()
                    // A view box covering the target size is added only when the file had none.
                    if (viewBox == null) {
                        parsed.d(Svg.ViewBox(0.0f, 0.0f, targetWidth, targetHeight))
                    }
                }
                parsed.width()
                parsed.a()
                parsed.b(options)
                val bitmap = parsed.e(dstWidth, dstHeight)
                var drawable: Image = bitmap
                // When f is set, the image is drawn into a new ARGB_8888 bitmap of the same size
                // and that bitmap is returned; f is also passed to DecodeResult.
                if (svg.f) {
                    val newBitmap =
                        Bitmap.createBitmap(bitmap.c, bitmap.d, Bitmap.Config.ARGB_8888)
                    bitmap.b(Canvas(newBitmap))
                    drawable = Image_androidKt.c(newBitmap)
                }
                return DecodeResult(drawable, svg.f)
            }
            18 -> return listOf(this.target as BlackholeDecoder.Factory)
            19 -> {
                (this.target as LazyLineContentScrollAreaState).a()
                throw NullPointerException()
            }
            // Each call yields a fresh identifier string from the generator.
            20 -> return (target as UuidGenerator).next().toString()
            21 -> return this.target as ScrollState
            22 -> {
                val activity = this.target as Activity
                val adTag = "rewarded-ad-go-pro"
                // Opens the premium screen under the fixed tag rewarded-ad-go-pro.
                Constants.openPremium(activity, adTag)
                return Unit
            }
            23 -> {
                val page = target as VideoPage
                // With videos selected and the adapter in selection mode 1, the picker proceeds
                // and stops; otherwise, including an empty selection, it refreshes and marks the
                // selection changed. The adapter is read with !! only when something is selected.
                if (!FilePickerActivity.selectedVideos.isEmpty()) {
                    if (page.adapter!!.selectionMode == 1) {
                        page.pickerActivity?.proceedWithSelection()
                        return Unit
                    }
                }
                page.pickerActivity?.refreshSelection()
                page.pickerActivity?.selectionChanged = true
                return Unit
            }
            // A missing or null rate_source yields unknown; a value that is not a String fails the
            // cast.
            24 -> return (target as SavedStateHandle).a("rate_source") as String? ?: "unknown"
            25 -> {
                val rateHelper = target as RateHelper
                // A new RateCountManager is built from the helper's a and b on every call.
                return RateCountManager(rateHelper.a, rateHelper.b)
            }
            26 -> {
                val helper = target as PermissionsAnalytics
                val sdkInt = Build.VERSION.SDK_INT
                // From API 33 the package info comes through the a_2 helper; older versions call
                // getPackageInfo with the fixed flags value.
                return if (sdkInt >= 33) com.google.android.gms.ads.internal.util.a_2.e(
                    helper.a.packageManager,
                    helper.a.packageName,
                    com.google.android.gms.ads.internal.util.a_2.u()
                ) else helper.a.packageManager
                    .getPackageInfo(helper.a.packageName, 4100)
            }

            27 -> {
                (this.target as coil3.network.ktor3.a_2).invoke()
                // After invoking the target, returns five minutes in milliseconds: 5 × 60000 =
                // 300000.
                return 5L * 60000L
            }
            28 -> {
                val brush = (target as ShaderBrushSpan)
                // 9205357640488583168L is the packed value of an unspecified size
                val hasValidSize =
                    ((brush.d as SnapshotMutableStateImpl<*>).value as androidx.compose.ui.geometry.Size).a != 9205357640488583168L
                // A shader comes back only when the stored size is specified and Size.e on the
                // same packed value is false; otherwise the result is null.
                return if (hasValidSize &&
                    !androidx.compose.ui.geometry.Size.e(((brush.d as SnapshotMutableStateImpl<*>).value as androidx.compose.ui.geometry.Size).a)
                ) brush.b.b(((brush.d as SnapshotMutableStateImpl<*>).value as androidx.compose.ui.geometry.Size).a) else null
            }

            else -> {
                (this.target as JobImpl).a()
                // Any selector not matched above lands here with a JobImpl target and returns Unit
                // after its call.
                return Unit
            }
        }
    }
}
