package com.android.billingclient.api;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Tests only: a store that takes payment, put behind the billing stand-in for a test and taken away after it.
 * Each purchase flow succeeds with a new purchase token, which it reports to the test (as Play would to the
 * app's server) and holds as owned until it is consumed.
 */
public final class PaidStore extends BillingClient.Store {
    private final BiConsumer<String, String> issued;
    private final List<Purchase> owned = new ArrayList<>();

    private PaidStore(BiConsumer<String, String> issued) {
        this.issued = issued;
    }

    /** Puts a paying store in place; issued gets each new (purchase token, sku). */
    public static void install(BiConsumer<String, String> issued) {
        BillingClient.store = new PaidStore(issued);
    }

    /** Puts the stand-in's unpaid store back. */
    public static void uninstall() {
        BillingClient.store = new BillingClient.Store();
    }

    @Override
    int launch(BillingFlowParams params, PurchasesUpdatedListener listener, Handler main) {
        Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString());
        owned.add(purchase);
        issued.accept(purchase.getPurchaseToken(), purchase.getSku());
        main.post(() -> listener.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase)));
        return BillingClient.BillingResponse.OK;
    }

    @Override
    List<Purchase> owned(String skuType) {
        return new ArrayList<>(owned);
    }

    @Override
    int consume(String purchaseToken) {
        return owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken))
                ? BillingClient.BillingResponse.OK : BillingClient.BillingResponse.ITEM_NOT_OWNED;
    }
}
