package com.telriro.ads

/**
 * Hears how a full-screen ad request goes; every event has an empty default.
 */
open class FullscreenAdRequestCallback {
    open fun onStartShow() {}
    open fun onImpression() {}
    open fun onClick() {}
    open fun onClosed() {}
    open fun onError(error: PhAdError) {}
}
