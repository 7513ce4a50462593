/*
 * Injects a FeedHelper into ResultsAdFragment for dagger. injectMembers asks the provider for an
 * instance and writes it straight into the fragment's package-visible field.
 */
package com.talnorio.screens.ads;

import com.talnorio.managers.FeedHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResultsAdFragment_MembersInjector implements MembersInjector<ResultsAdFragment> {
  private final Provider<FeedHelper> mFeedHelperProvider;

  public ResultsAdFragment_MembersInjector(Provider<FeedHelper> mFeedHelperProvider) {
    this.mFeedHelperProvider = mFeedHelperProvider;
  }

  public static MembersInjector<ResultsAdFragment> create(Provider<FeedHelper> mFeedHelperProvider) {
      return new ResultsAdFragment_MembersInjector(mFeedHelperProvider);
  }

  @Override
  public void injectMembers(ResultsAdFragment instance) {
    // get() is called on every injection, so the provider's scope decides whether fragments share
    // one FeedHelper.
    injectMFeedHelper(instance, mFeedHelperProvider.get());
  }

  public static void injectMFeedHelper(ResultsAdFragment instance, FeedHelper mFeedHelper) {
    instance.mFeedHelper = mFeedHelper;
  }
}
