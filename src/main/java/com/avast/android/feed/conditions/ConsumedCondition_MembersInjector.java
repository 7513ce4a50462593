/*
 * Fills the injected fields of a ConsumedCondition. injectMembers takes one value from each
 * provider and passes it to the static setter of the class that declares the field, because both
 * fields live in ancestor classes.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.KeyValueStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConsumedCondition_MembersInjector
    implements MembersInjector<ConsumedCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;

  private final Provider<KeyValueStorage> mKeyValueStorageProvider;

  public ConsumedCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<KeyValueStorage> mKeyValueStorageProvider) {
    this.mValuesProvider = mValuesProvider;
    this.mKeyValueStorageProvider = mKeyValueStorageProvider;
  }

  public static MembersInjector<ConsumedCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<KeyValueStorage> mKeyValueStorageProvider) {
    return new ConsumedCondition_MembersInjector(mValuesProvider, mKeyValueStorageProvider);
  }

  @Override
  public void injectMembers(ConsumedCondition instance) {
    // The values provider is a field of AbstractCardCondition, so that class's injector sets it.
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    // The read and write methods of ConsumedCondition use this storage, so it has to be set before
    // either is called.
    PersistentCardCondition_MembersInjector.injectMKeyValueStorage(
        instance, mKeyValueStorageProvider.get());
  }
}
