package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Implementations of {@link CheckoutOptionsEvent} should represent an event logged to record users' {@link
 * com.google.android.gms.analytics.ecommerce.ProductAction#setCheckoutStep(int) choice} during the checkout
 * process, for example selecting a payment method.
 */
public interface CheckoutOptionsEvent extends ECommerceEvent {

    /**
     * Parameters specific to the checkout action performed, such as the checkout step and checkout options. The {@code
     * productAction} should contain the checkout step and, optionally, checkout options for the current stage of
     * the checkout process.
     */
    @NonNull
    ProductAction getProductAction();
}
