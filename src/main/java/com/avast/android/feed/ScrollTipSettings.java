/*
 * Holds the scroll-tip toggle that Gson reads from the "enabled" key; a missing key leaves it
 * false.
 */
package com.avast.android.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Helper class for ScrollTip displaying configuration.
 */
public class ScrollTipSettings {

    @SerializedName("enabled")
    private boolean mIsScrollTipEnabled;

    public boolean isScrollTipEnabled() {
        return mIsScrollTipEnabled;
    }
}
