/*
 * Supplies the screen size in pixels as a string such as "1080x1920", or null when no provider was
 * injected.
 */
package com.avast.android.feed.conditions.toolkit;

import android.support.annotation.Nullable;

public class ToolkitScreenSizeCondition extends BaseToolkitCondition {

    @Nullable
    @Override
    public Object getDeviceValue(String elementName) {
        return getScreenSize();
    }

    @Nullable
    private String getScreenSize() {
        if (mToolkitValuesProvider == null) {
            return null;
        }

        // Width comes first, so a condition value must be written as width x height to match.
        return mToolkitValuesProvider.getScreenWidthInPx() + "x" + mToolkitValuesProvider.getScreenHeightInPx();
    }

    @Override
    public boolean isLate() {
        return false;
    }
}
