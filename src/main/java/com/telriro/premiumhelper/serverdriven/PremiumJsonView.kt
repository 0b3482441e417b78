package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.evritec.composeremote.component.LayoutWithVariables
import com.evritec.composeremote.component.RenderLayoutWithVariables

/** The action name of the layout's close button. */
const val ACTION_CLOSE = "close"

/** The action name of the layout's purchase (call to action) button. */
const val ACTION_PURCHASE = "purchase"

/**
 * Renders the server's paywall layout, with the price as the variable "price"; the button whose
 * onClick is [ACTION_CLOSE] calls [onCloseButtonClick], the one with [ACTION_PURCHASE] calls
 * [onCtaButtonClick] with the activity.
 */
@Composable
fun PremiumJsonView(
    layoutWithVariables: LayoutWithVariables,
    priceText: String,
    onCloseButtonClick: () -> Unit,
    onCtaButtonClick: (Activity) -> Unit
) {
    val activity = LocalContext.current as Activity
    RenderLayoutWithVariables(
        layoutWithVariables = layoutWithVariables,
        componentVariables = mapOf("price" to priceText),
        function = { action ->
            when (action) {
                ACTION_CLOSE -> onCloseButtonClick()
                ACTION_PURCHASE -> onCtaButtonClick(activity)
            }
        }
    )
}
