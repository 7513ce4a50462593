/*
 * Builds a DataSenderHelper from five provided inputs: the context, the persisted records manager,
 * the server interface, the config provider and the settings. Each get call asks all five
 * providers in that order and passes the values unchanged to BackendModule.provideHelper, which
 * creates a new helper every time. An exception from any provider stops the build before the
 * helper is created.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.internal.server.ServerInterface;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;
import com.avast.android.burger.settings.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BackendModule_ProvideHelperFactory implements Factory<DataSenderHelper> {
  private final BackendModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PersistedRecordsManager> persistedRecordsManagerProvider;

  private final Provider<ServerInterface> serverInterfaceProvider;

  /**
   * Supplies the BurgerConfigProvider rather than a BurgerConfig, so the helper receives the
   * holder whose config updateConfig can replace, not one fixed config value.
   */
  private final Provider<BurgerConfigProvider> configProvider;

  private final Provider<Settings> settingsProvider;

  public BackendModule_ProvideHelperFactory(BackendModule module, Provider<Context> contextProvider, Provider<PersistedRecordsManager> persistedRecordsManagerProvider, Provider<ServerInterface> serverInterfaceProvider, Provider<BurgerConfigProvider> configProvider, Provider<Settings> settingsProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistedRecordsManagerProvider = persistedRecordsManagerProvider;
    this.serverInterfaceProvider = serverInterfaceProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DataSenderHelper get() {  
    // A null helper from the module becomes a NullPointerException with a fixed message.
    return Preconditions.checkNotNull(
        module.provideHelper(contextProvider.get(), persistedRecordsManagerProvider.get(), serverInterfaceProvider.get(), configProvider.get(), settingsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module and providers; nothing is fetched until get is called.
   */
  public static BackendModule_ProvideHelperFactory create(BackendModule module, Provider<Context> contextProvider, Provider<PersistedRecordsManager> persistedRecordsManagerProvider, Provider<ServerInterface> serverInterfaceProvider, Provider<BurgerConfigProvider> configProvider, Provider<Settings> settingsProvider) {  
    return new BackendModule_ProvideHelperFactory(module, contextProvider, persistedRecordsManagerProvider, serverInterfaceProvider, configProvider, settingsProvider);
  }
}
