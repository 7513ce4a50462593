/*
 * Immutable snapshot of product mode, consents and optional license, which GdprService builds and
 * hands to the config provider.
 */
package com.talnorio.gdpr;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.my.MyAvastConsents;
import com.avast.android.my.ProductLicense;

public final class GdprOptions {
    private final String mProductMode;
    private final MyAvastConsents mMyAvastConsents;
    private final ProductLicense mProductLicense;

    /**
     * productMode must be non-null because GdprConfigProvider calls equals on it; a null license
     * makes the provider keep the license already in its bundle.
     */
    public GdprOptions(@NonNull String productMode, @NonNull MyAvastConsents myAvastConsents,
                       @Nullable ProductLicense productLicense) {
        mProductMode = productMode;
        mMyAvastConsents = myAvastConsents;
        mProductLicense = productLicense;
    }

    public String getProductMode() {
        return mProductMode;
    }

    public MyAvastConsents getMyAvastConsents() {
        return mMyAvastConsents;
    }

    @Nullable
    public ProductLicense getProductLicense() {
        return mProductLicense;
    }
}
