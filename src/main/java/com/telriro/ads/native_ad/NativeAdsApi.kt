package com.telriro.ads.native_ad

/** What the app calls to get native ads. */
interface NativeAdsApi
