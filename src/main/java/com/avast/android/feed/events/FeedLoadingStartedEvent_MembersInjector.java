/*
 * Dagger members injector that sets the package-private mContext field of FeedLoadingStartedEvent
 * from a Context provider.
 */
package com.avast.android.feed.events;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedLoadingStartedEvent_MembersInjector implements MembersInjector<FeedLoadingStartedEvent> {
  private final Provider<Context> mContextProvider;

  public FeedLoadingStartedEvent_MembersInjector(Provider<Context> mContextProvider) {  
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<FeedLoadingStartedEvent> create(Provider<Context> mContextProvider) {  
      return new FeedLoadingStartedEvent_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(FeedLoadingStartedEvent instance) {
    // Asks the provider for a Context on each injection, so each event receives whatever the
    // provider returns at that moment.
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(FeedLoadingStartedEvent instance, Context mContext) {
    instance.mContext = mContext;
  }
}
