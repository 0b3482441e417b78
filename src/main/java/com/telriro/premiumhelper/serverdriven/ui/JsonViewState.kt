/*
 * Sealed set of screen states for server-driven UI: loading, no layout, or a layout with price
 * text and close and call-to-action callbacks.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity
import com.evritec.composeremote.component.LayoutWithVariables

internal sealed interface JsonViewState {

    object Loading : JsonViewState

    object NoLayout : JsonViewState

    data class PremiumJsonViewState(
        val layoutWithVariables: LayoutWithVariables,
        val priceText: String,
        val onCloseButtonClick: () -> Unit,
        val onCtaButtonClick: (Activity) -> Unit
    ) : JsonViewState
}
