/*
 * Fills the four injected fields of a BurgerJob, reading one value from each provider it was built
 * with. The static setters write the package-private fields directly, so they can also set one
 * field on its own.
 */
package com.avast.android.burger.internal.scheduling;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BurgerJob_MembersInjector implements MembersInjector<BurgerJob> {
  /**
   * A null from a provider is stored as it is; BurgerJob.attemptInjection then reports failure for
   * a null helper, settings or config, but not for a null scheduler.
   */
  @Override
  public void injectMembers(BurgerJob instance) {
    injectMHelper(instance, mHelperProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMConfig(instance, mConfigProvider.get());
    injectMScheduler(instance, mSchedulerProvider.get());
  }

  private Provider<DataSenderHelper> mHelperProvider;

  private Provider<Settings> mSettingsProvider;

  private Provider<BurgerConfig> mConfigProvider;

  private Provider<Scheduler> mSchedulerProvider;

  /**
   * Private, so instances come only from create. Assertions reject null providers only when
   * assertions are enabled at run time; otherwise a null provider fails later, at the first
   * injectMembers call.
   */
  private BurgerJob_MembersInjector(Provider<DataSenderHelper> mHelperProvider, Provider<Settings> mSettingsProvider, Provider<BurgerConfig> mConfigProvider, Provider<Scheduler> mSchedulerProvider) {  
    assert mHelperProvider != null;
    this.mHelperProvider = mHelperProvider;
    assert mSettingsProvider != null;
    this.mSettingsProvider = mSettingsProvider;
    assert mConfigProvider != null;
    this.mConfigProvider = mConfigProvider;
    assert mSchedulerProvider != null;
    this.mSchedulerProvider = mSchedulerProvider;
  }

  public static MembersInjector<BurgerJob> create(Provider<DataSenderHelper> mHelperProvider, Provider<Settings> mSettingsProvider, Provider<BurgerConfig> mConfigProvider, Provider<Scheduler> mSchedulerProvider) {  
      return new BurgerJob_MembersInjector(mHelperProvider, mSettingsProvider, mConfigProvider, mSchedulerProvider);
  }

  /**
   * Each setter overwrites whatever the field held before.
   */
  public static void injectMHelper(BurgerJob instance, DataSenderHelper mHelper) {  
    instance.mHelper = mHelper;
  }

  public static void injectMSettings(BurgerJob instance, Settings mSettings) {  
    instance.mSettings = mSettings;
  }

  public static void injectMConfig(BurgerJob instance, BurgerConfig mConfig) {  
    instance.mConfig = mConfig;
  }

  public static void injectMScheduler(BurgerJob instance, Scheduler mScheduler) {  
    instance.mScheduler = mScheduler;
  }
}
