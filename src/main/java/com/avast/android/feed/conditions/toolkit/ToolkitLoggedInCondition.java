/*
 * Supplies the provider's logged-in flag as the device value, or null when no provider was
 * injected; isLate returns false.
 */
package com.avast.android.feed.conditions.toolkit;

import android.support.annotation.Nullable;

public class ToolkitLoggedInCondition extends BaseToolkitCondition {

    @Nullable
    @Override
    public Object getDeviceValue(String elementName) {
        if (mToolkitValuesProvider == null) {
            return null;
        }

        return mToolkitValuesProvider.isLoggedIn();
    }

    @Override
    public boolean isLate() {
        return false;
    }
}
