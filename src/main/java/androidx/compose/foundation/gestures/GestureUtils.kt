package androidx.compose.foundation.gestures

import kotlin.Result
import kotlin.jvm.internal.Ref

/**
 * Joins the three strings in order, so "a", "b", "c" gives "abc".
 */
inline fun concat(message: String, startLeash: String, endLeash: String): String = StringBuilder(message)
    .append(startLeash).append(endLeash).toString()

/** Rethrows a failed result and hands back a fresh, empty reference. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun newObjectRef(value: Any?): Ref.ObjectRef<Any?> {
    // A failed result never gets past this point; its exception goes to the caller unchanged.
    if (value is Result.Failure) throw value.exception
    return Ref.ObjectRef<Any?>()
}
