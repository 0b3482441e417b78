// Stand-in for the Play Billing client (com.android.billingclient), which no registry serves: the
// members the anjlab billing library calls. Billing is never available here, so the app answers unpaid.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String token) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
