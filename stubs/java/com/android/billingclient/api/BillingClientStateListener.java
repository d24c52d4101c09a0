// Stand-in for the Play Billing Library 1.x (com.android.billingclient:billing 1.x, not served; 4.0 has another API).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
