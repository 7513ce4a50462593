/*
 * Injects the only dependency of HasAvastAppCondition, its ParamsComponentHolder.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HasAvastAppCondition_MembersInjector
    implements MembersInjector<HasAvastAppCondition> {
  private final Provider<ParamsComponentHolder> mParamsComponentHolderProvider;

  public HasAvastAppCondition_MembersInjector(
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {
    this.mParamsComponentHolderProvider = mParamsComponentHolderProvider;
  }

  public static MembersInjector<HasAvastAppCondition> create(
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider) {
    return new HasAvastAppCondition_MembersInjector(mParamsComponentHolderProvider);
  }

  @Override
  public void injectMembers(HasAvastAppCondition instance) {
    // The HasAvastAppCondition constructor reads this holder right after its inject call to get
    // the apps provider. If the holder were not set by then, that constructor would fail.
    injectMParamsComponentHolder(instance, mParamsComponentHolderProvider.get());
  }

  /**
   * A static setter that writes the protected field from the same package.
   */
  public static void injectMParamsComponentHolder(
      HasAvastAppCondition instance, ParamsComponentHolder mParamsComponentHolder) {
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }
}
