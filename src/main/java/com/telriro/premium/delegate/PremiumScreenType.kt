package com.telriro.premium.delegate

/** Which paywall a screen is: the one shown on relaunch, or the onboarding one. */
enum class PremiumScreenType {
    RELAUNCH,
    START_LIKE_PRO
}
