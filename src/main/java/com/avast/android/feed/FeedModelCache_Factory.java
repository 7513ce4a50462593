/*
 * Dagger factory that hands out one shared factory instance; each get() call builds a new
 * FeedModelCache.
 */
package com.avast.android.feed;

import dagger.internal.Factory;

public final class FeedModelCache_Factory implements Factory<FeedModelCache> {
  private static final FeedModelCache_Factory INSTANCE = new FeedModelCache_Factory();

  @Override
  public FeedModelCache get() {
    return new FeedModelCache();
  }

  public static FeedModelCache_Factory create() {
    return INSTANCE;
  }
}
