/*
 * Maps each JsonViewState to UI: a centered spinner while loading, finishing the host activity
 * when there is no layout, and passing a ready layout with its price and callbacks to
 * PremiumJsonView. The JVM class name is set to ServerDrivenActivityKt, so Java callers see this
 * function under that class.
 */
@file:JvmName("ServerDrivenActivityKt")

package com.telriro.premiumhelper.serverdriven.ui

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.telriro.premiumhelper.serverdriven.PremiumJsonView
import timber.log.Timber

@Composable
internal fun ServerDrivenContent(state: JsonViewState) {
    when (state) {
        JsonViewState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        JsonViewState.NoLayout -> {
            // Nothing to show: close the screen instead of leaving it blank.
            val activity = LocalActivity.current
            // Keyed on the activity, so finish runs once per activity instance rather than on
            // every recomposition; if no activity is found, nothing happens and nothing is logged.
            LaunchedEffect(activity) {
                if (activity != null) {
                    Timber.Forest.i("[SERVER_DRIVEN] No layout found for SDU, finishing")
                    activity.finish()
                }
            }
        }

        is JsonViewState.PremiumJsonViewState -> {
            PremiumJsonView(
                layoutWithVariables = state.layoutWithVariables,
                priceText = state.priceText,
                onCloseButtonClick = state.onCloseButtonClick,
                onCtaButtonClick = state.onCtaButtonClick
            )
        }
    }
}
