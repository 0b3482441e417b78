// Stand-in for the Play Billing client (com.android.billingclient), which no registry serves: the
// members the anjlab billing library calls. Billing is never available here, so the app answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
