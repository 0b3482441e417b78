// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service, which is not rebuilt
// here: the request, error and full-screen callback types that the app-open ad and the premium
// helper's rewarded ads use.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdClicked() {}

    open fun onAdImpression() {}

    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}
