package com.avast.android.burger.internal;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

/**
 * Plain field writes on the receiver. Fields that are never injected stay null, which the receiver
 * handles only for mBurgerConfig.
 */
public final class ReferralReceiver_MembersInjector implements MembersInjector<ReferralReceiver> {
  public static void injectMBurgerConfig(ReferralReceiver instance, BurgerConfig mBurgerConfig) {
    instance.mBurgerConfig = mBurgerConfig;
  }

  public static void injectMSettings(ReferralReceiver instance, Settings mSettings) {
    instance.mSettings = mSettings;
  }
}
