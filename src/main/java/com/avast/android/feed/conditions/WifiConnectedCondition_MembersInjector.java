/*
 * Fills the injected fields of a WifiConnectedCondition from two providers, calling get on each
 * once per injectMembers call. The values provider belongs to the base class and is set through
 * the AbstractCardCondition injector; the component holder is set here.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiConnectedCondition_MembersInjector implements MembersInjector<WifiConnectedCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;
  private final Provider<ParamsComponentHolder> mParamsComponentHolderProvider;

  /**
   * Holds providers rather than values, so nothing is resolved until injectMembers runs.
   */
  public WifiConnectedCondition_MembersInjector(Provider<RemoteConfigValuesProvider> mValuesProvider, Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {  
    this.mValuesProvider = mValuesProvider;
    this.mParamsComponentHolderProvider = mParamsComponentHolderProvider;
  }

  public static MembersInjector<WifiConnectedCondition> create(Provider<RemoteConfigValuesProvider> mValuesProvider, Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {  
      return new WifiConnectedCondition_MembersInjector(mValuesProvider, mParamsComponentHolderProvider);
  }

  @Override
  public void injectMembers(WifiConnectedCondition instance) {  
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    // The base-class field is set first, then the Wi-Fi-specific holder. Neither step reads the
    // other's result.
    injectMParamsComponentHolder(instance, mParamsComponentHolderProvider.get());
  }

  /**
   * Static, so it can set the field without an injector instance. The direct field write works
   * only because the field is package-visible and this class shares its package.
   */
  public static void injectMParamsComponentHolder(WifiConnectedCondition instance, ParamsComponentHolder mParamsComponentHolder) {
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }
}
