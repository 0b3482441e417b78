/*
 * Implements twelve library callback interfaces in one class. The constructor's type code changes
 * the behaviour of only three overrides: getCardHeightCalculator, isValid and report. The other
 * overrides ignore type and either forward their arguments to a static helper or build a simple
 * object. The companion adds static helpers for Java callers. They look up list elements, build
 * unsupported-operation exceptions, wrap one property in a JSON object, raise an assertion failure
 * from a message, and refresh a trim seekbar's time label.
 */
package com.dorledor.videocompressor.ui.tools

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.dorledor.videocompressor.base.MediaPlayer
import com.dorledor.videocompressor.utils.formatTime
import com.dorledor.videocompressor.utils.trim.CrystalSeekbar
import com.vungle.ads.internal.ui.AdActivity
import com.vungle.ads.internal.util.FileUtility
import com.yandex.div.core.Div2ImageStubProvider
import com.yandex.div.core.DivPreloader
import com.yandex.div.core.downloader.DivDownloader
import com.yandex.div.core.downloader.DivPatchDownloadCallback
import com.yandex.div.core.images.LoadReference
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.DivImagePreloader
import com.yandex.div.evaluable.Evaluable
import com.yandex.div.histogram.CpuUsageHistogramReporter
import com.yandex.div.histogram.HistogramFilter
import com.yandex.div.histogram.util.Cancelable
import com.yandex.div.internal.Assert
import com.yandex.div.internal.AssertionErrorHandler
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonParser
import com.yandex.div.internal.parser.JsonParsers
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.JsonTemplateParser
import com.yandex.div.internal.parser.JsonTopologicalSorting
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.template.Field
import com.yandex.div.internal.widget.tabs.DynamicCardHeightCalculator
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory
import com.yandex.div.internal.widget.tabs.MaxCardHeightCalculator
import com.yandex.div.internal.widget.tabs.ViewPagerFixedSizeLayout
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.storage.DivStorageComponent
import com.yandex.div.storage.database.DatabaseOpenHelper
import com.yandex.div.storage.database.DatabaseOpenHelperProvider
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream

/**
 * Shared implementation of several library callbacks; [type] selects the behaviour where they differ.
 */
class DivHooks(private val type: Int) : OnApplyWindowInsetsListener, FileUtility.ObjectInputStreamProvider,
    Div2ImageStubProvider, DivPreloader.Callback, DivDownloader, DivImagePreloader.Callback,
    HeightCalculatorFactory, Cancelable, HistogramFilter, AssertionErrorHandler, ValueValidator<Any>,
    DatabaseOpenHelperProvider {

    /**
     * Ignores type and returns AdActivity.a's result for the same view and insets.
     */
    public override fun onApplyWindowInsets(
        v: View, insets: WindowInsetsCompat
    ): WindowInsetsCompat = AdActivity.a(v, insets)

    public override fun cancel(): Unit = CpuUsageHistogramReporter.NoOp.a()

    public override fun downloadPatch(
        view: Div2View, patchId: String, callback: DivPatchDownloadCallback
    ): LoadReference = DivDownloader.a(view, patchId, callback)

    public override fun finish(skipPendingQueue: Boolean): Unit =
        DivPreloader.a(skipPendingQueue)

    /**
     * Type 8 picks the dynamic calculator. Every other type, including codes used nowhere else,
     * gets the max-height calculator. Both receive the same three arguments.
     */
    public override fun getCardHeightCalculator(
        parentView: ViewGroup, measureTabHeightFn: HeightCalculatorFactory.MeasureTabHeightFn,
        getTabCountFn: HeightCalculatorFactory.GetTabCountFn,
    ): ViewPagerFixedSizeLayout.HeightCalculator = when (type) {
        8 -> DynamicCardHeightCalculator(parentView, measureTabHeightFn, getTabCountFn)
        else -> MaxCardHeightCalculator(parentView, measureTabHeightFn, getTabCountFn)
    }

    /**
     * The stub is a plain fill of the given colour, the same for every type.
     */
    public override fun getImageStubDrawable(defaultColor: Int): Drawable =
        ColorDrawable(defaultColor)

    public override fun handleError(assertionError: AssertionError): Unit =
        Assert.a(assertionError)

    /**
     * Types 16 to 22 delegate to parser helpers, and the branches that cast to String throw
     * ClassCastException for any other value. All remaining types accept only a Long of zero or
     * more, so 0 passes and -1 fails. A boxed Int throws instead of returning false.
     */
    public override fun isValid(value: Any): Boolean = when (type) {
        16 -> JsonFieldParser.a(value as String)
        17 -> JsonParser.b(value)
        18 -> JsonParser.d(value as String)
        19 -> JsonParsers.d(value)
        20 -> JsonParsers.a(value as String)
        21 -> JsonTemplateParser.a(value as String)
        22 -> JsonTopologicalSorting.a(value as String)
        27 -> (value as Long) >= 0L
        28 -> (value as Long) >= 0L
        else -> (value as Long) >= 0L
    }

    /**
     * Forwards every argument unchanged, including a null database file name, to the companion
     * helper of DivStorageComponent.
     */
    public override fun provide(
        context: Context, databaseFileName: String?,
        databaseVersion: Int, createCallback: DatabaseOpenHelper.CreateCallback,
        upgradeCallback: DatabaseOpenHelper.UpgradeCallback,
    ): DatabaseOpenHelper =
        DivStorageComponent.Companion.a(context, databaseFileName, databaseVersion, createCallback, upgradeCallback)

    @Throws(IOException::class)
    public override fun provideObjectInputStream(
        inputStream: InputStream
    ): ObjectInputStream = FileUtility.a(inputStream)

    /**
     * Type 13 uses HistogramFilter.Companion.a and all other types use .b, both given the same
     * block name.
     */
    public override fun report(profilerBlockName: String): Boolean = when (type) {
        13 -> HistogramFilter.Companion.a(profilerBlockName)
        else -> HistogramFilter.Companion.b(profilerBlockName)
    }

    companion object {

        /**
         * The result is items[index], so an index outside 0 until items.size throws
         * IndexOutOfBoundsException.
         */
        @JvmStatic
        fun getItemAt(
            evaluationContext: Evaluable, expressionKey: String, items: List<*>,
            message: String, index: Int
        ): Any? = items[index]

        /**
         * Returns the last element of values, so an empty list throws NoSuchElementException.
         */
        @JvmStatic
        fun getLastItem(
            evaluable: Evaluable, expressionKey: String, items: List<*>,
            exceptionMessage: String, values: List<Any?>
        ): Any? = values.last()

        @JvmStatic
        fun unsupportedOnNullField(
            companion: Field.Companion, overridable: Boolean, message: String
        ): UnsupportedOperationException {
            // nullField is called and its result dropped. The exception is returned, not thrown,
            // so the caller must throw it.
            companion.nullField(overridable)
            return UnsupportedOperationException(message)
        }

        @JvmStatic
        fun unsupportedOnNullFields(
            companion: Field.Companion, firstOverridable: Boolean, secondOverridable: Boolean, message: String
        ): UnsupportedOperationException {
            // The two nullField calls run in parameter order, first then second, before the
            // exception is built.
            companion.nullField(firstOverridable)
            companion.nullField(secondOverridable)
            return UnsupportedOperationException(message)
        }

        @JvmStatic
        fun objectToJsonObject(context: ParsingContext, name: String, value: String): JSONObject {
            // A fresh object is built per call, holding whatever JsonPropertyParser.write puts
            // under name.
            val json = JSONObject()
            JsonPropertyParser.write(context, json, name, value)
            return json
        }

        @JvmStatic
        fun sourceError(value: Long, prefix: String, suffix: String) {
            // The message is a plain concatenation, so prefix "x=", value 5 and suffix ";" give
            // "x=5;".
            Assert.fail("$prefix$value$suffix")
        }

        @JvmStatic
        fun updateSeekbarLabel(
            target: CrystalSeekbar, player: MediaPlayer,
            longFormat: Boolean, labelView: AppCompatTextView
        ) {
            // The seekbar is redrawn before the label is set from the player's current position,
            // with longFormat passed through to formatTime.
            target.refresh()
            labelView.text = player.currentPosition().formatTime(longFormat)
        }
    }
}
