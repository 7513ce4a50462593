/*
 * Immutable record of one installed package's name, version name and version code, as collected by
 * DefaultAvastAppsProvider. Only the package name has a getter; the version fields are read only
 * by toString.
 */
package com.avast.android.feed.internal.device.apps;

import android.support.annotation.NonNull;

public final class AvastApplication {
    private final String mPackageName;
    private final String mVersionName;
    private final int mVersionCode;

    public AvastApplication(@NonNull String packageName, @NonNull String versionName, int versionCode) {
        mPackageName = packageName;
        mVersionName = versionName;
        mVersionCode = versionCode;
    }

    @NonNull
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        return "AvastApplication{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mVersionName='" + mVersionName + '\'' +
                ", mVersionCode=" + mVersionCode +
                '}';
    }
}
