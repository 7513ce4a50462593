/*
 * Supplies as its device value the whole days since the provider's activation date, or null
 * without a provider.
 */
package com.avast.android.feed.conditions.toolkit;

import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

public class ToolkitActivationCondition extends BaseToolkitCondition {

    @Nullable
    @Override
    public Object getDeviceValue(String elementName) {
        if (mToolkitValuesProvider == null) {
            return null;
        }

        // Assumes epoch milliseconds. toDays truncates, so 47 hours after activation gives 1,
        // boxed as a Long.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - mToolkitValuesProvider.getActivationDate());
    }

    @Override
    public boolean isLate() {
        return false;
    }
}
