package com.telriro.premiumhelper.util

/**
 * The outcome of a premium helper request: a value, or why there is none.
 */
sealed class PHResult<out T> {
    data class Success<out T>(val value: T) : PHResult<T>()
    data class Failure(val error: Exception) : PHResult<Nothing>()
}

fun <T> PHResult<T>.getOrNull(): T? = (this as? PHResult.Success)?.value
