// Stand-in for the TopOn (AnyThink) ad SDK, an ad service, which is not rebuilt here: the ad
// info, confirm info and error types its listeners take.
package com.anythink.core.api

class ATAdInfo

class ATNetworkConfirmInfo

class AdError(val code: String, val desc: String)
