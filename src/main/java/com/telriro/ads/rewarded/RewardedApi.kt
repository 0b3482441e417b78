package com.telriro.ads.rewarded

/** What the app calls to show rewarded ads. */
interface RewardedApi
