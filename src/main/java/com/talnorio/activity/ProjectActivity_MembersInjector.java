/*
 * Injects a ProjectActivity's dependencies. It holds three providers, and on each injectMembers
 * call it takes one value from each and writes it into the instance. The tracker and
 * BurgerInterface go into fields of ProjectBaseActivity through that class's injector, and the app
 * state service goes into ProjectActivity's own field.
 */
package com.talnorio.activity;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.services.AppStateService;
import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectActivity_MembersInjector implements MembersInjector<ProjectActivity> {
  private final Provider<AppTracker> mAppTrackerProvider;
  private final Provider<BurgerInterface> mBurgerProvider;
  private final Provider<AppStateService> mAppStateModuleProvider;

  public ProjectActivity_MembersInjector(
      Provider<AppTracker> mAppTrackerProvider,
      Provider<BurgerInterface> mBurgerProvider,
      Provider<AppStateService> mAppStateModuleProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
    this.mBurgerProvider = mBurgerProvider;
    this.mAppStateModuleProvider = mAppStateModuleProvider;
  }

  public static MembersInjector<ProjectActivity> create(
      Provider<AppTracker> mAppTrackerProvider,
      Provider<BurgerInterface> mBurgerProvider,
      Provider<AppStateService> mAppStateModuleProvider) {
    // Wraps the three providers without calling them; values are fetched only when injectMembers
    // runs.
    return new ProjectActivity_MembersInjector(mAppTrackerProvider, mBurgerProvider, mAppStateModuleProvider);
  }

  @Override
  public void injectMembers(ProjectActivity instance) {
    // Superclass fields are set first, through ProjectBaseActivity_MembersInjector's static
    // setters, and then the field declared in ProjectActivity.
    ProjectBaseActivity_MembersInjector.injectMAppTracker(instance, mAppTrackerProvider.get());
    ProjectBaseActivity_MembersInjector.injectMBurger(instance, mBurgerProvider.get());
    injectMAppStateModule(instance, mAppStateModuleProvider.get());
  }

  public static void injectMAppStateModule(ProjectActivity instance, AppStateService mAppStateModule) {
    // Assigns the package-private field directly, so this class must stay in the activity's
    // package.
    instance.mAppStateModule = mAppStateModule;
  }
}
