package com.avast.android.burger.internal;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.internal.storage.PersistedEventsManager;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;

import dagger.MembersInjector;

/**
 * Writes the four injected fields straight onto the service, so they must be visible to this
 * package, and any of them can be read before injection runs, while they are still null.
 */
public final class BurgerMessageService_MembersInjector implements MembersInjector<BurgerMessageService> {
  public static void injectMTopicFilter(BurgerMessageService instance, TopicFilter mTopicFilter) {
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
