package com.telriro.ads.fullscreen.interstitial

/** Marks a screen on which no interstitial ad is shown by itself. */
interface NoAutoInterstitialActivity
