// Stand-in for Google Mobile Ads (AdMob), which no registry serves: the members the app calls. No ad
// ever fills: a load ends in the failure callback the caller handles.
package com.google.android.gms.ads

class AdError(val code: Int, val message: String)
