/*
 * Connects a ComponentActivity to a PremiumStateOwner: the delegate registers itself as a
 * lifecycle observer when built, and from onCreate collects state and events while the activity is
 * started. States map to the renderer's loading, render and error calls; events either start
 * another activity and finish this one, or just finish.
 */
package com.telriro.premium.delegate

import android.content.Intent
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.telriro.premium.base.PremiumUiEvent
import com.telriro.premium.base.PremiumUiState
import kotlinx.coroutines.launch

class PremiumUiDelegate<SS>(
    val activity: ComponentActivity,
    val stateOwner: PremiumStateOwner<SS>,
    val renderer: PremiumUiRenderer<SS>
) : DefaultLifecycleObserver {
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // lifecycleScope ends with the activity, and repeatOnLifecycle cancels both collectors on
        // stop and restarts them on start, so the StateFlow replays its latest value to the
        // renderer after each return.
        activity.lifecycleScope.launch {
            // Collect state and events only while the activity is at least started
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collector needs its own child coroutine because collecting a StateFlow
                // never completes, so events collected after it in one coroutine would never
                // start.
                launch {
                    stateOwner.state
                        .collect { state ->
                            when (state) {
                                is PremiumUiState.Loading -> renderer.showLoading()
                                is PremiumUiState.Success -> renderer.render(state.data)
                                is PremiumUiState.Failed -> renderer.showError()
                            }
                        }
                }
                launch {
                    stateOwner.events
                        .collect { event ->
                            when (event) {
                                is PremiumUiEvent.OpenNewScreen -> openNewScreen(event.activityClass)
                                PremiumUiEvent.CloseScreen -> closeScreen()
                            }
                        }
                }
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    /**
     * Replaces this screen: the new activity starts and this one finishes, so back does not return
     * here.
     */
    private fun openNewScreen(activityClass: Class<out Activity>) {
        val intent = Intent(activity, activityClass)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun closeScreen() {
        activity.finish()
    }

    interface PremiumUiRenderer<in SS> {
        fun showLoading()
        fun showError()
        fun render(state: SS)
        companion object {
            // No-op renderer typed as Any; a renderer only takes states in, so it fits every state type.
            val empty = object : PremiumUiRenderer<Any> {
                override fun showLoading() = Unit
                override fun showError() = Unit
                override fun render(state: Any) = Unit
            }
        }
    }
}
