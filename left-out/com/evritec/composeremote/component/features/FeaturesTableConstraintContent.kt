/*
 * Builds a feature table inside a constraint layout scope: a header box, a spacer sized by
 * itemWidth, a title box, and then, for each feature, a row followed by two boxes. The class acts
 * as the body function of composer and change mask. Unless it takes the skip path, it sets
 * recomposeTrigger, clears the scope's state, and requests references from scope.b() in a fixed
 * order. Each child's constraint block is read back through composer.y and is rebuilt and passed
 * to composer.r only when the value read is Composer.Empty or a change check on its inputs returns
 * true. Rows are chained through featureRecommendedRef, a list handed to every row's constraint
 * block.
 */
package com.evritec.composeremote.component.features

import androidx.compose.foundation.c_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import java.util.ArrayList
import tech.annexflow.constraintlayout.compose.ConstrainedLayoutReference
import tech.annexflow.constraintlayout.compose.ConstraintLayoutScope

/**
 * headerContent, titleContent, standardContent and proContent are invoked with BoxScopeInstance
 * and changed = 6. featureItem is called through g with RowScopeInstance and a FeatureParam.
 */
class FeaturesTableConstraintContent(
    val recomposeTrigger: MutableState<Unit>,
    val constraintScope: ConstraintLayoutScope,
    val onLayoutChanged: () -> Unit,
    val headerContent: ComposableLambdaImpl,
    val itemWidth: Float,
    val titleContent: ComposableLambdaImpl,
    val featureList: FeatureList,
    val horizontalSpacing: Float,
    val verticalSpacing: Float,
    val standardContent: ComposableLambdaImpl,
    val proContent: ComposableLambdaImpl,
    val featureItem: ComposableLambdaImpl,
): Function2<Composer, Int, Unit> {
    /**
     * The constraint blocks read back from composer.y are cast to (Any?) -> Unit without a type
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Both conditions must hold to skip: the two low bits of changed equal 0x2, and
        // composer.i() is true. For example, changed = 2 or 6 may skip, while changed = 0, 1 or 3
        // always builds the table.
        if ((changed and 0x3) == 0x2 && composer.i()) {
            composer.F()
        } else {
            // This write happens on every non-skipped pass, before any reference is requested or
            // any child is emitted.
            recomposeTrigger.value = Unit
            val scope = constraintScope
            // Reset the scope before its children are laid out again.
            scope.a.e.clear()
            scope.c = 0
            composer.M(912473303)
            // The references object is created once with ConstrainedLayoutReferences and stored
            // back into scope.b, so later passes find it non-null and reuse it.
            var references = scope.b
            if (references == null) {
                references = scope.ConstrainedLayoutReferences()
                scope.b = references
            }
            // table is attached to the header box, recommendedTag to the title box, and
            // styleTagRef to the spacer below.
            val table: ConstrainedLayoutReference = scope.b()
            val recommendedTag: ConstrainedLayoutReference = scope.b()
            val styleTagRef: ConstrainedLayoutReference = scope.b()

            // The `or` operator does not short-circuit, so both composer.L calls run on every pass
            // whatever the first one returns. Switching to `||` would change the sequence of calls
            // made on the composer.
            val tableRefsChanged = composer.L(styleTagRef) or composer.L(recommendedTag)
            var tableConstraints = composer.y()
            // The header's block is built from styleTagRef and recommendedTag. It is replaced when
            // either check is true, or when nothing has been stored yet.
            if (tableRefsChanged || tableConstraints === Composer.Empty) {
                tableConstraints = `FeaturesTableKt$FeaturesTable$1$1$1`(styleTagRef, recommendedTag)
                composer.r(tableConstraints)
            }
            val tableModifier = ConstraintLayoutScope.a(Modifier, table, tableConstraints as (Any?) -> Unit)
            val alignment: BiasAlignment = Alignment.Companion.b
            val tablePolicy: MeasurePolicy = BoxKt.d(alignment, false)
            val tableKeyHash = composer.l().hashCode()
            val tableLocals: PersistentCompositionLocalMap = composer.o()
            val tableNodeModifier = ComposedModifierKt.c(composer, tableModifier)
            val constructor: () -> ComposeUiNode = ComposeUiNode.Companion.b
            // Every child below repeats this sequence. First composer.j is checked, then
            // composer.D is called. Next comes composer.E with the constructor when composer.f()
            // is true, or composer.p otherwise. After that, measure policy, composition locals,
            // key hash and modifier are applied through Updater.b and c_2.a, the child content
            // runs, and composer.s ends the child.
            if (composer.j() == null) {
                ComposablesKt.b()
            }
            composer.D()
            if (composer.f()) {
                composer.E(constructor)
            } else {
                composer.p()
            }
            val setMeasurePolicy: (ComposeUiNode, MeasurePolicy) -> Unit = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.b(composer, tablePolicy, setMeasurePolicy)
            val setLocals: (ComposeUiNode, CompositionLocalMap) -> Unit =
                ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.b(composer, tableLocals, setLocals)
            val setKeyHash: (ComposeUiNode, Int) -> Unit = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is applied when composer.f() is true, or when the value returned by
            // composer.y differs from tableKeyHash.
            if (composer.f() || composer.y() != tableKeyHash) {
                c_2.a(tableKeyHash, composer, tableKeyHash, setKeyHash)
            }
            val setModifier: (ComposeUiNode, Modifier) -> Unit = ComposeUiNode.Companion.SetModifier
            Updater.b(composer, tableNodeModifier, setModifier)
            headerContent.invoke(BoxScopeInstance, composer, 6)
            composer.s()

            // The spacer's width comes from itemWidth, and its block depends only on
            // recommendedTag, so only that reference is checked.
            val spacerModifier = SizeKt.k(Modifier, itemWidth)
            val spacerRefChanged = composer.L(recommendedTag)
            var spacerConstraints = composer.y()
            if (spacerRefChanged || spacerConstraints === Composer.Empty) {
                spacerConstraints = `FeaturesTableKt$FeaturesTable$1$2$1`(recommendedTag)
                composer.r(spacerConstraints)
            }
            SpacerKt.a(
                composer,
                ConstraintLayoutScope.a(spacerModifier, styleTagRef, spacerConstraints as (Any?) -> Unit)
            )

            // The title's block takes no inputs from this pass. It is stored only when composer.y
            // returns Composer.Empty and is never replaced afterwards.
            var titleConstraints = composer.y()
            if (titleConstraints === Composer.Empty) {
                titleConstraints = `FeaturesTableKt$FeaturesTable$1$3$1`.b
                composer.r(titleConstraints)
            }
            val titleModifier = ConstraintLayoutScope.a(Modifier, recommendedTag, titleConstraints as (Any?) -> Unit)
            val titlePolicy: MeasurePolicy = BoxKt.d(alignment, false)
            val titleKeyHash = composer.l().hashCode()
            val titleLocals: PersistentCompositionLocalMap = composer.o()
            val titleNodeModifier = ComposedModifierKt.c(composer, titleModifier)
            if (composer.j() == null) {
                ComposablesKt.b()
            }
            composer.D()
            if (composer.f()) {
                composer.E(constructor)
            } else {
                composer.p()
            }
            Updater.b(composer, titlePolicy, setMeasurePolicy)
            Updater.b(composer, titleLocals, setLocals)
            if (composer.f() || composer.y() != titleKeyHash) {
                c_2.a(titleKeyHash, composer, titleKeyHash, setKeyHash)
            }
            Updater.b(composer, titleNodeModifier, setModifier)
            titleContent.invoke(BoxScopeInstance, composer, 6)
            composer.s()

            // Each feature gets one reference from scope.b() before the loop starts, so slot index
            // + 1 already exists when a row overwrites it. With an empty feature list, the list is
            // empty and the loop emits nothing.
            val features = featureList.features
            val size = features.size
            val featureRecommendedRef = ArrayList<ConstrainedLayoutReference>(size)
            for (refIndex in 0 until size) {
                featureRecommendedRef.add(scope.b())
            }
            composer.M(1553491918)
            // Each iteration requests three more references: fr, standardTagRef and planTagRef. A
            // pass with n features therefore calls scope.b() 3 + 4n times, for example 11 when n =
            // 2.
            features.forEachIndexed { index, feature ->
                val fr = scope.b()
                // Slot 0 takes the header reference, each following slot the previous row's reference.
                if (index == 0) {
                    // Tracing three features: slot 0 becomes table, index 0 writes fr0 into slot
                    // 1, index 1 writes fr1 into slot 2, and the last index writes nothing. The
                    // list ends as [table, fr0, fr1].
                    featureRecommendedRef[index] = table
                }
                if (index != features.lastIndex) {
                    featureRecommendedRef[index + 1] = fr
                }
                // All five checks run on every iteration because they are joined with `or`. A
                // change in table, in the list, in index or in either spacing rebuilds this row's
                // block.
                val rowConstraintsChanged = composer.L(table) or composer.A(featureRecommendedRef) or
                    composer.d(index) or composer.c(horizontalSpacing) or composer.c(verticalSpacing)
                var rowConstraints = composer.y()
                if (rowConstraintsChanged || rowConstraints === Composer.Empty) {
                    val block = `FeaturesTableKt$FeaturesTable$1$4$1$1`(
                        table,
                        featureRecommendedRef,
                        index,
                        horizontalSpacing,
                        verticalSpacing
                    )
                    composer.r(block)
                    rowConstraints = block
                }
                val rowModifier = ConstraintLayoutScope.a(Modifier, fr, rowConstraints as (Any?) -> Unit)
                val verticalAlignment: BiasAlignment.Vertical = Alignment.Companion.l
                val rowPolicy: RowMeasurePolicy = RowKt.a(Arrangement.b, verticalAlignment, composer, 48)
                val rowKeyHash = composer.l().hashCode()
                val rowLocals: PersistentCompositionLocalMap = composer.o()
                val rowNodeModifier = ComposedModifierKt.c(composer, rowModifier)
                val rowConstructor: () -> ComposeUiNode = ComposeUiNode.Companion.b
                if (composer.j() == null) {
                    ComposablesKt.b()
                }
                composer.D()
                if (composer.f()) {
                    composer.E(rowConstructor)
                } else {
                    composer.p()
                }
                val rowSetMeasurePolicy: (ComposeUiNode, MeasurePolicy) -> Unit =
                    ComposeUiNode.Companion.SetMeasurePolicy
                Updater.b(composer, rowPolicy, rowSetMeasurePolicy)
                val rowSetLocals: (ComposeUiNode, CompositionLocalMap) -> Unit =
                    ComposeUiNode.Companion.SetResolvedCompositionLocals
                Updater.b(composer, rowLocals, rowSetLocals)
                val rowSetKeyHash: (ComposeUiNode, Int) -> Unit = ComposeUiNode.Companion.SetCompositeKeyHash
                if (composer.f() || composer.y() != rowKeyHash) {
                    c_2.a(rowKeyHash, composer, rowKeyHash, rowSetKeyHash)
                }
                val rowSetModifier: (ComposeUiNode, Modifier) -> Unit = ComposeUiNode.Companion.SetModifier
                Updater.b(composer, rowNodeModifier, rowSetModifier)
                // listedFeature is the same element as feature. The FeatureParam map carries every
                // value as a string, so isPro becomes "true" or "false".
                val listedFeature = features[index]
                val params = FeatureParam(
                    mapOf(
                        "name" to listedFeature.featureName,
                        "iconUrl" to listedFeature.iconUrl,
                        "isPro" to listedFeature.isPro.toString()
                    )
                )
                // featureItem is the only child content that receives a row scope and a parameter
                // map.
                featureItem.g(RowScopeInstance, params, composer, 6)
                composer.s()

                // The standard box's block takes table and this row's fr. Its content is always
                // standardContent, whatever feature.isPro is.
                val standardTagRef = scope.b()
                val standardRefsChanged = composer.L(table) or composer.L(fr)
                var standardConstraints = composer.y()
                if (standardRefsChanged || standardConstraints === Composer.Empty) {
                    standardConstraints = `FeaturesTableKt$FeaturesTable$1$4$3$1`(table, fr)
                    composer.r(standardConstraints)
                }
                val standardModifier =
                    ConstraintLayoutScope.a(Modifier, standardTagRef, standardConstraints as (Any?) -> Unit)
                val boxAlignment: BiasAlignment = Alignment.Companion.b
                val standardPolicy: MeasurePolicy = BoxKt.d(boxAlignment, false)
                val standardKeyHash = composer.l().hashCode()
                val standardLocals: PersistentCompositionLocalMap = composer.o()
                val standardNodeModifier = ComposedModifierKt.c(composer, standardModifier)
                if (composer.j() == null) {
                    ComposablesKt.b()
                }
                composer.D()
                if (composer.f()) {
                    composer.E(rowConstructor)
                } else {
                    composer.p()
                }
                Updater.b(composer, standardPolicy, rowSetMeasurePolicy)
                Updater.b(composer, standardLocals, rowSetLocals)
                if (composer.f() || composer.y() != standardKeyHash) {
                    c_2.a(standardKeyHash, composer, standardKeyHash, rowSetKeyHash)
                }
                Updater.b(composer, standardNodeModifier, rowSetModifier)
                standardContent.invoke(BoxScopeInstance, composer, 6)
                composer.s()

                // The plan box's block takes recommendedTag and this row's fr rather than table.
                val planTagRef = scope.b()
                val planRefsChanged = composer.L(recommendedTag) or composer.L(fr)
                var planConstraints = composer.y()
                if (planRefsChanged || planConstraints === Composer.Empty) {
                    planConstraints = `FeaturesTableKt$FeaturesTable$1$4$4$1`(recommendedTag, fr)
                    composer.r(planConstraints)
                }
                val planModifier = ConstraintLayoutScope.a(Modifier, planTagRef, planConstraints as (Any?) -> Unit)
                // A pro feature shows proContent here, and any other feature shows standardContent
                // a second time.
                val planContent = if (feature.isPro) proContent else standardContent
                val planPolicy: MeasurePolicy = BoxKt.d(boxAlignment, false)
                val planKeyHash = composer.l().hashCode()
                val planLocals: PersistentCompositionLocalMap = composer.o()
                val planNodeModifier = ComposedModifierKt.c(composer, planModifier)
                if (composer.j() == null) {
                    ComposablesKt.b()
                }
                composer.D()
                if (composer.f()) {
                    composer.E(rowConstructor)
                } else {
                    composer.p()
                }
                Updater.b(composer, planPolicy, rowSetMeasurePolicy)
                Updater.b(composer, planLocals, rowSetLocals)
                if (composer.f() || composer.y() != planKeyHash) {
                    c_2.a(planKeyHash, composer, planKeyHash, rowSetKeyHash)
                }
                Updater.b(composer, planNodeModifier, rowSetModifier)
                planContent.invoke(BoxScopeInstance, composer, 6)
                composer.s()
            }
            // These two composer.H calls match the two composer.M calls made in this pass,
            // 912473303 and then 1553491918, in reverse order.
            composer.H()
            composer.H()
        }
    }
}
