// Stand-in for the Play Billing client (com.android.billingclient), which no registry serves: the
// members the anjlab billing library and the premium helper call. Billing is never available here, so
// the app answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
}
