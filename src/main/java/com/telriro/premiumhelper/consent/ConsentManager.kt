package com.telriro.premiumhelper.consent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

sealed class ConsentResult {
    /** No consent form applies to this user. */
    object NotRequired : ConsentResult()
}

/**
 * The user's consent, null until known. This build has no consent form, so none is required.
 */
class ConsentManager {
    val consentResult: StateFlow<ConsentResult?> = MutableStateFlow(ConsentResult.NotRequired)
}
