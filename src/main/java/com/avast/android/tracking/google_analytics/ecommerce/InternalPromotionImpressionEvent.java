package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.Promotion;

/**
 * Implementations of {@link InternalPromotionImpressionEvent} should represent a user viewing an internal
 * (i.e. a customer's own) product promotion.
 */
public interface InternalPromotionImpressionEvent extends ECommerceEvent {

    /**
     * The {@link Promotion} about which impression information should be logged.
     */
    @NonNull
    Promotion getPromotion();
}
