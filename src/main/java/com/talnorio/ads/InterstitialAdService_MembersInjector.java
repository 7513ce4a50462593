/*
 * Fills the mAppStateService field of an InterstitialAdService with one value from its provider on
 * each injectMembers call.
 */
package com.talnorio.ads;

import com.talnorio.services.AppStateService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InterstitialAdService_MembersInjector implements MembersInjector<InterstitialAdService> {
  private final Provider<AppStateService> mAppStateServiceProvider;

  public InterstitialAdService_MembersInjector(Provider<AppStateService> mAppStateServiceProvider) {
    this.mAppStateServiceProvider = mAppStateServiceProvider;
  }

  public static MembersInjector<InterstitialAdService> create(Provider<AppStateService> mAppStateServiceProvider) {
    return new InterstitialAdService_MembersInjector(mAppStateServiceProvider);
  }

  @Override
  public void injectMembers(InterstitialAdService instance) {
    injectMAppStateService(instance, mAppStateServiceProvider.get());
  }

  public static void injectMAppStateService(InterstitialAdService instance, AppStateService mAppStateService) {
    // The request listener reads this field when an ad loads, so it must be set before loading
    // starts; the service's constructor makes its inject call first.
    instance.mAppStateService = mAppStateService;
  }
}
