/*
 * Dagger members injector for ProjectApp: it keeps one provider per @Inject field and, on
 * injectMembers, writes a value from each provider into the instance.
 */
package com.talnorio.application;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.managers.FeedHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectApp_MembersInjector implements MembersInjector<ProjectApp> {
  private final Provider<BurgerInterface> mBurgerInterfaceProvider;

  private final Provider<FeedHelper> mFeedHelperProvider;

  public ProjectApp_MembersInjector(
      Provider<BurgerInterface> mBurgerInterfaceProvider, Provider<FeedHelper> mFeedHelperProvider) {
    this.mBurgerInterfaceProvider = mBurgerInterfaceProvider;
    this.mFeedHelperProvider = mFeedHelperProvider;
  }

  public static MembersInjector<ProjectApp> create(
      Provider<BurgerInterface> mBurgerInterfaceProvider, Provider<FeedHelper> mFeedHelperProvider) {
    return new ProjectApp_MembersInjector(mBurgerInterfaceProvider, mFeedHelperProvider);
  }

  @Override
  public void injectMembers(ProjectApp instance) {
    // Calls each provider's get() once per injection, burger first and then the feed helper;
    // whether the same object comes back depends on the binding's scope.
    injectMBurgerInterface(instance, mBurgerInterfaceProvider.get());
    injectMFeedHelper(instance, mFeedHelperProvider.get());
  }

  public static void injectMBurgerInterface(
      ProjectApp instance, BurgerInterface mBurgerInterface) {
    instance.mBurgerInterface = mBurgerInterface;
  }

  public static void injectMFeedHelper(
      ProjectApp instance, FeedHelper mFeedHelper) {
    instance.mFeedHelper = mFeedHelper;
  }
}
