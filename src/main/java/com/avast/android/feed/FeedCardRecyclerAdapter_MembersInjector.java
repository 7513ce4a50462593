/*
 * Sets each injectable field of FeedCardRecyclerAdapter directly, with one static method per
 * field. This works because those fields are package-private and this class is in the same
 * package.
 */
package com.avast.android.feed;

import android.content.Context;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

public final class FeedCardRecyclerAdapter_MembersInjector {
  public static void injectMBus(FeedCardRecyclerAdapter instance, EventBus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMFeedConfig(FeedCardRecyclerAdapter instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }

  public static void injectMFeedModelCache(FeedCardRecyclerAdapter instance,
      FeedModelCache mFeedModelCache) {
    instance.mFeedModelCache = mFeedModelCache;
  }

  public static void injectMNativeAdCache(FeedCardRecyclerAdapter instance,
      NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }

  public static void injectMContext(FeedCardRecyclerAdapter instance, Context mContext) {
    instance.mContext = mContext;
  }
}
