// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation

class MaxReward(val label: String, val amount: Int)
