/*
 * Dagger members injector for BatteryLowerThanCondition. injectMembers first sets the inherited
 * values provider through AbstractCardCondition's static helper and then the params component
 * holder. The constructor reads the holder straight after inject, so both must be present once
 * injection returns.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatteryLowerThanCondition_MembersInjector implements MembersInjector<BatteryLowerThanCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;
  private final Provider<ParamsComponentHolder> mParamsComponentHolderProvider;

  public BatteryLowerThanCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {  
    this.mValuesProvider = mValuesProvider;
    this.mParamsComponentHolderProvider = mParamsComponentHolderProvider;
  }

  @Override
  public void injectMembers(BatteryLowerThanCondition instance) {  
    // The inherited field is set through the base injector's shared helper instead of being
    // assigned here.
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    injectMParamsComponentHolder(instance, mParamsComponentHolderProvider.get());
  }

  public static MembersInjector<BatteryLowerThanCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {  
    return new BatteryLowerThanCondition_MembersInjector(mValuesProvider, mParamsComponentHolderProvider);
  }

  public static void injectMParamsComponentHolder(BatteryLowerThanCondition instance,
      ParamsComponentHolder mParamsComponentHolder) {
    // Direct field write; the field has package visibility and this class is in the same package.
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }
}
