/*
 * A Dagger members injector that fills DebugFeedFragment.mFeedHelper with a value taken from the
 * Provider on each injectMembers call. injectMFeedHelper writes the package-private field
 * directly, which works because both classes share a package.
 */
package com.talnorio.screens.settings;

import com.talnorio.managers.FeedHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DebugFeedFragment_MembersInjector
    implements MembersInjector<DebugFeedFragment> {
  private final Provider<FeedHelper> mFeedHelperProvider;

  public DebugFeedFragment_MembersInjector(Provider<FeedHelper> mFeedHelperProvider) {  
    this.mFeedHelperProvider = mFeedHelperProvider;
  }

  public static MembersInjector<DebugFeedFragment> create(Provider<FeedHelper> mFeedHelperProvider) {  
      return new DebugFeedFragment_MembersInjector(mFeedHelperProvider);
  }

  @Override
  public void injectMembers(DebugFeedFragment instance) {  
    injectMFeedHelper(instance, mFeedHelperProvider.get());
  }

  public static void injectMFeedHelper(DebugFeedFragment instance, FeedHelper mFeedHelper) {  
    instance.mFeedHelper = mFeedHelper;
  }
}
