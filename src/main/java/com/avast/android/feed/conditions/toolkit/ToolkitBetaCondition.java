/*
 * Supplies the provider's beta-build flag as the device value, or null when no provider was
 * injected; isLate returns false.
 */
package com.avast.android.feed.conditions.toolkit;

import android.support.annotation.Nullable;

public class ToolkitBetaCondition extends BaseToolkitCondition {

    @Nullable
    @Override
    public Object getDeviceValue(String elementName) {
        if (mToolkitValuesProvider == null) {
            return null;
        }

        return mToolkitValuesProvider.isBetaBuild();
    }

    @Override
    public boolean isLate() {
        return false;
    }
}
