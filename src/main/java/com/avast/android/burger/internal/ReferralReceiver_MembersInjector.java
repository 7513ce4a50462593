/*
 * Sets the config and settings fields of a ReferralReceiver from two providers. injectMembers
 * pulls one value from each provider and passes it to the matching static setter, which can also
 * be called directly with a value in hand.
 */
package com.avast.android.burger.internal;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferralReceiver_MembersInjector implements MembersInjector<ReferralReceiver> {
  private final Provider<BurgerConfig> mBurgerConfigProvider;

  private final Provider<Settings> mSettingsProvider;

  public ReferralReceiver_MembersInjector(
      Provider<BurgerConfig> mBurgerConfigProvider,
      Provider<Settings> mSettingsProvider) {
    this.mBurgerConfigProvider = mBurgerConfigProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<ReferralReceiver> create(
      Provider<BurgerConfig> mBurgerConfigProvider,
      Provider<Settings> mSettingsProvider) {
    return new ReferralReceiver_MembersInjector(mBurgerConfigProvider, mSettingsProvider);
  }

  @Override
  public void injectMembers(ReferralReceiver instance) {
    // Rejects a null receiver before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Config is set before settings, so if the settings provider throws, the receiver keeps the
    // new config alongside its old settings.
    injectMBurgerConfig(instance, mBurgerConfigProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMBurgerConfig(ReferralReceiver instance, BurgerConfig mBurgerConfig) {
    instance.mBurgerConfig = mBurgerConfig;
  }

  public static void injectMSettings(ReferralReceiver instance, Settings mSettings) {
    instance.mSettings = mSettings;
  }
}
