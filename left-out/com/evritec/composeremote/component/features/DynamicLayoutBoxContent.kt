/*
 * Wraps the body of a Box as a function object that takes the box scope, a composer and a change
 * mask, and calls DynamicLayout with layoutMap only when the map is non-null. Each branch of the
 * when has the same shape: a composer.q check on the change mask, then composer.M with one of two
 * integer keys chosen by whether layoutMap is null, then composer.H. When the check returns false,
 * only composer.F runs.
 */
package com.evritec.composeremote.component.features

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import com.evritec.composeremote.component.DynamicLayout

/**
 * A null layoutMap still goes through composer.M and composer.H with its own key, but
 * DynamicLayout is not called.
 */
class DynamicLayoutBoxContent(
    val layoutMap: Map<String, String>?,
    val variant: Int,
) : Function3<BoxScope, Composer, Int, Unit> {
    // The variant only selects which composition group keys are used.
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        // Any variant other than 0, 1 or 2, including a negative one, takes the else branch with
        // its own pair of keys.
        when (variant) {
            0 -> {
                // The second argument is false only when bits 0 and 4 of changed equal exactly
                // 0x10. For example, changed = 16 passes (0, false), changed = 17 passes (1, true)
                // and changed = 0 passes (0, true).
                if (composer.q(changed and 1, (changed and 0x11) != 16)) {
                    if (layoutMap == null) {
                        // The null and non-null branches pass keys that differ by one, here
                        // 871938698 and 871938699.
                        composer.M(871938698)
                    } else {
                        composer.M(871938699)
                        // Every branch passes DynamicLayout the same arguments: null second, then
                        // 0 and 2.
                        DynamicLayout(layoutMap, null, composer, 0, 2)
                    }
                    composer.H()
                } else {
                    composer.F()
                }
            }

            1 -> {
                if (composer.q(changed and 1, (changed and 0x11) != 16)) {
                    if (layoutMap == null) {
                        composer.M(-434341869)
                    } else {
                        composer.M(-434341868)
                        DynamicLayout(layoutMap, null, composer, 0, 2)
                    }
                    composer.H()
                } else {
                    composer.F()
                }
            }

            2 -> {
                if (composer.q(changed and 1, (changed and 0x11) != 16)) {
                    if (layoutMap == null) {
                        composer.M(-742568729)
                    } else {
                        composer.M(-742568728)
                        DynamicLayout(layoutMap, null, composer, 0, 2)
                    }
                    composer.H()
                } else {
                    composer.F()
                }
            }

            else -> {
                if (composer.q(changed and 1, (changed and 0x11) != 16)) {
                    if (layoutMap == null) {
                        composer.M(403581344)
                    } else {
                        composer.M(403581345)
                        DynamicLayout(layoutMap, null, composer, 0, 2)
                    }
                    composer.H()
                } else {
                    composer.F()
                }
            }
        }
    }
}
