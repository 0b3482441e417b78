package queue

/**
 * The queue of batch processes that the compressing service works through.
 */
class ActionBarItem {
    private val processList = ArrayList<Any>()

    /** How many processes the queue holds; home blocks new work while it is above zero. */
    fun count(): Int = processList.size
}
