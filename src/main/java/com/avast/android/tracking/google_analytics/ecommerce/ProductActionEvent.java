package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Implementations of {@link ProductActionEvent} should represent either a product being viewed in detail or a
 * product being clicked in a list. An action indicates that a product was clicked when a click event is created
 * with a valid ProductAction. If the product was clicked from a product list, the product list name must be specified
 * on the ProductAction object with {@link
 * com.google.android.gms.analytics.ecommerce.ProductAction#setProductActionList(String)}.
 */
public interface ProductActionEvent extends ECommerceEvent {

    /**
     * The product upon which this action was performed.
     */
    @NonNull
    Product getProduct();

    /**
     * The action-specific parameters for this action, such as the action and the product list. If this product was
     * clicked from a list it <strong>must</strong> contain the product list name,
     * {@link
     * com.google.android.gms.analytics.ecommerce.ProductAction#setProductActionList(String)
     * ProductAction.setProductActionList(String)}
     */
    @NonNull
    ProductAction getProductAction();
}
