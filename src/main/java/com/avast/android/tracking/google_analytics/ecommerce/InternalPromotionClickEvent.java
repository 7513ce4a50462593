package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

/**
 * Implementations of {@link InternalPromotionClickEvent} should represent a user clicking on an internal
 * (i.e. a customer's own) promotion.
 */
public interface InternalPromotionClickEvent extends ECommerceEvent {

    /**
     * The promotion on which this action was performed.
     */
    @NonNull
    Promotion getPromotion();

    /**
     * The promotion-specific parameters for this action. Usually simply a click.
     */
    @NonNull
    ProductAction getProductAction();
}
