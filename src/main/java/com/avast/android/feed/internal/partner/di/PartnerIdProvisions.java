/*
 * Lists what the partner id component exposes: its PartnerId instance.
 */
package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.partner.PartnerId;

public interface PartnerIdProvisions {
    PartnerId providePartnerIdProvider();
}
