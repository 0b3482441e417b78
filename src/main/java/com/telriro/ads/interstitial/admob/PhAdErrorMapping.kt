/*
 * Turns an AdMob AdError into InternalUnknown, keeping its code and message.
 */
package com.telriro.ads.interstitial.admob

import com.google.android.gms.ads.AdError
import com.telriro.ads.PhAdError

fun AdError.toPhAdError(): PhAdError = PhAdError.InternalUnknown("AdMob error $code: $message")
