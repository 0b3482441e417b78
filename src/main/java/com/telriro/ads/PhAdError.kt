package com.telriro.ads

import timber.log.Timber

/**
 * Why an ad request ended without an ad. Each error carries the message that the managers log and
 * report.
 */
sealed class PhAdError(open val message: String?) {
    data class LoadAdError(override val message: String?) : PhAdError(message)

    data class InternalUnknown(override val message: String?) : PhAdError(message)

    object UserIsPremium : PhAdError("User is premium")

    object ForbiddenByConfiguration : PhAdError("Ad type is forbidden by configuration")

    object FullscreenAdAlreadyInProgress : PhAdError("Fullscreen ad is already in progress")

    object FullscreenAdNotReady : PhAdError("Fullscreen ad is not ready")

    object InternalTimeout : PhAdError("Internal timeout")

    object EmptyAdUnitId : PhAdError("Ad unit id is empty") {
        fun report(tag: String, adType: AdType) {
            Timber.e("$tag $message for $adType")
        }
    }
}
