package di

import queue.ActionBarItem

/**
 * The app-wide objects that screens and services share, held by MyApplication for the process's
 * life.
 */
class AppComponent {
    private val processQueue = ActionBarItem()

    fun processQueue(): ActionBarItem = processQueue
}
