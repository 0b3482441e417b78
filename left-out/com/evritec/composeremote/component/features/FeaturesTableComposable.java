/*
 * Holds every argument of one FeaturesTable call so that Compose can repeat the call when it
 * recomposes that scope. invoke takes the Composer as its first argument, ignores the second,
 * passes the stored values to FeaturesTableKt.FeaturesTable unchanged and returns Unit.
 */
package com.evritec.composeremote.component.features;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FeaturesTableComposable implements Function2 {
    public final FeatureList features;
    public final float horizontalSpacing;
    public final float verticalSpacing;
    public final float cellSpacing;
    public final ComposableLambdaImpl titleContent;
    public final ComposableLambdaImpl iconContent;
    public final ComposableLambdaImpl bodyContent;
    public final ComposableLambdaImpl actionContent;
    public final ComposableLambdaImpl footerContent;
    public final Modifier modifier;
    /**
     * The change bits given with the call; invoke adjusts them before each reuse.
     */
    public final int changedFlags;

    public FeaturesTableComposable(FeatureList features, float horizontalSpacing, float verticalSpacing, float cellSpacing, ComposableLambdaImpl titleContent, ComposableLambdaImpl iconContent, ComposableLambdaImpl bodyContent, ComposableLambdaImpl actionContent, ComposableLambdaImpl footerContent, Modifier modifier, int changedFlags) {
        this.features = features;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.cellSpacing = cellSpacing;
        this.titleContent = titleContent;
        this.iconContent = iconContent;
        this.bodyContent = bodyContent;
        this.actionContent = actionContent;
        this.footerContent = footerContent;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Setting bit 0 forces FeaturesTable to run instead of skipping, and the result goes
        // through updateChangedFlags before being passed as the change bits.
        int $dirty = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        FeaturesTableComposable composable = this;
        FeaturesTableKt.FeaturesTable(composable.features, composable.horizontalSpacing, composable.verticalSpacing, composable.cellSpacing, composable.titleContent, composable.iconContent, composable.bodyContent, composable.actionContent, composable.footerContent, composable.modifier, (Composer) obj, $dirty);
        return Unit.INSTANCE;
    }
}
