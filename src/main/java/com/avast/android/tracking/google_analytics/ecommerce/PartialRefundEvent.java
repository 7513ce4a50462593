package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Implementations of {@link PartialRefundEvent} should represent a partial refund being issued to a customer.
 */
public interface PartialRefundEvent extends ECommerceEvent {

    /**
     * The product upon which this action was performed.
     */
    @NonNull
    Product getProduct();

    /**
     * The refund-specific parameters of this action, such as the refund action and the transaction ID.
     */
    @NonNull
    ProductAction getProductAction();
}
