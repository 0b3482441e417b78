package com.telriro.ads.native_ad

/**
 * NativeAdCallback gives every member a default body, so this open class overrides none.
 */
open class NativeAdCallbackAdapter : NativeAdCallback
