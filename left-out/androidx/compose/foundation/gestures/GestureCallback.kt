/*
 * Sends one untyped argument to one of several behaviours picked by kind, and casts the three
 * slots y, event and x to whatever that behaviour needs. The scroll branch multiplies the value by
 * a direction sign, passes it through the node's logic and a nested scroll scope, and hands the
 * job to JobKt.c when less comes back than was asked for. The config branch looks a key up in ret
 * and then in fetchedCache, and the runtime type of the default picks the result type. The header
 * branch tries the content's own headers before two lookup functions.
 */
package androidx.compose.foundation.gestures

import android.app.Activity

import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.VelocityTrackerKt
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.VelocityKt

import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.telriro.premiumhelper.configuration.remoteconfig.RemoteConfig

import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent

import kotlinx.coroutines.Job
import kotlinx.coroutines.JobKt

import org.json.JSONException

/**
 * Single-argument callback whose behaviour is chosen by [kind]:
 * 0 scroll animation step, 1 drag stop, 2 remote config lookup,
 * 3 click handling, anything else request header lookup.
 */
class GestureCallback(
    y: Any?,
    event: Any?,
    x: Any?,
    kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Picks the branch in invoke; the secondary constructors set 0 and 4, and every value other
     * than 0 to 3 falls into the header branch.
     */
    val kind: Int = kind
    /**
     * The slots hold the node, job and nested scroll scope for kind 0; the velocity tracker,
     * pointer scope and drag node for kind 1; the config wrapper, default value and key for kind
     * 2; the close action, activity and button action for kind 3; and otherwise the content and
     * the two header lookup functions.
     */
    val y: Any? = y
    val event: Any? = event
    val x: Any? = x

    /**
     * Scroll animation form: the node goes to y, the job to event, the scope to x, and kind is 0.
     */
    constructor(
        node: ContentInViewNode,
        state: UpdatableAnimationState,
        job: Job,
        scope: NestedScrollScope,
    ) : this(node, job, scope, 0)

    /**
     * Header lookup form: the content goes to y, getHeader to event, getAll to x, and kind 4 lands
     * in the else branch.
     */
    constructor(
        content: OutgoingContent,
        getHeader: Function1<*, *>,
        getAll: Function1<*, *>,
    ) : this(content, getHeader, getAll, 4)

    /**
     * Each branch casts p0 and the slots it reads, so a slot of another type throws
     * ClassCastException; the branches that run only for their effects return Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        return when (this.kind) {
            0 -> {
                val floatValue = p0 as Float
                val node = y as ContentInViewNode
                // f2 is 1 or -1 depending on node.r; the input is multiplied by it before dispatch
                // and the result after, so consumed carries the caller's sign again.
                val f2 = if (node.r) 1.0F else -1.0F
                val scaled = f2 * floatValue
                val logic = node.q
                val available = logic.g(logic.j(scaled))
                val consumed = logic.i(logic.g((x as NestedScrollScope).b(NestedScrollSource.b, available))) * f2
                // Only magnitudes are compared: for floatValue 10, a consumed value of 4 triggers
                // the message naming both, while 10 or -10 does not.
                if (Math.abs(consumed) < Math.abs(floatValue)) {
                    val message = "Scroll animation cancelled because scroll was not consumed (" + consumed + " < " +
                        floatValue + ")"
                    JobKt.c(event as Job, message, null)
                }
                Unit
            }
            1 -> {
                val change = p0 as PointerInputChange
                val velocityTracker = y as VelocityTracker
                VelocityTrackerKt.a(velocityTracker, change)
                // The same maximumVelocity is passed for both the x and y arguments of
                // VelocityKt.a.
                val maximumVelocity = (event as PointerInputScope).viewConfiguration.e()
                val velocity = velocityTracker.a(VelocityKt.a(maximumVelocity, maximumVelocity))
                velocityTracker.b()
                val channel = (x as DragGestureNode).v
                // Without a channel on the drag node nothing is sent, though the tracker has still
                // been read and b called on it.
                if (channel != null) {
                    // NaN components are reported as zero velocity
                    val cleaned = VelocityKt.a(
                        if (Velocity.b(velocity).isNaN()) 0.0F else Velocity.b(velocity),
                        if (!Velocity.c(velocity).isNaN()) Velocity.c(velocity) else 0.0F,
                    )
                    channel.l(DragEvent.DragStopped(cleaned))
                }
                Unit
            }
            2 -> {
                // When the wrapper's a is null this throws rather than returning a default.
                val firebaseRemoteConfig = (y as RemoteConfig).a
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property firebaseRemoteConfig has not been initialized"
                    )
                val getterHandler = firebaseRemoteConfig.f
                val key = x as String
                // Each lookup reads ret first and fetchedCache second; getterHandler.a with
                // ret.c() runs only when ret supplied the value.
                val fetchedCache = getterHandler.d
                val ret = getterHandler.c
                // The runtime type of the default held in event picks the return type; the
                // default's own value is never returned.
                if (event is String) {
                    var value1 = ConfigGetParameterHandler.c(ret, key)
                    if (value1 != null) {
                        getterHandler.a(key, ret.c())
                    } else {
                        value1 = ConfigGetParameterHandler.c(fetchedCache, key)
                        if (value1 == null) {
                            // A key missing from both sources yields an empty string.
                            return ""
                        }
                    }
                    value1
                } else if (event is Boolean) {
                    val value1 = ConfigGetParameterHandler.c(ret, key)
                    val falseRegex = ConfigGetParameterHandler.f
                    val trueRegex = ConfigGetParameterHandler.e
                    // A value counts only if it matches one of the handler's true or false
                    // patterns; a value in ret that matches neither falls through to fetchedCache.
                    if (value1 != null && trueRegex.matcher(value1).matches()) {
                        getterHandler.a(key, ret.c())
                        true
                    } else if (value1 != null && falseRegex.matcher(value1).matches()) {
                        getterHandler.a(key, ret.c())
                        false
                    } else {
                        // From fetchedCache only a true match gives true; a missing value or any
                        // other value gives false.
                        val value2 = ConfigGetParameterHandler.c(fetchedCache, key)
                        if (value2 == null) {
                            false
                        } else if (trueRegex.matcher(value2).matches()) {
                            true
                        } else {
                            falseRegex.matcher(value2).matches()
                            false
                        }
                    }
                } else if (event is Long) {
                    // Long and Int both read through firebaseRemoteConfig.c, and the Int case
                    // narrows the same result with toInt.
                    firebaseRemoteConfig.c(key)
                } else if (event is Double) {
                    val value3 = ret.c()
                    var value2: Double? = null
                    if (value3 != null) {
                        // getDouble throws JSONException when the key is absent or not numeric,
                        // and that becomes null so the lookup falls back.
                        value2 = try {
                            value3.b.getDouble(key)
                        } catch (exception: JSONException) {
                            null
                        }
                    }
                    if (value2 != null) {
                        getterHandler.a(key, ret.c())
                        value2
                    } else {
                        val value1 = fetchedCache.c()
                        var fallback: Double? = null
                        if (value1 != null) {
                            fallback = try {
                                value1.b.getDouble(key)
                            } catch (exception: JSONException) {
                                null
                            }
                        }
                        // If neither source has the key, the Double case yields 0.0.
                        fallback ?: 0.0
                    }
                } else if (event is Int) {
                    firebaseRemoteConfig.c(key).toInt()
                } else {
                    // Any other default type, null included, ends here.
                    throw IllegalStateException("Unsupported type")
                }
            }
            3 -> {
                val clickId = p0 as String
                // Only these two exact ids act; any other string is ignored.
                if (clickId == "close_click") {
                    (y as Function0<*>).invoke()
                } else if (clickId == "button_click") {
                    // The button action runs only when event holds an Activity; null skips it.
                    val activity = event as Activity?
                    if (activity != null) {
                        (x as Function1<Activity, *>).invoke(activity)
                    }
                }
                Unit
            }
            else -> {
                val header = p0 as String
                val content = y as OutgoingContent
                // Headers are matched by string equality; the first two give the matching content
                // value's toString, or an empty string when it is null.
                if (header == HttpHeaders.h) {
                    content.a()?.toString() ?: ""
                } else if (header == HttpHeaders.i) {
                    content.b()?.toString() ?: ""
                } else {
                    val userAgent = HttpHeaders.A
                    // For the user agent the content's own headers come first, then the getHeader
                    // function held in event.
                    if (header == userAgent) {
                        // Falls back to the default client name when no value is set
                        content.c().get(userAgent)
                            ?: (event as Function1<String, String?>).invoke(userAgent)
                            ?: "ktor-client"
                    } else {
                        // For other headers the content's values come first, then the getAll
                        // function in x, then none; the values are joined with semicolons, so [a,
                        // b] gives a;b and no values give an empty string.
                        val values = content.c().e(header)
                            ?: (x as Function1<String, List<String>?>).invoke(header)
                            ?: emptyList()
                        values.joinToString(";")
                    }
                }
            }
        }
    }
}
