/*
 * Fills the four @Inject fields of Burger (settings, data sender helper, scheduler and config
 * provider) from javax.inject providers. The constructor and create keep one provider per field.
 * injectMembers asks each provider for a value with get() and passes it to the matching static
 * inject method, which writes the package-private Burger field directly. The static inject methods
 * can also be called on their own to set a single field.
 */
package com.avast.android.burger;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Burger_MembersInjector implements MembersInjector<Burger> {
  private final Provider<Settings> mSettingsProvider;

  private final Provider<DataSenderHelper> mDataSenderHelperProvider;

  private final Provider<Scheduler> mSchedulerProvider;

  private final Provider<BurgerConfigProvider> mConfigProviderProvider;

  public Burger_MembersInjector(
      Provider<Settings> mSettingsProvider,
      Provider<DataSenderHelper> mDataSenderHelperProvider,
      Provider<Scheduler> mSchedulerProvider,
      Provider<BurgerConfigProvider> mConfigProviderProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mDataSenderHelperProvider = mDataSenderHelperProvider;
    this.mSchedulerProvider = mSchedulerProvider;
    this.mConfigProviderProvider = mConfigProviderProvider;
  }

  /**
   * Static factory that does the same as the constructor and keeps the four providers in the same
   * order.
   */
  public static MembersInjector<Burger> create(
      Provider<Settings> mSettingsProvider,
      Provider<DataSenderHelper> mDataSenderHelperProvider,
      Provider<Scheduler> mSchedulerProvider,
      Provider<BurgerConfigProvider> mConfigProviderProvider) {
    return new Burger_MembersInjector(mSettingsProvider, mDataSenderHelperProvider, mSchedulerProvider, mConfigProviderProvider);
  }

  /**
   * A null Burger is rejected before any provider is asked for a value. After that the fields are
   * set in declaration order, settings first and config provider last.
   */
  @Override
  public void injectMembers(Burger instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectMSettings(instance, mSettingsProvider.get());
    injectMDataSenderHelper(instance, mDataSenderHelperProvider.get());
    injectMScheduler(instance, mSchedulerProvider.get());
    injectMConfigProvider(instance, mConfigProviderProvider.get());
  }

  public static void injectMSettings(Burger instance, Settings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMDataSenderHelper(
      Burger instance, DataSenderHelper mDataSenderHelper) {
    instance.mDataSenderHelper = mDataSenderHelper;
  }

  public static void injectMScheduler(Burger instance, Scheduler mScheduler) {
    instance.mScheduler = mScheduler;
  }

  public static void injectMConfigProvider(
      Burger instance, BurgerConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }
}
