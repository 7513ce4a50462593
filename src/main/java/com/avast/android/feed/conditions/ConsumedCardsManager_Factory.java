/*
 * Supplies ConsumedCardsManager instances to the injection graph. create wraps a storage provider,
 * and each get() call builds a new manager around a KeyValueStorage taken from that provider.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.internal.KeyValueStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsumedCardsManager_Factory implements Factory<ConsumedCardsManager> {
  private final Provider<KeyValueStorage> sharedPreferencesStorageProvider;

  public ConsumedCardsManager_Factory(Provider<KeyValueStorage> sharedPreferencesStorageProvider) {
    this.sharedPreferencesStorageProvider = sharedPreferencesStorageProvider;
  }

  @Override
  public ConsumedCardsManager get() {
    // The provider is asked again on every call, so what comes back follows its own scoping.
    return new ConsumedCardsManager(sharedPreferencesStorageProvider.get());
  }

  public static ConsumedCardsManager_Factory create(Provider<KeyValueStorage> sharedPreferencesStorageProvider) {
    return new ConsumedCardsManager_Factory(sharedPreferencesStorageProvider);
  }
}
