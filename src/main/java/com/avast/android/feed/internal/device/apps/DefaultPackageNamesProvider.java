/*
 * Lists installed package names accepted by a filter and caches the result, and also acts as a
 * broadcast receiver that marks the cache stale when a package is added or removed. The
 * constructor registers the receiver, so package events start arriving as soon as an instance
 * exists. onReceive only flips a flag; the rescan happens lazily on the next lookup.
 */
package com.avast.android.feed.internal.device.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.avast.android.feed.internal.Filter;

import java.util.ArrayList;
import java.util.List;

public class DefaultPackageNamesProvider extends BroadcastReceiver implements PackageNamesProvider {

    private PackageManager mPackageManager;
    private boolean mCacheInvalidated = true;
    private String[] mCachedPackageNames;
    private Filter<PackageInfo> mCachedFilter;

    public DefaultPackageNamesProvider(PackageManager packageManager, Context context) {
        mPackageManager = packageManager;
        register(context);
    }

    @Override
    public String[] getInstalledPackageNames(Filter<PackageInfo> filter) {
        return getPackageInfos(filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        invalidateCache();
    }

    private String[] getPackageInfos(Filter<PackageInfo> filter) {
        // While the cache is valid and the same filter is passed in, the stored array is returned.
        if (mCacheInvalidated || filter != mCachedFilter) {
            // GET_SIGNATURES fills in each PackageInfo's signatures, which the filter can then
            // inspect.
            List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            List<String> filteredPackages = new ArrayList<String>();
            for (PackageInfo packageInfo : packageInfos) {
                if (filter == null || filter.accept(packageInfo)) {
                    filteredPackages.add(packageInfo.packageName);
                }
            }
            mCachedPackageNames = filteredPackages.toArray(new String[filteredPackages.size()]);
            mCachedFilter = filter;
            mCacheInvalidated = false;
        }

        // The cached array itself is returned, so callers share one instance until the next rescan
        // replaces it.
        return mCachedPackageNames;
    }

    private void invalidateCache() {
        mCacheInvalidated = true;
    }

    private void register(Context context) {
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageIntentFilter.addDataScheme("package");
        context.registerReceiver(this, packageIntentFilter);
    }
}
