/*
 * Copies e-commerce data from a tracked event onto a hit builder that the caller owns and later
 * builds and sends. handleECommerceEvent picks one private handler by the event's runtime type.
 * Each handler only adds products, impressions or promotions and sets the product action on that
 * builder, and the transaction handler also writes the currency onto the tracker. Nothing is built
 * or sent here, so the caller must run this before building the hit.
 */
package com.avast.android.tracking.clients;

import android.support.annotation.NonNull;

import com.avast.android.tracking.google_analytics.ecommerce.CheckoutEvent;
import com.avast.android.tracking.google_analytics.ecommerce.CheckoutOptionsEvent;
import com.avast.android.tracking.google_analytics.ecommerce.ECommerceEvent;
import com.avast.android.tracking.google_analytics.ecommerce.InternalPromotionClickEvent;
import com.avast.android.tracking.google_analytics.ecommerce.InternalPromotionImpressionEvent;
import com.avast.android.tracking.google_analytics.ecommerce.PartialRefundEvent;
import com.avast.android.tracking.google_analytics.ecommerce.ProductActionEvent;
import com.avast.android.tracking.google_analytics.ecommerce.ProductImpressionEvent;
import com.avast.android.tracking.google_analytics.ecommerce.RefundEvent;
import com.avast.android.tracking.google_analytics.ecommerce.TransactionEvent;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.UniversalHitBuilder;

class ECommerceEventHandler {

    /**
     * Used only to carry the currency of transaction events, which is set on the tracker rather
     * than on this hit's builder.
     */
    @NonNull
    private final Tracker mAnalyticsTracker;

    /**
     * Builder of the hit being prepared; the handlers change it in place and never build or send
     * it.
     */
    @NonNull
    private final UniversalHitBuilder mHitBuilder;

    ECommerceEventHandler(@NonNull Tracker analyticsTracker, @NonNull UniversalHitBuilder hitBuilder) {
        mAnalyticsTracker = analyticsTracker;
        mHitBuilder = hitBuilder;
    }

    /**
     * Types are tested in a fixed order and at most one handler runs, the first one that matches.
     * An event of none of the listed types leaves the builder untouched and the hit goes out
     * without e-commerce data.
     */
    void handleECommerceEvent(@NonNull ECommerceEvent event) {

        if (event instanceof ProductImpressionEvent) {

            handleProductImpressionEvent((ProductImpressionEvent) event);

        } else if (event instanceof ProductActionEvent) {

            handleProductActionEvent((ProductActionEvent) event);

        } else if (event instanceof TransactionEvent) {

            handleTransactionEvent((TransactionEvent) event);

        } else if (event instanceof RefundEvent) {

            handleRefundEvent((RefundEvent) event);

        } else if (event instanceof PartialRefundEvent) {

            handlePartialRefundEvent((PartialRefundEvent) event);

        } else if (event instanceof CheckoutEvent) {

            handleCheckoutEvent((CheckoutEvent) event);

        } else if (event instanceof CheckoutOptionsEvent) {

            handleCheckoutOptionsEvent((CheckoutOptionsEvent) event);

        } else if (event instanceof InternalPromotionImpressionEvent) {

            handleInternalPromotionImpressionEvent((InternalPromotionImpressionEvent) event);

        } else if (event instanceof InternalPromotionClickEvent) {

            handleInternalPromotionClickEvent((InternalPromotionClickEvent) event);

        }

    }

    private void handleProductImpressionEvent(@NonNull ProductImpressionEvent event) {

        mHitBuilder.addImpression(event.getProduct(), event.getImpressionList());

    }

    private void handleProductActionEvent(@NonNull ProductActionEvent event) {

        mHitBuilder.addProduct(event.getProduct());
        mHitBuilder.setProductAction(event.getProductAction());

    }

    private void handleTransactionEvent(@NonNull TransactionEvent event) {

        mHitBuilder.addProduct(event.getProduct());
        mHitBuilder.setProductAction(event.getProductAction());
        // The currency is written to the tracker under the "&cu" parameter key, not added to the
        // builder like the product and action.
        mAnalyticsTracker.set("&cu", event.getCurrency());

    }

    private void handleRefundEvent(@NonNull RefundEvent event) {

        // Unlike the partial refund below, no product is added; only the product action goes on
        // the hit.
        mHitBuilder.setProductAction(event.getProductAction());

    }

    private void handlePartialRefundEvent(@NonNull PartialRefundEvent event) {

        mHitBuilder.addProduct(event.getProduct());
        mHitBuilder.setProductAction(event.getProductAction());

    }

    private void handleCheckoutEvent(@NonNull CheckoutEvent event) {

        mHitBuilder.addProduct(event.getProduct());
        mHitBuilder.setProductAction(event.getProductAction());

    }

    private void handleCheckoutOptionsEvent(@NonNull CheckoutOptionsEvent event) {

        // As with a full refund, only the product action is set and no product is attached.
        mHitBuilder.setProductAction(event.getProductAction());

    }

    private void handleInternalPromotionImpressionEvent(@NonNull InternalPromotionImpressionEvent event) {

        // A promotion impression adds the promotion but sets no product action, unlike the click
        // handler below.
        mHitBuilder.addPromotion(event.getPromotion());

    }

    private void handleInternalPromotionClickEvent(@NonNull InternalPromotionClickEvent event) {

        // A click carries both the promotion and a product action on the same hit.
        mHitBuilder.addPromotion(event.getPromotion());
        mHitBuilder.setProductAction(event.getProductAction());

    }

}
