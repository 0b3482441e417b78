package com.telriro.ads.native_ad

enum class NativeAdViewType {
    SMALL,
    MEDIUM
}

/** How a native ad view looks while its ad loads. */
enum class NativeAdLoadingDecorationType {
    NONE,
    SHIMMER
}
