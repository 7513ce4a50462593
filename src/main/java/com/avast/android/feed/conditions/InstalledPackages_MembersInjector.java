/*
 * Fills the injected fields of InstalledPackages. The values provider goes to the
 * AbstractCardCondition field, and the ParamsComponentHolder goes into the condition's own
 * transient field.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstalledPackages_MembersInjector
    implements MembersInjector<InstalledPackages> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;

  private final Provider<ParamsComponentHolder> mParamsComponentHolderProvider;

  public InstalledPackages_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {
    this.mValuesProvider = mValuesProvider;
    this.mParamsComponentHolderProvider = mParamsComponentHolderProvider;
  }

  public static MembersInjector<InstalledPackages> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {
    return new InstalledPackages_MembersInjector(
        mValuesProvider, mParamsComponentHolderProvider);
  }

  @Override
  public void injectMembers(InstalledPackages instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    // The InstalledPackages constructor uses this holder right after injection to get the package
    // names provider. getDeviceValue then depends on that provider.
    injectMParamsComponentHolder(instance, mParamsComponentHolderProvider.get());
  }

  /**
   * A static setter for the package-visible transient field, so the holder is not serialized along
   * with the condition.
   */
  public static void injectMParamsComponentHolder(
      InstalledPackages instance, ParamsComponentHolder mParamsComponentHolder) {
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }
}
