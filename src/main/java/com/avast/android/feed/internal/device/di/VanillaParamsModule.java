/*
 * Every method returns its argument unchanged; its only effect is to widen a concrete default
 * class to its interface. DaggerParamsComponent calls these through the per-method factories,
 * feeding them objects from the default classes' own factories. The methods are package-private
 * and the class holds no state. To swap an implementation, change the parameter type here and the
 * factory passed for it in DaggerParamsComponent.initialize.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.abtest.ABTestProvider;
import com.avast.android.feed.internal.device.abtest.DefaultABTestProvider;
import com.avast.android.feed.internal.device.appinfo.AppInfoProvider;
import com.avast.android.feed.internal.device.appinfo.DefaultAppInfoProvider;
import com.avast.android.feed.internal.device.apps.AvastAppsProvider;
import com.avast.android.feed.internal.device.apps.DefaultAvastAppsProvider;
import com.avast.android.feed.internal.device.apps.DefaultPackageNamesProvider;
import com.avast.android.feed.internal.device.apps.PackageNamesProvider;
import com.avast.android.feed.internal.device.battery.BatteryStateProvider;
import com.avast.android.feed.internal.device.battery.DefaultBatteryStateProvider;
import com.avast.android.feed.internal.device.deviceinfo.DefaultDeviceInfoProvider;
import com.avast.android.feed.internal.device.deviceinfo.DeviceInfoProvider;
import com.avast.android.feed.internal.device.network.NetworkStateProvider;
import com.avast.android.feed.internal.device.network.NetworkStateProviderImpl;

/**
 * Binds each device parameter provider to its default implementation.
 */
public class VanillaParamsModule {

    /**
     * Receives a DefaultAppInfoProvider built from the feed component's Context.
     */
    AppInfoProvider provideAppInfoProvider(DefaultAppInfoProvider appInfoProvider) {
        return appInfoProvider;
    }

    /**
     * Receives a DefaultABTestProvider made by a factory with no inputs.
     */
    ABTestProvider provideABTestProvider(DefaultABTestProvider abTestProvider) {
        return abTestProvider;
    }

    DeviceInfoProvider provideDeviceInfoProvider(DefaultDeviceInfoProvider deviceInfoProvider) {
        return deviceInfoProvider;
    }

    AvastAppsProvider provideAvastAppsProvider(DefaultAvastAppsProvider avastAppsProvider) {
        return avastAppsProvider;
    }

    /**
     * Receives a DefaultBatteryStateProvider, which reads the battery broadcast on every call.
     */
    BatteryStateProvider provideBatteryStateProvider(DefaultBatteryStateProvider batteryStateProvider) {
        return batteryStateProvider;
    }

    /**
     * The only binding whose default needs both the PackageManager and the Context.
     */
    PackageNamesProvider providePackageNamesProvider(DefaultPackageNamesProvider packageNamesProvider) {
        return packageNamesProvider;
    }

    /**
     * The network default is NetworkStateProviderImpl, not a Default-prefixed class.
     */
    NetworkStateProvider provideNetworkStateProvider(NetworkStateProviderImpl networkStateProvider) {
        return networkStateProvider;
    }
}
