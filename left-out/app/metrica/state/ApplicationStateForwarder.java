/*
 * Relays each application state change to a static handler on the stored m instance, passing that
 * instance and the new state together.
 */
package app.metrica.state;

import io.appmetrica.analytics.billing.impl.m;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.applicationstate.ApplicationState;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.applicationstate.ApplicationStateObserver;

public final class ApplicationStateForwarder implements ApplicationStateObserver {
    public final m manager;

    public ApplicationStateForwarder(m manager) {
        this.manager = manager;
    }

    @Override
    public final void onApplicationStateChanged(ApplicationState state) {
        m.a(manager, state);
    }
}
