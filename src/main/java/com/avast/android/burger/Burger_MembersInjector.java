package com.avast.android.burger;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

/**
 * Each method assigns one injected field directly; Burger calls them through its component in its
 * constructor.
 */
public final class Burger_MembersInjector implements MembersInjector<Burger> {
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
