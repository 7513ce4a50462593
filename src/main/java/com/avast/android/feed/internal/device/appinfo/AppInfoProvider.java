/*
 * Contract for reading the host app's package name, version code and version name.
 */
package com.avast.android.feed.internal.device.appinfo;

import android.support.annotation.Nullable;

public interface AppInfoProvider {
    @Nullable
    String getPackageName();

    int getAppVersionCode();

    @Nullable
    String getAppVersionName();
}
