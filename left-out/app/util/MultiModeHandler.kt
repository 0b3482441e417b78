/*
 * Collects small static helpers for arithmetic, string building and hash mixing, plus one instance
 * type whose mode picks how it behaves as a Compose Easing and as a task failure listener. The
 * template factory path ignores mode and forwards its arguments to DivParsingEnvironment.a. Only
 * mode 22 changes transform, and onFailure takes the same steps for every mode.
 */
package app.util

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.EasingFunctionsKt
import androidx.compose.animation.core.EasingKt
import androidx.compose.runtime.ComposerImpl
import com.google.android.gms.tasks.OnFailureListener
import com.yandex.div.data.DivParsingEnvironment
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.TemplateParsingEnvironment
import com.telriro.premiumhelper.update.UpdateManager
import java.util.ArrayList
import kotlin.jvm.functions.Function2
import org.json.JSONObject
import timber.log.Timber

class MultiModeHandler(@JvmField val mode: Int) : Easing, TemplateParsingEnvironment.TemplateFactory<Any>, OnFailureListener{
    companion object {
        @JvmStatic fun sumFour(t: Int, t2: Int, t3: Int, t4: Int) = t + t2 + t3 + t4
        /**
         * Shifts t by t2, scales by t3 and offsets by t4. For example, mapRange(5, 1, 2, 3) gives
         * (5 - 1) * 2 + 3 = 11.
         */
        @JvmStatic fun mapRange(t: Float, t2: Float, t3: Float, t4: Float): Float = (t - t2).times(t3).plus(t4)
        /**
         * Uses integer division, which truncates toward zero: mapIntRange(7, 1, 4, 0) gives 6 / 4
         * = 1. A t3 of zero throws ArithmeticException.
         */
        @JvmStatic fun mapIntRange(t: Int, t2: Int, t3: Int, t4: Int): Int = (t - t2).div(t3).plus(t4)
        /**
         * Calls r with t first and only then a with t3 and t4 on the same composer.
         */
        @JvmStatic fun startGroupAndCompose(t: Int, t2: ComposerImpl, t3: Int, t4: Function2<*,*,*>) {
            t2.r(t)
            t2.a(t3,t4)
        }
        /**
         * Counts from the end, so t = 1 gives the last element. A t of 0 or a t larger than the
         * size throws IndexOutOfBoundsException.
         */
        @JvmStatic fun getFromEnd(t: Int, t2: ArrayList<*>) = t2[t2.size.minus(t)]
        @JvmStatic fun joinWithChar(t: Char, t2: String, t3: String) = "$t2$t$t3"
        /**
         * Returns the StringBuilder itself rather than a String, so callers can keep appending to
         * it.
         */
        @JvmStatic fun newBuilderStrings(t: String, t2: String, t3: String) = StringBuilder(t).append(t2).append(t3)
        @JvmStatic fun newBuilderMixed(t: String, t2: Int, t3: String, t4: Int, t5: String) = StringBuilder(t).append(t2).append(t3).append(t4).append(t5)
        /**
         * The int is placed after t2, not before it: newBuilderIntStrings(5, "x", "y") builds
         * "x5y".
         */
        @JvmStatic fun newBuilderIntStrings(t: Int, t2: String, t3: String) = StringBuilder(t2).append(t).append(t3)
        @JvmStatic fun appendTwoStrings(t: StringBuilder, t2: String, t3: String) = t.append(t2).append(t3).toString()
        @JvmStatic fun appendIntAndChar(t: StringBuilder, t2: Int, t3: Char) = t.append(t2).append(t3).toString()
        @JvmStatic fun appendLongAndChar(t: StringBuilder, t2: Long, t3: Char) = t.append(t2).append(t3).toString()
        @JvmStatic fun appendFloatAndChar(t: StringBuilder, t2: Float, t3: Char) = t.append(t2).append(t3).toString()
        @JvmStatic fun appendBooleanAndChar(t: StringBuilder, t2: Boolean, t3: Char) = t.append(t2).append(t3).toString()
        @JvmStatic fun appendObjectAndChar(t: StringBuilder, t2: Any?, t3: Char) = t.append(t2).append(t3).toString()
        @JvmStatic fun appendMapAndChar(t: StringBuilder, t2: Map<*,*>, t3: Char) = t.append(t2).append(t3).toString()
        /**
         * The string comes first, so concatIntString(3, "n") gives "n3".
         */
        @JvmStatic fun concatIntString(t: Int, t2: String) = "$t2$t"
        @JvmStatic fun concatTwoStrings(t: String, t2: String) = t+t2
        /**
         * Interleaves strings and ints: buildIntsAndStrings(1, 2, "a", "b") gives "a1b2".
         */
        @JvmStatic fun buildIntsAndStrings(t: Int, t2: Int, t3: String, t4: String) = "$t3$t$t4$t2"
        @JvmStatic fun appendLongAndString(t: Long, t2: String, t3: StringBuilder) = t3.append(t).append(t2).toString()
        /**
         * Each combineHash variant adds an offset to a hash and multiplies, wrapping on Int
         * overflow. The argument positions differ between variants, so check which parameter is
         * the hashed value before calling.
         */
        @JvmStatic fun combineHashString(t: Int, t2: Int, t3: String) = (t3.hashCode() + t).times(t2)
        @JvmStatic fun combineHashInt(t: Int, t2: Int, t3: Int) = (t.hashCode() + t2).times(t3)
        @JvmStatic fun combineHashFloat(t: Float, t2: Int, t3: Int) = (t.hashCode() + t2).times(t3)
        @JvmStatic fun combineHashLong(t: Int, t2: Int, t3: Long) = (t3.hashCode() + t).times(t2)
        /**
         * Boolean.hashCode is 1231 for true and 1237 for false, so combineHashBoolean(0, 31, true)
         * gives 1231 * 31 = 38161.
         */
        @JvmStatic fun combineHashBoolean(t: Int, t2: Int, t3: Boolean) = (t3.hashCode() + t).times(t2)
    }
    override fun create(environment: ParsingEnvironment, dup: Boolean, json: JSONObject): Any {
        return DivParsingEnvironment.a(environment,dup,json)
    }
    override fun transform(interpolatedFraction: Float): Float {
        // Mode 22 is the only special case. Every other mode returns the fraction unchanged, which
        // is linear easing.
        when (mode) {
            // bounce-out curve
            22 -> {
                // This is the first segment's value. It is computed before the branch and used
                // only when the fraction is below 1 / 2.75.
                val n7 = 7.5625f * interpolatedFraction * interpolatedFraction

                val value = EasingFunctionsKt.a
                return when {
                    interpolatedFraction < 1f / 2.75f -> {
                        n7
                    }

                    // The segments meet without a jump. At fraction 1 / 2.75, t is -0.5 / 2.75,
                    // and 7.5625 * t * t + 0.75 = 0.25 + 0.75 = 1, which is where the first
                    // segment ends.
                    interpolatedFraction < 2f / 2.75f -> {
                        val t = interpolatedFraction - 1.5f / 2.75f
                        7.5625f * t * t + 0.75f
                    }

                    interpolatedFraction < 2.5f / 2.75f -> {
                        val t = interpolatedFraction - 2.25f / 2.75f
                        7.5625f * t * t + 0.9375f
                    }

                    else -> {
                        // The last segment reaches exactly 1 at fraction 1: t = 0.125 / 2.75, so
                        // 7.5625 * t * t = 0.015625, and adding 0.984375 gives 1.
                        val t = interpolatedFraction - 2.625f / 2.75f
                        7.5625f * t * t + 0.984375f
                    }
                }
            }
            else -> {
                val easing: CubicBezierEasing = EasingKt.a
                return interpolatedFraction
            }
        }
    }
    /**
     * Mode 1 and every other mode run identical steps: they read UpdateManager.a, pass the tag
     * string to forest.p and then pass the exception to forest.d.
     */
    override fun onFailure(e: Exception) {
        when (mode) {
            1 -> {
                val manager: UpdateManager = UpdateManager.a
                val forest = Timber.a
                forest.p("PremiumHelper")
                forest.d(e)
            }
            else -> {
                val manager: UpdateManager = UpdateManager.a
                val forest = Timber.a
                forest.p("PremiumHelper")
                forest.d(e)
            }
        }
    }
}
