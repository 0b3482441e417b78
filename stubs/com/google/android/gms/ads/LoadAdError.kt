// Stand-in for Google Mobile Ads (AdMob), which no registry serves: the members the app calls. No ad
// ever fills: a load ends in the failure callback the caller handles.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        /** The answer to every load here: the network had no ad to serve. */
        internal fun noFill() = LoadAdError(3, "No fill.")
    }
}
