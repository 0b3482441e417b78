package com.telriro.ads.native_ad

/**
 * NativeAdCallbacks must give every member a default body, since this open class overrides none.
 */
open class NativeAdCallbackAdapter : NativeAdCallbacks
