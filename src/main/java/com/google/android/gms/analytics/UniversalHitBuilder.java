/*
 * Generic decorator over a Google Analytics hit builder. Each method forwards its arguments to the
 * wrapped builder and returns this wrapper, so calls chain the same way whatever the builder's
 * type. build() then returns the wrapped builder's parameter map.
 */
package com.google.android.gms.analytics;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.Map;

/**
 * Wraps any of the Google Analytics hit builders (screen view, event, timing, ...) so that the
 * tracking clients can add custom dimensions, metrics and e-commerce data to it without knowing its
 * concrete type. Every call is passed on to the wrapped builder.
 *
 * @param <T> type of the wrapped hit builder
 */
public class UniversalHitBuilder<T extends HitBuilders.HitBuilder<T>> {

    /**
     * Never reassigned; every call mutates this one builder, so the wrapper and its builder share
     * all state.
     */
    @NonNull
    private final T mHitBuilder;

    public UniversalHitBuilder(@NonNull T hitBuilder) {
        mHitBuilder = hitBuilder;
    }

    public UniversalHitBuilder<T> setCustomDimension(int index, String dimension) {
        // The wrapped builder's own return value is dropped so that the chain stays on the wrapper
        // rather than switching to T.
        mHitBuilder.setCustomDimension(index, dimension);
        return this;
    }

    public UniversalHitBuilder<T> setCustomMetric(int index, float metric) {
        mHitBuilder.setCustomMetric(index, metric);
        return this;
    }

    public UniversalHitBuilder<T> addProduct(Product product) {
        mHitBuilder.addProduct(product);
        return this;
    }

    public UniversalHitBuilder<T> setProductAction(ProductAction action) {
        mHitBuilder.setProductAction(action);
        return this;
    }

    public UniversalHitBuilder<T> addImpression(Product product, String impressionList) {
        mHitBuilder.addImpression(product, impressionList);
        return this;
    }

    public UniversalHitBuilder<T> addPromotion(Promotion promotion) {
        mHitBuilder.addPromotion(promotion);
        return this;
    }

    public Map<String, String> build() {
        return mHitBuilder.build();
    }
}
