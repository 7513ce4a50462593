package com.talnorio.gdpr;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.avast.android.config.ConfigProvider;
import com.avast.android.my.ProductLicense;

/**
 * Turns GdprOptions into the Bundle handed to the config consumer, writing keys only where needed.
 */
public class GdprConfigProvider extends ConfigProvider<GdprOptions> {
    @NonNull
    @Override
    protected Bundle createConfigBundle(@NonNull GdprOptions data) {
        // Starts from the current bundle, so keys not written below keep their previous values.
        Bundle bundle = getConfigBundle();

        String oldProductMode = bundle.getString("productMode", null);
        String newProductMode = data.getProductMode();
        // Calls equals on the new mode, so a null product mode would throw here.
        if (! newProductMode.equals(oldProductMode)) {
            bundle.putString("productMode", newProductMode);
        }

        // only real change would matter, but since this is just transferred to another process,
        // we can't have both of them to compare - so just say, that it's always changed...

        bundle.putParcelable("myConsents", data.getMyAvastConsents());

        // A null new license is never written, so a previously stored license stays in the bundle.
        ProductLicense oldProductLicense = bundle.getParcelable("productLicense");
        ProductLicense newProductLicense = data.getProductLicense();
        if ((newProductLicense != null) && (! newProductLicense.equals(oldProductLicense))) {
            bundle.putParcelable("productLicense", newProductLicense);
        }

        return bundle;
    }
}
