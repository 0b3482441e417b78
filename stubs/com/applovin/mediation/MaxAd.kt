// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation

/** A loaded ad; none is ever made here, since no load fills. */
interface MaxAd {
    val adUnitId: String
    val networkName: String
    val revenue: Double
}
