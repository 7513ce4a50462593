/*
 * Exposes host-app values such as license data, beta, login and tablet flags, install-referrer
 * data, screen size, a UUID and an activation time; the referrer and screen values may be null.
 */
package com.avast.android.feed;

import android.support.annotation.Nullable;

public interface ToolkitValuesProvider {

    String getLicense();

    String getLicenseType();

    boolean isBetaBuild();

    boolean isLoggedIn();

    boolean isTablet();

    @Nullable
    String getInstallReferrerSource();

    @Nullable
    String getInstallReferrerCampaignId();

    @Nullable
    String getScreenHeightInPx();

    @Nullable
    String getScreenWidthInPx();

    String getUUID();

    long getActivationDate();
}
