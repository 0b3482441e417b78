// Stand-in for the Singular attribution SDK, which no registry serves: the members the app calls. It
// reports nothing anywhere.
package com.singular.sdk

import android.content.Context

object Singular {
    @JvmStatic
    fun init(context: Context, config: SingularConfig): Boolean = true

    @JvmStatic
    fun revenue(currency: String, amount: Double, purchase: Any?, attributes: Map<String, Any>) {
    }

    @JvmStatic
    fun adRevenue(data: SingularAdData) {
    }
}
