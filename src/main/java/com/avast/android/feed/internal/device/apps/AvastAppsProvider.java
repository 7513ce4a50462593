/*
 * Contract for listing installed AvastApplication entries, with a flag choosing cached or fresh
 * results; the result may be null.
 */
package com.avast.android.feed.internal.device.apps;

import android.support.annotation.Nullable;

import java.util.List;

public interface AvastAppsProvider {
    @Nullable
    List<AvastApplication> getInstalledAvastApps(boolean useCache);
}
