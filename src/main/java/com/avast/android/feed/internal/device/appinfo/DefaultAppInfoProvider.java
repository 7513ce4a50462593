/*
 * Reads the host app's own PackageInfo once at construction and answers package name and version
 * questions from it. If the package manager cannot find the app's package, the info stays null and
 * each getter returns its fallback: null for the names, -1 for the version code.
 */
package com.avast.android.feed.internal.device.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.utils.LH;

public class DefaultAppInfoProvider implements AppInfoProvider {

    private PackageInfo mPackageInfo;

    /**
     * Package-private, so instances are created by the Dagger factory in this package.
     */
    DefaultAppInfoProvider(@NonNull Context context) {
        try {
            mPackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LH.e("Package " + context.getPackageName() + " was not found in package manager!");
        }
    }

    @Nullable
    @Override
    public String getPackageName() {
        if (mPackageInfo != null) {
            return mPackageInfo.packageName;
        }

        return null;
    }

    @Override
    public int getAppVersionCode() {
        if (mPackageInfo != null) {
            return mPackageInfo.versionCode;
        }

        return -1;
    }

    @Nullable
    @Override
    public String getAppVersionName() {
        if (mPackageInfo != null) {
            String versionName = mPackageInfo.versionName;
            // Strips everything from the first hyphen on, e.g. "5.2.1-beta" becomes "5.2.1"; names
            // without a hyphen, and null or empty names, are returned unchanged.
            return !TextUtils.isEmpty(versionName) && versionName.contains("-") ?
                    versionName.replaceFirst("\\-.*", "") : versionName;
        }

        return null;
    }
}
