/*
 * Returns one value per invoke call, chosen by the constructor integer b, so one class covers many
 * zero-argument factories. Most cases build a new object on every call. Cases 13 to 16, 22, 25 and
 * 26 return Unit, case 11 returns null, and cases 3 and 4 throw instead of returning. Any b
 * outside 0..28 falls through to a new Attributes.
 */
package coil3.network.ktor3

import coil3.network.ktor3.internal.KtorNetworkClient
import coil3.util.DecoderServiceLoaderTarget
import coil3.util.FetcherServiceLoaderTarget
import coil3.util.toImmutableList

import com.evritec.composeremote.BindsValue
import com.dorledor.videocompressor.utils.data.SharedPref
import com.dorledor.videocompressor.utils.getPhValue
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugDataManagerImpl

import io.ktor.client.HttpClient
import io.ktor.util.Attributes
import io.ktor.utils.io.ByteChannel

import java.util.ServiceLoader

import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

import timber.log.Timber

/**
 * Shared lazy value factory; [b] selects which value is produced.
 */
class a_2(
    @JvmField val b: Int
) : () -> Any? {
    override fun invoke(): Any? = when (b) {
        // Wraps a newly created HttpClient with default configuration, so each call makes a
        // separate client.
        0 -> HttpClient().let { client ->
            KtorNetworkClient(client)
        }
        // Loads every FetcherServiceLoaderTarget visible to that class's class loader and freezes
        // them into an immutable list; the list is empty when none are registered.
        1 -> ServiceLoader.load(FetcherServiceLoaderTarget::class.java, FetcherServiceLoaderTarget::class.java.classLoader).iterator().asSequence().let { sequence ->
            sequence.toList().toImmutableList()
        }
        // Same loading as case 1, for DecoderServiceLoaderTarget.
        2 -> ServiceLoader.load(DecoderServiceLoaderTarget::class.java, DecoderServiceLoaderTarget::class.java.classLoader).iterator().asSequence().let { sequence ->
            sequence.toList().toImmutableList()
        }
        3 -> throw NullPointerException()
        4 -> throw IllegalStateException(
            "No theme was set. In order to use the Theme object you need to wrap your content with a theme @Composable returned by the buildTheme {} function."
        )
        5 ->
            BindsValue()
        // Builds a map serializer with String keys whose values are resolved contextually at
        // runtime from the serializers module in use; cases 7 and 8 build the same.
        6 -> ContextualSerializer(
            Any::class,
            null,
            emptyArray()
        ).let { serializerB ->
            MapSerializer(String.serializer(), serializerB)
        }
        7 -> ContextualSerializer(
            Any::class,
            null,
            emptyArray()
        ).let { serializerB ->
            MapSerializer(String.serializer(), serializerB)
        }
        8 -> ContextualSerializer(
            Any::class,
            null,
            emptyArray()
        ).let { serializerB ->
            MapSerializer(String.serializer(), serializerB)
        }
        9 ->
            androidx.compose.material.internal.a_2(14)
        10 ->
            Any()
        11 ->
            null
        12 ->
            getPhValue()
        13 ->
            Unit
        14 ->
            Unit
        15 ->
            Unit
        16 ->
            Unit
        17 ->
            SharedPref.getPref("pending")
        // Keeps the last five decimal digits of the clock: 1700000012345 gives "12345", while
        // 1700000001234 gives "1234" because leading zeros are dropped.
        18 ->
            (System.currentTimeMillis() % 100000).toString()
        // Eighteen triples of display name, language code and integer, kept in this display order.
        19 -> listOf(
            Triple("English", "en", 2131231199),
            Triple("\u4e2d\u6587 (Chinese)", "zh", 2131231184),
            Triple("Espa\u00f1ol (Spanish)", "es", 2131231197),
            Triple("Fran\u00e7ais (French)", "fr", 2131231186),
            Triple("P\u0443\u0441\u0441\u043a\u0438\u0439 (Russian)", "ru", 2131231196),
            Triple("\u0939\u093f\u0928\u094d\u0926\u0940", "hi", 2131231188),
            Triple("Portuguese (Brazil)", "pt", 2131231183),
            Triple("Indonesian", "id", 2131231189),
            Triple("Deutsch (German)", "de", 2131231187),
            Triple("\u65e5\u672c\u4eba (Japanese)", "ja", 2131231191),
            Triple("T\u00fcrk\u00e7e (Turkish)", "tr", 2131231198),
            Triple("Ti\u1ebfng Vi\u1ec7t (Vietnamese)", "vi", 2131231200),
            Triple("\ud55c\uad6d\uc5b4 (Korean)", "ko", 2131231193),
            Triple("Italiano (Italian)", "it", 2131231190),
            Triple("Polski (Polish)", "pl", 2131231194),
            Triple("Romanian", "ro", 2131231195),
            Triple("Cestina (Czech)", "cs", 2131231185),
            Triple("\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "gu", 2131231188)
        )

        20 -> {
            // Logs the cancellation before returning Unit.
            Timber.a.a("The close session task cancelled")
            Unit
        }

        21 -> PremiumHelper.Companion.a().J.b()

        22 ->
            Unit
        23 ->
            DebugDataManagerImpl()
        24 ->
            5L
        25 ->
            Unit
        26 ->
            Unit
        // A new ByteChannel per call, so separate callers never share one channel.
        27 ->
            ByteChannel()
        // Declared with Any keys and values, so the caller gets an empty, insertion-ordered map.
        28 ->
            LinkedHashMap<Any, Any>()
        else -> Attributes()
    }
}
