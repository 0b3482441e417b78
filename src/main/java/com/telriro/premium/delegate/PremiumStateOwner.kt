/*
 * Describes what a premium view model exposes: a state flow to render and a flow of one-off
 * navigation events.
 */
package com.telriro.premium.delegate

import com.telriro.premium.base.PremiumUiEvent
import com.telriro.premium.base.PremiumUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface PremiumStateOwner<SS> {
    val state: StateFlow<PremiumUiState<SS>>
    val events: Flow<PremiumUiEvent>
}
