/*
 * Static setters, one for each injected field of NetworkFeedDataLoader, and each one assigns its
 * value directly to the package-visible field with no null check or copy. mParamsComponentHolder
 * and mPartnerIdComponentHolder are read again on every load call, so a holder replaced here is
 * used by the next load.
 */
package com.avast.android.feed.internal.loaders;

import android.content.Context;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;
import com.avast.android.feed.internal.server.FeedApi;

import dagger.MembersInjector;

public final class NetworkFeedDataLoader_MembersInjector {
  public static void injectMContext(NetworkFeedDataLoader instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMFeedConfig(NetworkFeedDataLoader instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }

  public static void injectMPartnerIdComponentHolder(NetworkFeedDataLoader instance, PartnerIdComponentHolder mPartnerIdComponentHolder) {
    instance.mPartnerIdComponentHolder = mPartnerIdComponentHolder;
  }

  /**
   * The holder is stored as given; the components it returns are fetched only when load runs.
   */
  public static void injectMParamsComponentHolder(NetworkFeedDataLoader instance, ParamsComponentHolder mParamsComponentHolder) {
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }

  public static void injectMFeedApi(NetworkFeedDataLoader instance, FeedApi mFeedApi) {
    instance.mFeedApi = mFeedApi;
  }
}
