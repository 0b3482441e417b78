/*
 * Supplies composable content blocks, choosing one by an integer variant and reading three untyped
 * arguments that each branch casts to the types it expects. Variants 0, 1 and 3 take a RowScope
 * receiver and pass a fixed literal label to TextKt.a. Variants 2, 4, 5 and 6 wrap a
 * caller-supplied content lambda in a bordered, padded layout node that they build step by step
 * through the Composer. Each of these seven branches reads a flags integer from the third
 * argument, then either composes or calls skipToGroupEnd. Any other variant only casts its
 * arguments to Applier, SlotWriter and RememberManager.
 */
package com.evritec.composeremote.catalogue.controls

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.composeunstyled.TextKt

/**
 * The class holds no state besides variant, so every call with the same variant takes the same
 * branch. Each branch casts its arguments before using them, and an argument of the wrong runtime
 * type throws ClassCastException at that cast.
 */
class ControlContentLambda(private val variant: Int) : Function3<Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        // Only the values 0 through 6 have their own branch; every other value, negatives
        // included, falls to else.
        when (variant) {
            // Variant 0 needs the first argument to be a RowScope; the label call below runs with
            // that scope as receiver.
            0 ->
                with(first as RowScope) {
                    val composer = second as Composer
                    val flags = third as Int
                    // The second argument to q is false only when bit 0x10 is set and bit 0x1 is
                    // clear. For example, flags 16 gives 16 and 0x11 = 16, so false; flags 17
                    // gives 17, so true. A true result composes the label, and a false one takes
                    // the skip branch.
                    if (composer.q(flags and 1, (flags and 0x11) != 16)) {
                        TextKt.a("X", null, null, 0, 0L, 0L, 0L, null, 0L, null, false, 0, 0, 0, composer, 6, 0, 16382)
                    } else {
                        // Moves to the end of the current group without calling the label, so
                        // whatever was composed there before stays in place on this pass.
                        composer.skipToGroupEnd()
                    }
                }

            // Variant 1 uses the same flag test as variant 0, with a different literal label.
            1 ->
                with(first as RowScope) {
                    val composer = second as Composer
                    val flags = third as Int
                    if (composer.q(flags and 1, (flags and 0x11) != 16)) {
                        TextKt.a("Add Gradient Stop", null, null, 0, 0L, 0L, 0L, null, 0L, null, false, 0, 0, 0, composer, 6, 0, 16382)
                    } else {
                        composer.skipToGroupEnd()
                    }
                }

            // Variant 2 takes its first argument as the inner content lambda, which is called
            // later with the composer and a masked copy of the flags.
            2 -> {
                val content = first as Function2<Composer, Int, Unit>
                val composer = second as Composer
                var flags = third as Int
                // This runs only when neither bit 0x2 nor bit 0x4 is set, and it fills one of them
                // in from composer.A(content): true adds 4 and false adds 2. For example, incoming
                // flags 16 becomes 20 or 18.
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.A(content)) 4 else 2
                }
                // With mask 0x13, the second argument is false only for the pattern 18, meaning
                // bits 0x10 and 0x2 are set and bit 0x1 is clear. Continuing the example, 18 gives
                // false, while 20 gives 20 and 0x13 = 16, which is true.
                if (composer.q(flags and 1, (flags and 0x13) != 18)) {
                    // Bordered box that hosts the inner text field
                    val modifier =
                        SizeKt.m(
                            Modifier.border(1.dp, Color.d.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
                            null,
                            3,
                        ).padding(8.dp)
                    // This is a box measure policy that places children at the top start, with
                    // false for propagating minimum constraints.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    // The key hash, the composition locals and the materialized modifier are read
                    // here, before the node is opened, and written onto the node further down.
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.o()
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    // The applier type is checked before any node is opened, and invalidApplier is
                    // reached only when the applier is not an Applier.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    // This opens the node that endNode closes below. Both calls must run on this
                    // path, or the composer's groups go out of balance.
                    composer.startReusableNode()
                    // A fresh node comes from the factory only while inserting. On recomposition
                    // the existing node is reused, and only the updates below change it.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set stores the value and calls the setter only when inserting or
                    // when the value differs from the stored one, so an unchanged policy or map is
                    // not re-sent.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // This is the same compare-then-apply done by hand. On recomposition with an
                    // unchanged hash, both the remembered-value update and the apply are skipped.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    // The modifier is set last, after the measure policy, the locals and the key
                    // hash.
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Only bits 0x2, 0x4 and 0x8 are passed to the content. For example, flags 20
                    // gives 20 and 0xe = 4, so bits 0x10 and 0x1 are dropped.
                    content.invoke(composer, flags and 0xe)
                    // Closes the node opened by startReusableNode, after the content has emitted
                    // its children into it.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Variant 3 repeats the variant 0 pattern with its own literal label.
            3 ->
                with(first as RowScope) {
                    val composer = second as Composer
                    val flags = third as Int
                    if (composer.q(flags and 1, (flags and 0x11) != 16)) {
                        TextKt.a("Done", null, null, 0, 0L, 0L, 0L, null, 0L, null, false, 0, 0, 0, composer, 6, 0, 16382)
                    } else {
                        composer.skipToGroupEnd()
                    }
                }

            // Variant 4 repeats variant 2 line for line, so the flag arithmetic and node order
            // traced there apply unchanged.
            4 -> {
                val content = first as Function2<Composer, Int, Unit>
                val composer = second as Composer
                var flags = third as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.A(content)) 4 else 2
                }
                if (composer.q(flags and 1, (flags and 0x13) != 18)) {
                    // Bordered box that hosts the inner text field
                    val modifier =
                        SizeKt.m(
                            Modifier.border(1.dp, Color.d.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
                            null,
                            3,
                        ).padding(8.dp)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.o()
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    content.invoke(composer, flags and 0xe)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Variant 5 is also a line-for-line copy of variant 2, including the SizeKt.m step on
            // the border modifier.
            5 -> {
                val content = first as Function2<Composer, Int, Unit>
                val composer = second as Composer
                var flags = third as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.A(content)) 4 else 2
                }
                if (composer.q(flags and 1, (flags and 0x13) != 18)) {
                    // Bordered box that hosts the inner text field
                    val modifier =
                        SizeKt.m(
                            Modifier.border(1.dp, Color.d.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
                            null,
                            3,
                        ).padding(8.dp)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.o()
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    content.invoke(composer, flags and 0xe)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Variant 6 builds its node in the same order as variant 2. The only difference is
            // that its modifier is the border followed directly by the padding, with no SizeKt.m
            // step.
            6 -> {
                val content = first as Function2<Composer, Int, Unit>
                val composer = second as Composer
                var flags = third as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.A(content)) 4 else 2
                }
                if (composer.q(flags and 1, (flags and 0x13) != 18)) {
                    // Bordered box that hosts the inner text field
                    val modifier =
                        Modifier
                            .border(1.dp, Color.d.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                            .padding(8.dp)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.o()
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // As in the other node branches, the content runs between the node setup and
                    // endNode, with its flags masked to 0xe.
                    content.invoke(composer, flags and 0xe)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // Only variants outside 0 to 6 reach this branch. The three casts are its only
                // work, so a mismatched argument throws and otherwise the call returns without
                // effect.
                first as Applier<*>
                second as SlotWriter
                third as RememberManager
            }
        }
    }
}
