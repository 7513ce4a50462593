/*
 * Fills the six dependency fields of a BurgerCore from Dagger providers: context, config provider,
 * topic filter, dynamic config, scheduler and settings. injectMembers asks each provider once per
 * call, in that order, and assigns the results through static setters that write the
 * package-private fields directly. BurgerCore registers its listener on mDynamicConfig right after
 * requesting injection, so that field must be set by then.
 */
package com.avast.android.burger.internal;

import android.content.Context;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.settings.Settings;
import com.avast.android.config.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BurgerCore_MembersInjector implements MembersInjector<BurgerCore> {
  private final Provider<Context> mContextProvider;

  private final Provider<BurgerConfigProvider> mConfigProviderProvider;

  private final Provider<TopicFilter> mTopicFilterProvider;

  private final Provider<ConfigProvider> mDynamicConfigProvider;

  private final Provider<Scheduler> mSchedulerProvider;

  private final Provider<Settings> mSettingsProvider;

  public BurgerCore_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<BurgerConfigProvider> mConfigProviderProvider,
      Provider<TopicFilter> mTopicFilterProvider,
      Provider<ConfigProvider> mDynamicConfigProvider,
      Provider<Scheduler> mSchedulerProvider,
      Provider<Settings> mSettingsProvider) {
    this.mContextProvider = mContextProvider;
    this.mConfigProviderProvider = mConfigProviderProvider;
    this.mTopicFilterProvider = mTopicFilterProvider;
    this.mDynamicConfigProvider = mDynamicConfigProvider;
    this.mSchedulerProvider = mSchedulerProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  @Override
  public void injectMembers(
      BurgerCore instance) {
    // Throws for a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectMContext(instance, mContextProvider.get());
    injectMConfigProvider(instance, mConfigProviderProvider.get());
    injectMTopicFilter(instance, mTopicFilterProvider.get());
    injectMDynamicConfig(instance, mDynamicConfigProvider.get());
    // Scheduler and settings are first used by start and the config listener, not during
    // construction.
    injectMScheduler(instance, mSchedulerProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMContext(BurgerCore instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMConfigProvider(BurgerCore instance,
      BurgerConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  public static void injectMTopicFilter(BurgerCore instance, TopicFilter mTopicFilter) {
    instance.mTopicFilter = mTopicFilter;
  }

  /**
   * BurgerCore's constructor dereferences this value immediately, so a null from the provider
   * makes listener registration fail.
   */
  public static void injectMDynamicConfig(BurgerCore instance, ConfigProvider mDynamicConfig) {
    instance.mDynamicConfig = mDynamicConfig;
  }

  public static void injectMScheduler(BurgerCore instance, Scheduler mScheduler) {
    instance.mScheduler = mScheduler;
  }

  public static void injectMSettings(BurgerCore instance, Settings mSettings) {
    instance.mSettings = mSettings;
  }
}
