/*
 * Seven getters, one per device parameter. In DaggerParamsComponent each one returns the same
 * object on every call. The mixed names (providesAppInfo, providesABTest, then provide...Provider)
 * must be matched exactly by every implementing class, so renaming one means changing this
 * interface and DaggerParamsComponent together.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.abtest.ABTestProvider;
import com.avast.android.feed.internal.device.appinfo.AppInfoProvider;
import com.avast.android.feed.internal.device.apps.AvastAppsProvider;
import com.avast.android.feed.internal.device.apps.PackageNamesProvider;
import com.avast.android.feed.internal.device.battery.BatteryStateProvider;
import com.avast.android.feed.internal.device.deviceinfo.DeviceInfoProvider;
import com.avast.android.feed.internal.device.network.NetworkStateProvider;

/**
 * Read-only access to the device parameter providers for consumers.
 */
public interface ParamsProvisions {
    AppInfoProvider providesAppInfo();

    ABTestProvider providesABTest();

    DeviceInfoProvider provideDeviceInfoProvider();

    AvastAppsProvider provideAvastAppsProvider();

    BatteryStateProvider provideBatteryStateProvider();

    PackageNamesProvider providePackageNamesProvider();

    NetworkStateProvider provideNetworkStateProvider();
}
