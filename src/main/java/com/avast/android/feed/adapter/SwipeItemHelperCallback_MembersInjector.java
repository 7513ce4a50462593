/*
 * Sets SwipeItemHelperCallback's mBus field from an EventBus provider.
 */
package com.avast.android.feed.adapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class SwipeItemHelperCallback_MembersInjector implements MembersInjector<SwipeItemHelperCallback> {
  private final Provider<EventBus> mBusProvider;

  public SwipeItemHelperCallback_MembersInjector(Provider<EventBus> mBusProvider) {  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<SwipeItemHelperCallback> create(Provider<EventBus> mBusProvider) {      return new SwipeItemHelperCallback_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(SwipeItemHelperCallback instance) {  
    // A null instance is rejected explicitly, before the field write is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once per injection, so the scoping of EventBus decides whether
    // callbacks share one bus.
    instance.mBus = mBusProvider.get();
  }
}
