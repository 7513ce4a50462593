package com.avast.android.feed.internal.device.apps;

import android.content.pm.PackageInfo;

import com.avast.android.feed.internal.Filter;

/**
 * This interface is used to encapsulate package name caching code.
 */
public interface PackageNamesProvider {
    /**
     * A null filter returns every installed package name.
     */
    String[] getInstalledPackageNames(Filter<PackageInfo> iFilter);
}
