package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.ecommerce.Product;

/**
 * Implementations of {@link ProductImpressionEvent} should represent a user viewing a product in a
 * list.
 */
public interface ProductImpressionEvent extends ECommerceEvent {

    /**
     * The {@link Product} about which impression information should be logged.
     */
    @NonNull
    Product getProduct();

    /**
     * The name of the product impression list to which the associated products belong. Note: A product impression will
     * be created for list identified by {@code impressionList} only after one product is added to the list.
     */
    @Nullable
    String getImpressionList();
}
