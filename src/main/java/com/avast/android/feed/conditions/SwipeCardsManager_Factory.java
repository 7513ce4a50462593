/*
 * Supplies SwipeCardsManager instances to the injection graph. create wraps a storage provider,
 * and each get() call builds a new manager, keyed by the swipe prefix, around the KeyValueStorage
 * that provider returns.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.internal.KeyValueStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwipeCardsManager_Factory implements Factory<SwipeCardsManager> {
  private final Provider<KeyValueStorage> sharedPreferencesStorageProvider;

  public SwipeCardsManager_Factory(Provider<KeyValueStorage> sharedPreferencesStorageProvider) {
    this.sharedPreferencesStorageProvider = sharedPreferencesStorageProvider;
  }

  @Override
  public SwipeCardsManager get() {
    // Gets a fresh value from the provider on every call and does no caching here.
    return new SwipeCardsManager(sharedPreferencesStorageProvider.get());
  }

  public static SwipeCardsManager_Factory create(Provider<KeyValueStorage> sharedPreferencesStorageProvider) {
    return new SwipeCardsManager_Factory(sharedPreferencesStorageProvider);
  }
}
