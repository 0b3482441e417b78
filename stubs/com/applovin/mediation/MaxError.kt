// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation

class MaxError(val code: Int, val message: String) {
    companion object {
        /** The answer to every load here: the network had no ad to serve. */
        internal fun noFill() = MaxError(204, "No Fill")
    }
}
