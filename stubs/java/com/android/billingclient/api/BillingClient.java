// Stand-in for the Play Billing Library 1.x (com.android.billingclient:billing 1.x, not served; 4.0 has another API).
// It answers unpaid: it connects and lists every product it is asked for, at the one price this stand-in knows
// (US$0.99), but it holds no purchases and no purchase ever goes through: a purchase flow ends BILLING_UNAVAILABLE
// and consuming reports the item as not owned. Results reach the listeners on the main thread, as from the real
// library. The store behind it (Store) is package-private; the app and its start use this unpaid one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /**
     * The response codes of the 1.x library.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    static final String PRICE = "US$0.99";
    static final long PRICE_AMOUNT_MICROS = 990000L;
    static final String PRICE_CURRENCY_CODE = "USD";

    /** The store the clients talk to. Only code in this package can put another in place. */
    static Store store = new Store();

    /** This stand-in's store: it takes no payment and owns nothing. */
    static class Store {
        /** Starts a purchase flow; the result also reaches the listener on the main thread. */
        int launch(BillingFlowParams params, PurchasesUpdatedListener listener, Handler main) {
            main.post(() -> listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null));
            return BillingResponse.BILLING_UNAVAILABLE;
        }

        List<Purchase> owned(String skuType) {
            return Collections.<Purchase>emptyList();
        }

        int consume(String purchaseToken) {
            return BillingResponse.ITEM_NOT_OWNED;
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, store.owned(skuType));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.SERVICE_DISCONNECTED, null));
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return store.launch(params, purchasesUpdatedListener, mainHandler);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        if (params.getSkuType() == null || params.getSkusList() == null) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.DEVELOPER_ERROR, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, PRICE, PRICE_AMOUNT_MICROS, PRICE_CURRENCY_CODE));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        int responseCode = ready ? store.consume(purchaseToken) : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onConsumeResponse(responseCode, purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
