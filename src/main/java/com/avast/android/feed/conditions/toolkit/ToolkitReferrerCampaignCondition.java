/*
 * Supplies the provider's install referrer campaign id as the device value, or null when no
 * provider was injected; isLate returns false.
 */
package com.avast.android.feed.conditions.toolkit;

import android.support.annotation.Nullable;

public class ToolkitReferrerCampaignCondition extends BaseToolkitCondition {

    @Nullable
    @Override
    public Object getDeviceValue(String elementName) {
        if (mToolkitValuesProvider == null) {
            return null;
        }

        return mToolkitValuesProvider.getInstallReferrerCampaignId();
    }

    @Override
    public boolean isLate() {
        return false;
    }
}
