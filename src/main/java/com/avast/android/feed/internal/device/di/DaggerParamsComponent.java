/*
 * Turns a FeedComponent into the seven device parameter providers. The Builder collects the feed
 * component and an optional VanillaParamsModule, then build creates the component. initialize
 * chains factories: adapters read Context and PackageManager from the feed component, default
 * implementation factories take those, and the module's binding factories narrow each default
 * class to its interface. Each interface method just reads its provider, so the first call builds
 * the object.
 */
package com.avast.android.feed.internal.device.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.internal.device.abtest.ABTestProvider;
import com.avast.android.feed.internal.device.abtest.DefaultABTestProvider_Factory;
import com.avast.android.feed.internal.device.appinfo.AppInfoProvider;
import com.avast.android.feed.internal.device.appinfo.DefaultAppInfoProvider_Factory;
import com.avast.android.feed.internal.device.apps.AvastAppsProvider;
import com.avast.android.feed.internal.device.apps.DefaultAvastAppsProvider_Factory;
import com.avast.android.feed.internal.device.apps.DefaultPackageNamesProvider_Factory;
import com.avast.android.feed.internal.device.apps.PackageNamesProvider;
import com.avast.android.feed.internal.device.battery.BatteryStateProvider;
import com.avast.android.feed.internal.device.battery.DefaultBatteryStateProvider_Factory;
import com.avast.android.feed.internal.device.deviceinfo.DefaultDeviceInfoProvider_Factory;
import com.avast.android.feed.internal.device.deviceinfo.DeviceInfoProvider;
import com.avast.android.feed.internal.device.network.NetworkStateProvider;
import com.avast.android.feed.internal.device.network.NetworkStateProviderImpl_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every provider is wrapped in DoubleCheck, so each is created lazily once and reused for this
 * component's lifetime. Context and PackageManager come from the feed component.
 */
public final class DaggerParamsComponent implements ParamsComponent {
  /**
   * Context adapter shared by every default provider that needs a Context. It asks the feed
   * component again on each get.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Used only by the package names provider.
   */
  private Provider<PackageManager> providePackageManagerProvider;

  private Provider<AppInfoProvider> provideAppInfoProvider;

  private Provider<ABTestProvider> provideABTestProvider;

  private Provider<DeviceInfoProvider> provideDeviceInfoProvider;

  private Provider<AvastAppsProvider> provideAvastAppsProvider;

  private Provider<BatteryStateProvider> provideBatteryStateProvider;

  private Provider<PackageNamesProvider> providePackageNamesProvider;

  private Provider<NetworkStateProvider> provideNetworkStateProvider;

  private DaggerParamsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters. The two adapters must be assigned first, because the later factories take them
   * as arguments; moving them down would hand those factories null providers.
   */
  private void initialize(final Builder builder) {
    this.provideContextProvider = new com_avast_android_feed_internal_dagger_FeedComponent_provideContext(builder.feedComponent);
    this.providePackageManagerProvider = new com_avast_android_feed_internal_dagger_FeedComponent_providePackageManager(builder.feedComponent);
    // Example path: providesAppInfo goes to the DoubleCheck, then the module factory, then
    // DefaultAppInfoProvider_Factory, then the Context adapter, and finally
    // feedComponent.provideContext.
    this.provideAppInfoProvider = DoubleCheck.provider(VanillaParamsModule_ProvideAppInfoProviderFactory.create(builder.vanillaParamsModule, DefaultAppInfoProvider_Factory.create(provideContextProvider)));
    // The AB test and device info defaults need no Context; their factories' create takes no
    // arguments.
    this.provideABTestProvider = DoubleCheck.provider(VanillaParamsModule_ProvideABTestProviderFactory.create(builder.vanillaParamsModule, DefaultABTestProvider_Factory.create()));
    this.provideDeviceInfoProvider = DoubleCheck.provider(VanillaParamsModule_ProvideDeviceInfoProviderFactory.create(builder.vanillaParamsModule, DefaultDeviceInfoProvider_Factory.create()));
    this.provideAvastAppsProvider = DoubleCheck.provider(VanillaParamsModule_ProvideAvastAppsProviderFactory.create(builder.vanillaParamsModule, DefaultAvastAppsProvider_Factory.create(provideContextProvider)));
    this.provideBatteryStateProvider = DoubleCheck.provider(VanillaParamsModule_ProvideBatteryStateProviderFactory.create(builder.vanillaParamsModule, DefaultBatteryStateProvider_Factory.create(provideContextProvider)));
    // The only provider built from both the PackageManager and the Context adapters.
    this.providePackageNamesProvider = DoubleCheck.provider(VanillaParamsModule_ProvidePackageNamesProviderFactory.create(builder.vanillaParamsModule, DefaultPackageNamesProvider_Factory.create(providePackageManagerProvider, provideContextProvider)));
    this.provideNetworkStateProvider = DoubleCheck.provider(VanillaParamsModule_ProvideNetworkStateProviderFactory.create(builder.vanillaParamsModule, NetworkStateProviderImpl_Factory.create(provideContextProvider)));
  }

  @Override
  public AppInfoProvider providesAppInfo() {
    return provideAppInfoProvider.get();
  }

  @Override
  public ABTestProvider providesABTest() {
    return provideABTestProvider.get();
  }

  @Override
  public DeviceInfoProvider provideDeviceInfoProvider() {
    return provideDeviceInfoProvider.get();
  }

  @Override
  public AvastAppsProvider provideAvastAppsProvider() {
    return provideAvastAppsProvider.get();
  }

  @Override
  public BatteryStateProvider provideBatteryStateProvider() {
    return provideBatteryStateProvider.get();
  }

  @Override
  public PackageNamesProvider providePackageNamesProvider() {
    return providePackageNamesProvider.get();
  }

  @Override
  public NetworkStateProvider provideNetworkStateProvider() {
    return provideNetworkStateProvider.get();
  }

  public static final class Builder {
    private VanillaParamsModule vanillaParamsModule;

    private FeedComponent feedComponent;

    private Builder() {
    }

    /**
     * The module is optional and defaults to a plain VanillaParamsModule. A missing feed component
     * fails here instead of at first use.
     */
    public ParamsComponent build() {
      if (vanillaParamsModule == null) {
        this.vanillaParamsModule = new VanillaParamsModule();
      }
      if (feedComponent == null) {
        throw new IllegalStateException(FeedComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerParamsComponent(this);
    }

    public Builder vanillaParamsModule(VanillaParamsModule vanillaParamsModule) {
      // A null module is rejected at once with NullPointerException, not deferred to build.
      this.vanillaParamsModule = Preconditions.checkNotNull(vanillaParamsModule);
      return this;
    }

    public Builder feedComponent(FeedComponent feedComponent) {
      // A null feed component also fails here, before build's own check is reached.
      this.feedComponent = Preconditions.checkNotNull(feedComponent);
      return this;
    }
  }

  /**
   * Adapter that lets feed component methods act as providers. It asks the component on each get
   * and throws NullPointerException on a null result.
   */
  private static class com_avast_android_feed_internal_dagger_FeedComponent_provideContext implements Factory<Context> {
    private final FeedComponent feedComponent;

    com_avast_android_feed_internal_dagger_FeedComponent_provideContext(FeedComponent feedComponent) {
      this.feedComponent = feedComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(feedComponent.provideContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern, for the PackageManager.
   */
  private static class com_avast_android_feed_internal_dagger_FeedComponent_providePackageManager implements Factory<PackageManager> {
    private final FeedComponent feedComponent;

    com_avast_android_feed_internal_dagger_FeedComponent_providePackageManager(FeedComponent feedComponent) {
      this.feedComponent = feedComponent;
    }

    @Override
    public PackageManager get() {
      return Preconditions.checkNotNull(feedComponent.providePackageManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
