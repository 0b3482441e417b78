// Stand-in for the TopOn (AnyThink) ad SDK, which no registry serves: it starts nothing.
package com.anythink.core.api

import android.content.Context

object ATSDK {
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String) {
    }
}
