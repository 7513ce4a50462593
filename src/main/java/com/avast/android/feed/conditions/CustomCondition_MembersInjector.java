/*
 * Fills the injected fields of a CustomCondition. The values provider goes to the field on
 * AbstractCardCondition, and the custom parameters holder is written straight into the condition.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomCondition_MembersInjector
    implements MembersInjector<CustomCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;

  private final Provider<CustomParametersHolder> mCustomParametersHolderProvider;

  public CustomCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<CustomParametersHolder> mCustomParametersHolderProvider) {
    this.mValuesProvider = mValuesProvider;
    this.mCustomParametersHolderProvider = mCustomParametersHolderProvider;
  }

  public static MembersInjector<CustomCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider,
      Provider<CustomParametersHolder> mCustomParametersHolderProvider) {
    return new CustomCondition_MembersInjector(mValuesProvider, mCustomParametersHolderProvider);
  }

  @Override
  public void injectMembers(CustomCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
    // getDeviceValue looks up the attribute in this holder by card uid and mParameter, so
    // evaluation needs this field set first.
    injectMCustomParametersHolder(instance, mCustomParametersHolderProvider.get());
  }

  /**
   * A static form so that other injectors can reuse it. It assigns the package-visible field
   * directly.
   */
  public static void injectMCustomParametersHolder(
      CustomCondition instance, CustomParametersHolder mCustomParametersHolder) {
    instance.mCustomParametersHolder = mCustomParametersHolder;
  }
}
