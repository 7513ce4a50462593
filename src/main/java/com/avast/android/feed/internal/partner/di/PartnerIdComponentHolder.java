/*
 * Gives access to the partner id provisions without exposing how they are built.
 */
package com.avast.android.feed.internal.partner.di;

public interface PartnerIdComponentHolder {
    PartnerIdProvisions getComponent();
}
