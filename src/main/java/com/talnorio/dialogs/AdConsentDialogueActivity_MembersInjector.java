/*
 * Fills the four injected fields of AdConsentDialogueActivity. The tracker and mBurger fields
 * belong to ProjectBaseActivity, mAppStateModule belongs to ProjectActivity, and mFeedHelper
 * belongs to this activity. Each value is taken from its provider at the moment of injection. The
 * inherited fields are set through the base classes' injectors, and the static injectMFeedHelper
 * writes the activity's own field directly, so that field must stay visible to this package.
 */
package com.talnorio.dialogs;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.activity.ProjectActivity_MembersInjector;
import com.talnorio.activity.ProjectBaseActivity_MembersInjector;
import com.talnorio.managers.FeedHelper;
import com.talnorio.services.AppStateService;
import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdConsentDialogueActivity_MembersInjector implements MembersInjector<AdConsentDialogueActivity> {
  private final Provider<AppTracker> mAppTrackerProvider;

  private final Provider<BurgerInterface> mBurgerProvider;

  private final Provider<AppStateService> mAppStateModuleProvider;

  private final Provider<FeedHelper> mFeedHelperProvider;

  /**
   * The providers are only stored here and are not asked for anything until injectMembers runs.
   */
  public AdConsentDialogueActivity_MembersInjector(
      Provider<AppTracker> mAppTrackerProvider,
      Provider<BurgerInterface> mBurgerProvider,
      Provider<AppStateService> mAppStateModuleProvider,
      Provider<FeedHelper> mFeedHelperProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
    this.mBurgerProvider = mBurgerProvider;
    this.mAppStateModuleProvider = mAppStateModuleProvider;
    this.mFeedHelperProvider = mFeedHelperProvider;
  }

  public static MembersInjector<AdConsentDialogueActivity> create(
      Provider<AppTracker> mAppTrackerProvider,
      Provider<BurgerInterface> mBurgerProvider,
      Provider<AppStateService> mAppStateModuleProvider,
      Provider<FeedHelper> mFeedHelperProvider) {
    return new AdConsentDialogueActivity_MembersInjector(
        mAppTrackerProvider, mBurgerProvider, mAppStateModuleProvider, mFeedHelperProvider);
  }

  /**
   * The inherited fields are filled first and the activity's own field last, and each provider's
   * get runs once per call. A provider that does not cache hands every injected activity a fresh
   * object.
   */
  @Override
  public void injectMembers(AdConsentDialogueActivity instance) {
    ProjectBaseActivity_MembersInjector.injectMAppTracker(instance, mAppTrackerProvider.get());
    ProjectBaseActivity_MembersInjector.injectMBurger(instance, mBurgerProvider.get());
    ProjectActivity_MembersInjector.injectMAppStateModule(instance, mAppStateModuleProvider.get());
    injectMFeedHelper(instance, mFeedHelperProvider.get());
  }

  /**
   * Writes the field without a null check, so a null FeedHelper passed here would stay in the
   * activity.
   */
  public static void injectMFeedHelper(AdConsentDialogueActivity instance, FeedHelper mFeedHelper) {
    instance.mFeedHelper = mFeedHelper;
  }
}
