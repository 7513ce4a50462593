package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Implementations of {@link RefundEvent} should represent a refund being issued to a customer.
 */
public interface RefundEvent extends ECommerceEvent {

    /**
     * Parameters specific to the refund action performed, such as the transaction id. This should contain the
     * transaction id and set the refund action. To issue a full refund for a transaction, don't set any product.
     */
    @NonNull
    ProductAction getProductAction();
}
