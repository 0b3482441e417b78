/*
 * Produces a default value with no arguments, choosing one of many fixed results by the integer
 * kind given at construction. Kinds cover fresh empty maps and lists, fixed string arrays, nulls
 * and singletons, and a SnapshotStateObserver that runs its callbacks inline. They also cover coil
 * image-loading defaults built from service-loader registries, and a disk cache sized from its
 * storage volume. Several kinds first read a static member of another class and discard it, which
 * only forces that class to initialize. Some kinds throw instead of returning, and every kind
 * above 28 returns CacheStrategy.a.
 */
package app.factory

import android.os.StatFs
import androidx.compose.animation.core.TransitionKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt
import androidx.compose.material.internal.ExposedDropdownMenuPopup_androidKt
import androidx.compose.material.pullrefresh.PullRefreshIndicatorKt
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.tooling.CompositionErrorContextKt
import androidx.compose.runtime.tooling.InspectionTablesKt
import androidx.lifecycle.compose.LocalLifecycleOwnerKt
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import coil3.compose.AsyncImageModelEqualityDelegate
import coil3.compose.AsyncImagePreviewHandler
import coil3.compose.LocalAsyncImageModelEqualityDelegateKt
import coil3.compose.LocalAsyncImagePreviewHandlerKt
import coil3.decode.BlackholeDecoder
import coil3.disk.DiskCache
import coil3.disk.RealDiskCache
import coil3.disk.UtilsKt
import coil3.network.CacheStrategy
import coil3.util.DecoderServiceLoaderTarget
import coil3.util.FetcherServiceLoaderTarget
import coil3.util.ServiceLoaderComponentRegistry
import com.evritec.composeremote.utils.LayoutVariablesKt
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.telriro.sdu.compose_remote_layout.generated.resources.ActualResourceCollectorsKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.MainDispatcherLoader
import okio.FileSystem

class DefaultsFactory (
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind){
        0 -> {
            LayoutVariablesKt.a
            emptyMap<String,String>()
        }

        1 -> {
            // Calls dismissDialog with DialogManager itself as the argument, then returns Unit.
            DialogManager.dismissDialog(DialogManager)
            Unit
        }

        2 -> {
            DialogManager
            Unit
        }

        3 -> {
            DialogManager
            // Each call returns a separate ArrayList, so results of different calls are never the
            // same list.
            ArrayList<Any?>()
        }

        4 ->{
            arrayOf("libx264", "libx265")
        }
        5 -> {
            // Six strings in ascending numeric order, built as a new array on each call.
            arrayOf("32", "64", "128", "192", "256", "320")
        }
        6 -> {
            ActualResourceCollectorsKt.a
            // Kinds 6 to 10 behave the same: each returns a new empty LinkedHashMap, which keeps
            // insertion order.
            LinkedHashMap<Any?, Any?>()
        }
        7 -> {
            ActualResourceCollectorsKt.a
            LinkedHashMap<Any?, Any?>()
        }
        8 -> {
            ActualResourceCollectorsKt.a
            LinkedHashMap<Any?, Any?>()
        }

        9 -> {
            ActualResourceCollectorsKt.a
            LinkedHashMap<Any?, Any?>()
        }

        10 -> {
            ActualResourceCollectorsKt.a
            LinkedHashMap<Any?, Any?>()
        }

        11 -> {
            TransitionKt.a
            // The scheduler lambda runs every posted callback at once on the calling thread
            // instead of deferring it; f is called on the observer before it is returned.
            val observer = SnapshotStateObserver { it() }
            observer.f()

            observer
        }

        12 -> {
            null
        }

        13 -> {
            Unit
        }

        14 -> {
            TextContextMenuProviderKt.a
            null
        }

        15 -> {
            ExposedDropdownMenuPopup_androidKt.a
            "DEFAULT_TEST_TAG"
        }

        16 -> {
            PullRefreshIndicatorKt.a
            // This kind always throws, so it never yields a value.
            throw NullPointerException()
        }

        17 -> {
            CompositionErrorContextKt.a
            null
        }

        18 -> {
            InspectionTablesKt.a
            null
        }

        19 -> {
            LocalLifecycleOwnerKt.a
            // This kind always fails with the given message instead of returning.
            throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
        }

        20 -> {
            LocalViewModelStoreOwner
            null
        }

        21 -> {
            Dispatchers.a
            MainDispatcherLoader.a.A0()
        }

        22 -> {
            // The value comes from the lazy UtilsKt.a, so every call after the first returns the
            // same DiskCache instance.
            UtilsKt.a.value as DiskCache
        }

        // Targets are ordered by priority, highest first, so priorities 2, 0, 5 come out as 5, 2,
        // 0. sortedByDescending is stable, so equal priorities keep registry order. Targets whose
        // factory or type is null are dropped, and each remaining one becomes a factory-to-type
        // pair.
        23 -> {
            (ServiceLoaderComponentRegistry.b.value as List<FetcherServiceLoaderTarget<*>>)
                .sortedByDescending { it.priority() }
                .mapNotNull {
                    val target = it as FetcherServiceLoaderTarget<Any>
                    val factory = target.factory() ?: return@mapNotNull null
                    val type = target.type() ?: return@mapNotNull null
                    factory to type
                }
        }

        24 -> {
            (ServiceLoaderComponentRegistry.c.value as List<DecoderServiceLoaderTarget>)
                .sortedByDescending { it.priority() }
                .mapNotNull {
                    // Uses the same ordering as kind 23; decoders with a null factory are dropped,
                    // and only the factories are kept.
                    it.factory()
                }
        }

        25 -> {
            LocalAsyncImageModelEqualityDelegateKt.a
            AsyncImageModelEqualityDelegate.a
        }

        26 -> {
            LocalAsyncImagePreviewHandlerKt.a
            AsyncImagePreviewHandler.a
        }

        27 -> {
            BlackholeDecoder.Factory.b
        }

        28 -> {
            UtilsKt.a
            val builder = DiskCache.Builder()
            val path = FileSystem.c.e("coil3_disk_cache")
            val percent = builder.b
            // Size the cache as a share of the volume, clamped to the builder's bounds.
            val maxSize = if (percent > 0.0) {
                // As an example, builder.b = 0.02 on a 64 GiB volume (68,719,476,736 bytes) gives
                // 1,374,389,534 bytes before coerceIn. An inverted range makes coerceIn throw
                // inside the try, so that case also falls back to builder.c.
                try {
                    val file = path.toFile()
                    // The result of mkdir is ignored, so an existing directory still works. StatFs
                    // then reads the volume's block size and block count, and any exception here
                    // yields builder.c.
                    file.mkdir()
                    val stats = StatFs(file.absolutePath)
                    (percent * (stats.blockSizeLong * stats.blockCountLong)).toLong()
                        .coerceIn(builder.c, builder.d)
                } catch (e: Exception) {
                    builder.c
                }
            } else {
                // A share of zero or less gives a cache of size 0.
                0L
            }
            RealDiskCache(maxSize, builder.e, builder.a, path)
        }

        else -> CacheStrategy.a
    }
}
