// Stand-in for the Singular attribution SDK, which no registry serves: the members the app calls. It
// reports nothing anywhere.
package com.singular.sdk

class SingularAdData(val platform: String, val currency: String, val revenue: Double) {
    fun withAdUnitId(id: String) = this

    fun withNetworkName(name: String) = this

    fun withAdType(type: String) = this

    fun put(key: String, value: Any) = this
}
