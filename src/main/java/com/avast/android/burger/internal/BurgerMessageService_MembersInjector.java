/*
 * Fills the four dependency fields of a BurgerMessageService instance: a topic filter, a persisted
 * events manager, a persisted records manager and a config. The injector keeps one Provider per
 * field. injectMembers pulls a value from each provider and hands it to the matching static
 * setter, which writes the field directly. The static setters can also be called on their own with
 * a value already in hand. Every injectMembers call asks each provider again, so whether the
 * service gets a shared or a fresh object depends on the providers passed in.
 */
package com.avast.android.burger.internal;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.internal.storage.PersistedEventsManager;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BurgerMessageService_MembersInjector implements MembersInjector<BurgerMessageService> {
  private final Provider<TopicFilter> mTopicFilterProvider;

  private final Provider<PersistedEventsManager> mPersistedEventsManagerProvider;

  private final Provider<PersistedRecordsManager> mPersistedRecordsManagerProvider;

  private final Provider<BurgerConfig> mBurgerConfigProvider;

  public BurgerMessageService_MembersInjector(
      Provider<TopicFilter> mTopicFilterProvider,
      Provider<PersistedEventsManager> mPersistedEventsManagerProvider,
      Provider<PersistedRecordsManager> mPersistedRecordsManagerProvider,
      Provider<BurgerConfig> mBurgerConfigProvider) {
    this.mTopicFilterProvider = mTopicFilterProvider;
    this.mPersistedEventsManagerProvider = mPersistedEventsManagerProvider;
    this.mPersistedRecordsManagerProvider = mPersistedRecordsManagerProvider;
    this.mBurgerConfigProvider = mBurgerConfigProvider;
  }

  public static MembersInjector<BurgerMessageService> create(
      Provider<TopicFilter> mTopicFilterProvider,
      Provider<PersistedEventsManager> mPersistedEventsManagerProvider,
      Provider<PersistedRecordsManager> mPersistedRecordsManagerProvider,
      Provider<BurgerConfig> mBurgerConfigProvider) {
    return new BurgerMessageService_MembersInjector(mTopicFilterProvider, mPersistedEventsManagerProvider, mPersistedRecordsManagerProvider, mBurgerConfigProvider);
  }

  @Override
  public void injectMembers(BurgerMessageService instance) {
    // A null target fails at once, before any provider is queried, so no provider work happens for
    // a bad call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in a fixed order: topic filter, events manager, records manager, then config.
    // If a provider throws, the fields earlier in that order are already set and the later ones
    // keep their previous values.
    injectMTopicFilter(instance, mTopicFilterProvider.get());
    injectMPersistedEventsManager(instance, mPersistedEventsManagerProvider.get());
    injectMPersistedRecordsManager(instance, mPersistedRecordsManagerProvider.get());
    injectMBurgerConfig(instance, mBurgerConfigProvider.get());
  }

  public static void injectMTopicFilter(BurgerMessageService instance, TopicFilter mTopicFilter) {
    // Writes the field straight through package access, with no check on the value, so a null from
    // a provider is stored as is.
    instance.mTopicFilter = mTopicFilter;
  }

  public static void injectMPersistedEventsManager(BurgerMessageService instance, PersistedEventsManager mPersistedEventsManager) {
    instance.mPersistedEventsManager = mPersistedEventsManager;
  }

  public static void injectMPersistedRecordsManager(BurgerMessageService instance, PersistedRecordsManager mPersistedRecordsManager) {
    instance.mPersistedRecordsManager = mPersistedRecordsManager;
  }

  public static void injectMBurgerConfig(BurgerMessageService instance, BurgerConfig mBurgerConfig) {
    instance.mBurgerConfig = mBurgerConfig;
  }
}
