/*
 * Copies the common custom parameter list and the Burger config from Dagger providers into a
 * TemplateBurgerEvent.Builder, where its build step merges those parameters and replaces a zero
 * type prefix. injectMembers fetches both values on every call and assigns them through two static
 * setters, which can also be called on their own.
 */
package com.avast.android.burger.event;

import com.avast.analytics.sender.proto.CustomParam;
import com.avast.android.burger.BurgerConfig;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class TemplateBurgerEvent_Builder_MembersInjector implements MembersInjector<TemplateBurgerEvent.Builder> {
  private final Provider<List<CustomParam>> mCommonCustomParamsProvider;

  private final Provider<BurgerConfig> mBurgerConfigProvider;

  public TemplateBurgerEvent_Builder_MembersInjector(
      Provider<List<CustomParam>> mCommonCustomParamsProvider,
      Provider<BurgerConfig> mBurgerConfigProvider) {
    this.mCommonCustomParamsProvider = mCommonCustomParamsProvider;
    this.mBurgerConfigProvider = mBurgerConfigProvider;
  }

  @Override
  public void injectMembers(
      TemplateBurgerEvent.Builder instance) {
    // A null builder fails with a NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked anew for every builder, and the builder keeps whatever it returns,
    // including null, which its build step treats as absent.
    injectMCommonCustomParams(instance, mCommonCustomParamsProvider.get());
    injectMBurgerConfig(instance, mBurgerConfigProvider.get());
  }

  public static void injectMCommonCustomParams(TemplateBurgerEvent.Builder instance,
      List<CustomParam> mCommonCustomParams) {
    instance.mCommonCustomParams = mCommonCustomParams;
  }

  public static void injectMBurgerConfig(TemplateBurgerEvent.Builder instance,
      BurgerConfig mBurgerConfig) {
    instance.mBurgerConfig = mBurgerConfig;
  }
}
