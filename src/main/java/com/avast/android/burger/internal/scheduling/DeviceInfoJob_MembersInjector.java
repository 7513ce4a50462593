/*
 * Sets the single injected Settings field of a DeviceInfoJob from the provider it was built with.
 */
package com.avast.android.burger.internal.scheduling;

import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceInfoJob_MembersInjector implements MembersInjector<DeviceInfoJob> {
  @Override
  public void injectMembers(DeviceInfoJob instance) {
    // A null from the provider is stored as it is, and DeviceInfoJob.onRunJob then falls back to
    // DefaultSettings.
    injectMSettings(instance, mSettingsProvider.get());
  }

  private Provider<Settings> mSettingsProvider;

  /**
   * This assert runs only when assertions are enabled.
   */
  private DeviceInfoJob_MembersInjector(Provider<Settings> mSettingsProvider) {  
    assert mSettingsProvider != null;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<DeviceInfoJob> create(Provider<Settings> mSettingsProvider) {  
      return new DeviceInfoJob_MembersInjector(mSettingsProvider);
  }

  public static void injectMSettings(DeviceInfoJob instance, Settings mSettings) {  
    instance.mSettings = mSettings;
  }
}
