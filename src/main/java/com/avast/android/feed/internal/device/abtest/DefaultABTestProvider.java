package com.avast.android.feed.internal.device.abtest;

import com.avast.android.feed.utils.ParamsUtils;

public class DefaultABTestProvider implements ABTestProvider {

    private int mTestGroup = -1;

    @Override
    public int getTestGroup(String feedName) {
        // -1 means not yet computed, so the first feedName decides the group and later names are
        // ignored.
        if (mTestGroup == -1) {
            mTestGroup = ParamsUtils.calculateTestGroup(feedName);
        }
        return mTestGroup;
    }
}
