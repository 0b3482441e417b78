package com.telriro.premium.base

/**
 * A sealed interface that represents the possible UI states of a premium screen.
 *
 * @param T The type of data to be displayed on success.
 */
public sealed interface PremiumUiState<out T> {
    /**
     * The loading state.
     */
    public data object Loading : PremiumUiState<Nothing>

    /**
     * The success state, containing the fully formatted data ready for display.
     * @property data The data to be rendered by the UI.
     */
    public data class Success<out T>(val data: T) : PremiumUiState<T>

    /**
     * The failure state.
     * @property error The underlying exception.
     */
    public data class Failed(val error: Exception?) : PremiumUiState<Nothing>
}
