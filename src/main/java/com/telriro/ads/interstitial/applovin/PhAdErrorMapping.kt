/*
 * Turns an AppLovin MaxError into InternalUnknown, keeping its code and message.
 */
package com.telriro.ads.interstitial.applovin

import com.applovin.mediation.MaxError
import com.telriro.ads.PhAdError

fun MaxError.toPhAdError(): PhAdError = PhAdError.InternalUnknown("AppLovin error $code: $message")
