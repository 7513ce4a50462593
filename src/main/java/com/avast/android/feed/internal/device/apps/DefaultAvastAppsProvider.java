/*
 * Scans installed packages for those whose package name starts with "com.avast" and whose version
 * name is not empty, wrapping each in an AvastApplication. The public method keeps the list in a
 * field and rescans only when asked to bypass the cache or when nothing is cached yet.
 */
package com.avast.android.feed.internal.device.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.utils.MorePackageUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultAvastAppsProvider implements AvastAppsProvider {
    private final Context mContext;
    private List<AvastApplication> mCachedAvastApplications;

    public DefaultAvastAppsProvider(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public List<AvastApplication> getInstalledAvastApps(boolean useCache) {
        // A null result, meaning no matching packages, is never kept as cached, so that case
        // triggers a full rescan on every call.
        if (mCachedAvastApplications == null || !useCache) {
            mCachedAvastApplications = getInstalledAvastApps(mContext);
        }

        return mCachedAvastApplications;
    }

    @Nullable
    private static List<AvastApplication> getInstalledAvastApps(Context context) {
        // The list is created lazily, so the method returns null rather than an empty list when no
        // package matches.
        List<AvastApplication> avastApps = null;

        final List<PackageInfo> installedPackages = MorePackageUtils.getInstalledPackagesSafely(context);
        for (PackageInfo packageInfo : installedPackages) {
            if (!TextUtils.isEmpty(packageInfo.packageName) && !TextUtils.isEmpty(packageInfo.versionName)
                    && packageInfo.packageName.startsWith("com.avast")) {
                if (avastApps == null) {
                    avastApps = new ArrayList<>();
                }
                avastApps.add(new AvastApplication(packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode));
            }
        }

        return avastApps;
    }
}
