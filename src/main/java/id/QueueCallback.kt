package id

/** Hands a queue screen's list its new contents. */
fun interface QueueCallback {
    fun onResult(list: ArrayList<*>)
}
