/*
 * Static setters that write each injected dependency of AbstractAdDownloader straight into its
 * field, one method per field, with no null checks and no required order.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

public final class AbstractAdDownloader_MembersInjector {
  /**
   * Direct field access works because this class shares the package of the protected fields.
   */
  public static void injectMContext(AbstractAdDownloader instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMNativeAdCache(
      AbstractAdDownloader instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }

  public static void injectMReflectingResourceResolver(
      AbstractAdDownloader instance, ReflectingResourceResolver mReflectingResourceResolver) {
    instance.mReflectingResourceResolver = mReflectingResourceResolver;
  }

  public static void injectMBus(AbstractAdDownloader instance, EventBus mBus) {
    instance.mBus = mBus;
  }
}
