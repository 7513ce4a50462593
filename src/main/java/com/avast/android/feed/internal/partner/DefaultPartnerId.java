/*
 * Supplies a partner id that PartnerIdProvider resolves asynchronously, starting from a fixed
 * default until onPartnerIdResolved stores a value; each getPartnerId call asks the provider again
 * and returns whatever is stored at that moment.
 */
package com.avast.android.feed.internal.partner;

import android.support.annotation.NonNull;

import com.avast.android.partner.Callback;
import com.avast.android.partner.PartnerIdProvider;

public class DefaultPartnerId implements PartnerId, Callback {

    private String mPartnerId = "avast";

    public DefaultPartnerId() {
        PartnerIdProvider.getInstance().getPartnerId(this);
    }

    @Override
    @NonNull
    public String getPartnerId() {
        PartnerIdProvider.getInstance().getPartnerId(this);
        return mPartnerId;
    }

    @Override
    public void onPartnerIdResolved(@NonNull String partnerId) {
        mPartnerId = partnerId;
    }

    @Override
    public int getFilter() {
        return 0;
    }
}
