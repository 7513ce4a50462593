package com.avast.android.tracking.google_analytics.ecommerce;

import android.support.annotation.NonNull;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Implementations of {@link TransactionEvent} should provide the means for storing transaction information.
 */
public interface TransactionEvent extends ECommerceEvent {

    /**
     * The product associated with this transaction.
     */
    @NonNull
    Product getProduct();

    /**
     * The transaction's parameters, such as the transaction ID and transaction total. The transaction ID is
     * <strong>required</strong> for this event, so make sure to set it on {@code productAction}.
     */
    @NonNull
    ProductAction getProductAction();

    /**
     * The 3 character ISO-4217 currency code for transaction
     */
    @NonNull
    String getCurrency();

}
