/*
 * Getters that hand out shared objects with no injection target: the Android context, package
 * manager, event bus, the model and native ad caches, and a long timeout.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;
import android.content.pm.PackageManager;

import com.avast.android.feed.FeedModelCache;
import com.avast.android.feed.NativeAdCache;

import org.greenrobot.eventbus.EventBus;

public interface FeedProvisions {
    Context provideContext();

    PackageManager providePackageManager();

    EventBus provideBus();

    FeedModelCache provideFeedModelCache();

    NativeAdCache provideNativeAdCache();

    long provideNativeAdNetworkTimeout();
}
