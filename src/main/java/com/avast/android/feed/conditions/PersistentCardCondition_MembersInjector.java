/*
 * Fills the injected fields of PersistentCardCondition. The values provider goes to the
 * AbstractCardCondition field, and the key-value storage goes into the condition's own field.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.KeyValueStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersistentCardCondition_MembersInjector
    implements MembersInjector<PersistentCardCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;

  private final Provider<KeyValueStorage> mKeyValueStorageProvider;

  public PersistentCardCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<KeyValueStorage> mKeyValueStorageProvider) {
    this.mValuesProvider = mValuesProvider;
    this.mKeyValueStorageProvider = mKeyValueStorageProvider;
  }

  public static MembersInjector<PersistentCardCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<KeyValueStorage> mKeyValueStorageProvider) {
    return new PersistentCardCondition_MembersInjector(mValuesProvider, mKeyValueStorageProvider);
  }

  @Override
  public void injectMembers(PersistentCardCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    // The PersistentCardCondition constructor calls inject without a null check on the component.
    // This storage must be present before read or write build their prefixed keys.
    injectMKeyValueStorage(instance, mKeyValueStorageProvider.get());
  }

  /**
   * Also used by the ConsumedCondition and ImpressionLimitCondition injectors, because those
   * subclasses inherit this field.
   */
  public static void injectMKeyValueStorage(
      PersistentCardCondition instance, KeyValueStorage mKeyValueStorage) {
    instance.mKeyValueStorage = mKeyValueStorage;
  }
}
