/*
 * Builds the graphics-layer block that animates alpha, scale and transform origin while content
 * enters or exits. The constructor stores three optional deferred animations together with the
 * enter and exit specs and the transition that drives them. On init, each non-null deferred
 * animation is turned into animation data whose target values are read from the enter or exit
 * spec. The pivot for scaling is resolved from the transition's current state. The three data
 * objects, any of which may be null, are then handed to a single block function that is returned
 * to the caller.
 */
package androidx.compose.animation;

import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.ui.graphics.TransformOrigin;

import kotlin.jvm.functions.Function1;

public final class a_2 implements GraphicsLayerBlockForEnterExit {
    public final Transition.DeferredAnimation a;
    public final Transition.DeferredAnimation b;
    public final Transition c;
    public final EnterTransition d;
    public final ExitTransition e;
    public final Transition.DeferredAnimation f;

    public a_2(Transition.DeferredAnimation alphaAnimation, Transition.DeferredAnimation scaleAnimation, Transition transition, EnterTransition enter, ExitTransition exit, Transition.DeferredAnimation transformOriginAnimation) {
        this.a = alphaAnimation;
        this.b = scaleAnimation;
        this.c = transition;
        this.d = enter;
        this.e = exit;
        this.f = transformOriginAnimation;
    }

    @Override
    public final Function1 init() {
        TwoWayConverter<TransformOrigin, AnimationVector2D> converter = EnterExitTransitionKt.a;
        TransformOrigin transformOrigin;
        Transition transition = this.c;
        EnterTransition enterTransition = this.d;
        ExitTransition exitTransition = this.e;
        Transition.DeferredAnimation alphaAnimation = this.a;
        Transition.DeferredAnimation scaleAnimation = this.b;
        Transition.DeferredAnimation transformOriginAnimation = this.f;

        // A missing alpha or scale animation produces null data instead of an error, so a
        // transition that only fades leaves the scale slot null in the returned block.
        Transition.DeferredAnimation.DeferredAnimationData alphaData = alphaAnimation != null ? alphaAnimation.a(new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$alpha$1(enterTransition, exitTransition), new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$alpha$2(enterTransition, exitTransition)) : null;
        Transition.DeferredAnimation.DeferredAnimationData scaleData = scaleAnimation != null ? scaleAnimation.a(new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$scale$1(enterTransition, exitTransition), new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$scale$2(enterTransition, exitTransition)) : null;
        // the pivot comes from the side that is currently active, falling back to the other one
        if (transition.a.a() == EnterExitState.PreEnter) {
            // The enter spec's scale entry supplies the pivot; its raw b value is wrapped as a
            // TransformOrigin, and a null entry means the enter side does not scale.
            Scale scale = enterTransition.a().d;
            if (scale != null) {
                transformOrigin = new TransformOrigin(scale.b);
            } else {
                Scale fallbackScale = exitTransition.a().d;
                if (fallbackScale != null) {
                    transformOrigin = new TransformOrigin(fallbackScale.b);
                } else {
                    transformOrigin = null;
                }
            }
        } else {
            // Any state other than PreEnter, such as Visible or PostExit, takes this branch, so
            // the exit side is preferred here.
            Scale scale = exitTransition.a().d;
            if (scale != null) {
                transformOrigin = new TransformOrigin(scale.b);
            } else {
                Scale fallbackScale = enterTransition.a().d;
                if (fallbackScale != null) {
                    transformOrigin = new TransformOrigin(fallbackScale.b);
                } else {
                    transformOrigin = null;
                }
            }
        }
        // The resolved origin may still be null when neither spec has a Scale, and it is passed
        // along unchanged to the target-value function.
        Transition.DeferredAnimation.DeferredAnimationData transformOriginData = transformOriginAnimation != null ? transformOriginAnimation.a(EnterExitTransitionKt$createGraphicsLayerBlock$1$1$transformOrigin$1.g, new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$transformOrigin$2(transformOrigin, enterTransition, exitTransition)) : null;
        return new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$block$1(alphaData, scaleData, transformOriginData);
    }
}
