/*
 * Dagger members injector for AbstractOptOutCondition. injectMembers takes a FeedConfigProvider
 * from its Provider and stores it through the public static helper, which other injectors can also
 * call.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.internal.config.FeedConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractOptOutCondition_MembersInjector implements MembersInjector<AbstractOptOutCondition> {
  private final Provider<FeedConfigProvider> mFeedConfigProvider;

  public AbstractOptOutCondition_MembersInjector(
      Provider<FeedConfigProvider> mFeedConfigProvider) {  
    this.mFeedConfigProvider = mFeedConfigProvider;
  }

  @Override
  public void injectMembers(AbstractOptOutCondition instance) {  
    injectMFeedConfigProvider(instance, mFeedConfigProvider.get());
  }

  public static MembersInjector<AbstractOptOutCondition> create(
      Provider<FeedConfigProvider> mFeedConfigProvider) {  
    return new AbstractOptOutCondition_MembersInjector(mFeedConfigProvider);
  }

  public static void injectMFeedConfigProvider(AbstractOptOutCondition instance,
      FeedConfigProvider mFeedConfigProvider) {
    // Writes the package-visible field directly, which works because this injector sits in the
    // condition's package.
    instance.mFeedConfigProvider = mFeedConfigProvider;
  }
}
