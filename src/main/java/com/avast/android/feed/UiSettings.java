/*
 * Holds UI settings deserialized by Gson, where the "scrollTip" object maps to a
 * ScrollTipSettings. That field stays null when the key is absent, which is why the getter is
 * nullable.
 */
package com.avast.android.feed;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Helper class containing feed UI settings.
 */
public class UiSettings {

    @SerializedName("scrollTip")
    private ScrollTipSettings mScrollTipSettings;

    @Nullable
    public ScrollTipSettings getScrollTipSettings() {
        return mScrollTipSettings;
    }
}
