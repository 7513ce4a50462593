/*
 * Binds the PartnerId interface to DefaultPartnerId by returning the injected instance unchanged.
 */
package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.partner.DefaultPartnerId;
import com.avast.android.feed.internal.partner.PartnerId;

public class PartnerIdModule {

    PartnerId providerPartnerId(DefaultPartnerId defaultPartnerId) {
        return defaultPartnerId;
    }
}
