/*
 * Packages a subscriber and a rollouts state into a Runnable, so the state can be handed to the
 * subscriber later by whatever runs it; all three fields are fixed at construction.
 */
package app.rollouts;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

/** Delivers a rollouts state to a subscriber when run. */
public final class RolloutsStateNotifier implements Runnable {
    /**
     * Only picks the switch branch in run; any int is accepted, and values other than 0 take the
     * default branch.
     */
    public final int variant;
    public final RolloutsStateSubscriber subscriber;
    public final RolloutsState state;

    public RolloutsStateNotifier(RolloutsStateSubscriber subscriber, RolloutsState state, int variant) {
        this.variant = variant;
        this.subscriber = subscriber;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every variant notifies the subscriber the same way.
        switch (variant) {
            case 0:
                {
                    // The local shadows the field but holds the same reference.
                    RolloutsState state = this.state;
                    subscriber.onRolloutsStateChanged(state);
                    return;
                }
            default:
                subscriber.onRolloutsStateChanged(this.state);
                return;
        }
    }
}
