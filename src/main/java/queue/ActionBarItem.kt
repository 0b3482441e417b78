package queue

import com.dorledor.videocompressor.model.MultiProcess

/**
 * The queue of batch processes that the compressing service works through, and where its run
 * stands: the item at [currentIndex] is the one compressed now, and the counts of the files that
 * succeeded and failed are what the completion notification reports.
 */
class ActionBarItem {
    private val processList = ArrayList<MultiProcess>()

    var currentIndex = 0
    var successCount = 0
    var failureCount = 0

    /** The service went through every waiting item; adding an item clears it. */
    var completed = false

    /** An item is being compressed. */
    var compressing = false

    /** How many processes the queue holds; home blocks new work while it is above zero. */
    fun count(): Int = processList.size

    fun processes(): MutableList<MultiProcess>? = processList

    /** Empties the queue and forgets the last run, so home lets new work start. */
    fun reset() {
        processList.clear()
        currentIndex = 0
        successCount = 0
        failureCount = 0
        completed = false
        compressing = false
    }
}
