// Shim: composeremote (its own issue) builds this composable; remove once it lands.
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import androidx.compose.runtime.Composable
import com.evritec.composeremote.component.LayoutWithVariables

@Composable
fun PremiumJsonView(
    layoutWithVariables: LayoutWithVariables,
    priceText: String,
    onCloseButtonClick: () -> Unit,
    onCtaButtonClick: (Activity) -> Unit
) {
}
