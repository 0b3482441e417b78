package com.telriro.ads.native_ad

import android.content.Context

/**
 * The ids of the parts of a native ad layout that a loaded ad fills.
 */
class PhNativeAdViewBinder private constructor(
    val titleViewId: Int,
    val bodyViewId: Int,
    val iconViewId: Int,
    val callToActionViewId: Int,
    val advertiserViewId: Int,
    val mediaViewId: Int
) {
    class Builder(val context: Context) {
        var titleViewId = 0
        var bodyViewId = 0
        var iconViewId = 0
        var callToActionViewId = 0
        var advertiserViewId = 0
        var mediaViewId = 0

        fun create() = PhNativeAdViewBinder(titleViewId, bodyViewId, iconViewId, callToActionViewId, advertiserViewId, mediaViewId)
    }
}
