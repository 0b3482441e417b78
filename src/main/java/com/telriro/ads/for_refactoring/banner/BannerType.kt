/*
 * Lists the banner ad sizes and layouts a banner loader can choose among.
 */
package com.telriro.ads.for_refactoring.banner

enum class BannerType {
    BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE,
    FULL_BANNER,
    LEADERBOARD,
    ADAPTIVE,
    ADAPTIVE_ANCHORED
}
