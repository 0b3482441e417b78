/*
 * Runs one of three rating flows for an activity, picked by kind, and carries an optional callback
 * through whichever follow-up object each flow builds. Every invocation first passes rateMode to
 * PremiumHelper.a().m.k. Then each flow reads the stored "rate_intent" preference, an empty
 * string, "positive" or anything else, to choose a branch. Kind 0 also reads a remote rate mode
 * first, which can override the stored intent entirely.
 */
package app.lanvinex.action

import com.dorledor.videocompressor.ui.play.VideoPlayActivity
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.ui.lanvinex.LanviNex
import com.telriro.premiumhelper.ui.lanvinex.`LanviNex$show$9$1`
import com.telriro.premiumhelper.ui.lanvinex.`LanviNex$showDefaultModeUi$1`
import com.telriro.premiumhelper.ui.rate.RateHelper
import com.telriro.premiumhelper.ui.rate.`RateHelper$showRateIntentDialog$1`
import java.util.Locale
import timber.log.Timber

class LanviNexRateAction(
    val rateMode: LanviNex.LanviNexRateMode,
    val moment: LanviNex,
    val activity: VideoPlayActivity,
    val requestCode: Int,
    val callback: (() -> Unit)?,
    // Selects which of the rate flows below this action runs
    val kind: Int,
) : () -> Unit {
    /**
     * Because the class implements () -> Unit, an instance can be handed anywhere a plain callback
     * is expected and the whole flow runs when it is called.
     */
    override fun invoke() {
        PremiumHelper.a().m.k(rateMode)

        when (kind) {
            0 -> {
                // Remote rate mode, falling back to the entry's default when the remote value is invalid
                val config: Configuration = moment.b
                val entry = BuildConfig.Y
                val key = entry.a
                val defaultValue = entry.b
                // The remote value is fetched with the entry's key and default and cast to String,
                // so a non-string result would throw here rather than reach the enum parsing.
                val remoteValue = config.a(config, key, defaultValue) as String
                val mode = try {
                    // Locale.ROOT keeps uppercasing independent of the device locale, so
                    // "validate_intent" always becomes "VALIDATE_INTENT" and matches the enum
                    // constant.
                    RateHelper.RateMode.valueOf(remoteValue.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    // Only an unrecognised name is caught; it is logged and the entry's default is
                    // parsed the same way instead.
                    Timber.a.c(
                        "Invalid remote value for for '" + key.javaClass.simpleName + "': " + remoteValue +
                            ". Returning key's default value."
                    )
                    RateHelper.RateMode.valueOf((defaultValue as String).uppercase(Locale.ROOT))
                }

                // Example mappings: mode ALL with any stored intent gives IN_APP_REVIEW; mode
                // VALIDATE_INTENT with "" gives DIALOG, with "positive" gives IN_APP_REVIEW, with
                // "negative" or any other text gives NONE.
                val ui = when (mode) {
                    RateHelper.RateMode.VALIDATE_INTENT -> {
                        val preferences: Preferences = moment.c
                        val userIntent = preferences.a(preferences, "rate_intent", "")
                        when {
                            userIntent.isEmpty() -> RateHelper.RateUi.DIALOG
                            userIntent == "positive" -> RateHelper.RateUi.IN_APP_REVIEW
                            userIntent == "negative" -> RateHelper.RateUi.NONE
                            else -> RateHelper.RateUi.NONE
                        }
                    }
                    RateHelper.RateMode.ALL -> RateHelper.RateUi.IN_APP_REVIEW
                    RateHelper.RateMode.NONE -> RateHelper.RateUi.NONE
                }

                val rateHelper = moment.a
                when (ui) {
                    // Uses the same tag, request code and false flag as the other two flows,
                    // differing only in the follow-up object that receives the callback.
                    RateHelper.RateUi.DIALOG -> rateHelper.f(
                        this.activity.supportFragmentManager,
                        this.requestCode,
                        "happy_moment",
                        `LanviNex$showDefaultModeUi$1`(moment, this.activity, this.callback),
                        false
                    )
                    // Kind 0 wraps the callback with LanviNexCallbackAction kind 2, while the last
                    // flow uses kind 1 for the same intent.
                    RateHelper.RateUi.IN_APP_REVIEW ->
                        rateHelper.e(this.activity, LanviNexCallbackAction(moment, this.activity, this.callback, 2))
                    // When no rating UI is chosen, the activity and callback still go to moment.c
                    // rather than the callback being invoked directly.
                    RateHelper.RateUi.NONE -> moment.c(this.activity, this.callback)
                }
            }
            // Kind 1 passes the raw callback on: for any intent other than "" or "positive" it is
            // invoked at once, and if it is null nothing further happens.
            1 -> {
                val preferences: Preferences = moment.c
                val userIntent = preferences.a(preferences, "rate_intent", "")
                val rateHelper = moment.a
                when {
                    userIntent.isEmpty() -> rateHelper.f(
                        this.activity.supportFragmentManager,
                        this.requestCode,
                        "happy_moment",
                        `RateHelper$showRateIntentDialog$1`(this.callback),
                        false
                    )
                    userIntent == "positive" -> rateHelper.e(this.activity, this.callback)
                    else -> this.callback?.invoke()
                }
            }
            else -> {
                // Reached for kind 2 and any other value, including negatives; unlike kind 1,
                // every branch routes the callback through objects bound to moment.
                val preferences: Preferences = moment.c
                val userIntent = preferences.a(preferences, "rate_intent", "")
                val rateHelper = moment.a
                when {
                    userIntent.isEmpty() -> rateHelper.f(
                        this.activity.supportFragmentManager,
                        this.requestCode,
                        "happy_moment",
                        `LanviNex$show$9$1`(moment, this.activity, this.callback),
                        false
                    )
                    userIntent == "positive" ->
                        rateHelper.e(this.activity, LanviNexCallbackAction(moment, this.activity, this.callback, 1))
                    else -> moment.c(this.activity, this.callback)
                }
            }
        }
    }
}
