package com.telriro.ads

/**
 * The kinds of ads the premium helper serves; the analytics events and the allowed-types setting name
 * them.
 */
enum class AdType {
    NATIVE,
    REWARDED
}
