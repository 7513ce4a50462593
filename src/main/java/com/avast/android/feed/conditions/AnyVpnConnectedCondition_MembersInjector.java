/*
 * Dagger members injector for AnyVpnConnectedCondition that sets the two fields the condition
 * needs. The values provider goes through the base class's static helper and the params component
 * holder through this class's own helper. The condition's constructor depends on this running
 * first, because it reads mParamsComponentHolder right after inject returns.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnyVpnConnectedCondition_MembersInjector implements MembersInjector<AnyVpnConnectedCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;
  private final Provider<ParamsComponentHolder> mParamsComponentHolderProvider;

  public AnyVpnConnectedCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {  
    this.mValuesProvider = mValuesProvider;
    this.mParamsComponentHolderProvider = mParamsComponentHolderProvider;
  }

  @Override
  public void injectMembers(AnyVpnConnectedCondition instance) {  
    // Reuses the base injector's helper so the inherited field is set exactly as for other
    // conditions.
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    injectMParamsComponentHolder(instance, mParamsComponentHolderProvider.get());
  }

  public static MembersInjector<AnyVpnConnectedCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {  
    return new AnyVpnConnectedCondition_MembersInjector(mValuesProvider, mParamsComponentHolderProvider);
  }

  public static void injectMParamsComponentHolder(AnyVpnConnectedCondition instance,
      ParamsComponentHolder mParamsComponentHolder) {
    // Assigned directly because the field is package-visible and this injector shares its package.
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }
}
