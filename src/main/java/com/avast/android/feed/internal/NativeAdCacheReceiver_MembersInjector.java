/*
 * Assigns the given cache dumper to the receiver's package-private field, which it can reach only
 * because both classes share this package.
 */
package com.avast.android.feed.internal;

import com.avast.android.feed.nativead.NativeAdCacheDumper;

import dagger.MembersInjector;

public final class NativeAdCacheReceiver_MembersInjector {

    public static void injectMDumpCachePlugin(NativeAdCacheReceiver instance, NativeAdCacheDumper mDumpCachePlugin) {
        instance.mDumpCachePlugin = mDumpCachePlugin;
    }
}
