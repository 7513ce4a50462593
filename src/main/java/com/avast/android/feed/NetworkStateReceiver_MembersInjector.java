/*
 * Supplies a NetworkStateReceiver with its event bus. injectMembers asks the provider for a bus on
 * every call and passes it to injectMBus, which writes the receiver's package-visible field
 * directly.
 */
package com.avast.android.feed;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class NetworkStateReceiver_MembersInjector implements MembersInjector<NetworkStateReceiver> {
  private final Provider<EventBus> mBusProvider;

  public NetworkStateReceiver_MembersInjector(Provider<EventBus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  @Override
  public void injectMembers(NetworkStateReceiver instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(NetworkStateReceiver instance, EventBus mBus) {
    instance.mBus = mBus;
  }
}
