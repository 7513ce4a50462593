/*
 * Immutable event that carries the purchased product id and the store's transaction details to
 * subscribers.
 */
package com.talnorio.myrollshared.events;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Posted when a purchase or subscription went through; the details are null for a purchase that
 * did not come from the store.
 */
public class IABOnPurchaseEvent {

    private final String mProductId;

    /**
     * Subscribers must check for null before reading order or purchase data from it.
     */
    private final TransactionDetails mTransactionDetails;

    public IABOnPurchaseEvent(String productId, TransactionDetails transactionDetails) {
        mProductId = productId;
        mTransactionDetails = transactionDetails;
    }

    public String getProductId() {
        return mProductId;
    }

    public TransactionDetails getTransactionDetails() {
        return mTransactionDetails;
    }
}
