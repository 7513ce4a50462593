package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Implementations of {@link CheckoutEvent} should represent a user starting the checkout process.
 */
public interface CheckoutEvent extends ECommerceEvent {

    /**
     * The product upon which this action was performed.
     */
    @NonNull
    Product getProduct();

    /**
     * The checkout-specific parameters of this action, such as the checkout step.
     */
    @NonNull
    ProductAction getProductAction();
}
