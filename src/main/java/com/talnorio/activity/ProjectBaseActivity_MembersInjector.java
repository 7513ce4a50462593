/*
 * Sets the tracker and BurgerInterface fields of a ProjectBaseActivity from two providers, with
 * one get per field on each injectMembers call.
 */
package com.talnorio.activity;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectBaseActivity_MembersInjector implements MembersInjector<ProjectBaseActivity> {
  private final Provider<AppTracker> mAppTrackerProvider;
  private final Provider<BurgerInterface> mBurgerProvider;

  public ProjectBaseActivity_MembersInjector(Provider<AppTracker> mAppTrackerProvider, Provider<BurgerInterface> mBurgerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
    this.mBurgerProvider = mBurgerProvider;
  }

  public static MembersInjector<ProjectBaseActivity> create(Provider<AppTracker> mAppTrackerProvider, Provider<BurgerInterface> mBurgerProvider) {
    return new ProjectBaseActivity_MembersInjector(mAppTrackerProvider, mBurgerProvider);
  }

  @Override
  public void injectMembers(ProjectBaseActivity instance) {
    // Tracker first, then BurgerInterface; neither setter depends on the other.
    injectMAppTracker(instance, mAppTrackerProvider.get());
    injectMBurger(instance, mBurgerProvider.get());
  }

  /**
   * These setters are public and static so that subclass injectors, such as ProjectActivity's, can
   * fill these superclass fields from their own providers.
   */
  public static void injectMAppTracker(ProjectBaseActivity instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }

  public static void injectMBurger(ProjectBaseActivity instance, BurgerInterface mBurger) {
    instance.mBurger = mBurger;
  }
}
