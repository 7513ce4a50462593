/*
 * Fills the injected fields of an ImpressionLimitCondition. Both fields are declared in ancestor
 * classes, so injectMembers hands each provided value to the static setter of the class that owns
 * it.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.KeyValueStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImpressionLimitCondition_MembersInjector
    implements MembersInjector<ImpressionLimitCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;

  private final Provider<KeyValueStorage> mKeyValueStorageProvider;

  public ImpressionLimitCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<KeyValueStorage> mKeyValueStorageProvider) {
    this.mValuesProvider = mValuesProvider;
    this.mKeyValueStorageProvider = mKeyValueStorageProvider;
  }

  public static MembersInjector<ImpressionLimitCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<KeyValueStorage> mKeyValueStorageProvider) {
    return new ImpressionLimitCondition_MembersInjector(
        mValuesProvider, mKeyValueStorageProvider);
  }

  @Override
  public void injectMembers(ImpressionLimitCondition instance) {
    // The values provider belongs to AbstractCardCondition.
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    // The inherited read, write and consume use this storage, with keys such as
    // ImpressionLimitCondition_ followed by the card uid.
    PersistentCardCondition_MembersInjector.injectMKeyValueStorage(
        instance, mKeyValueStorageProvider.get());
  }
}
