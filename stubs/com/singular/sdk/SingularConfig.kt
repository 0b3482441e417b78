// Stand-in for the Singular attribution SDK, which no registry serves: the members the app calls. It
// reports nothing anywhere.
package com.singular.sdk

class SingularConfig(val apiKey: String, val secret: String) {
    fun withCustomUserId(id: String?) = this
}
