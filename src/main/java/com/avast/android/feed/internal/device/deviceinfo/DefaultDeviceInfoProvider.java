/*
 * Reports the manufacturer and model the running build declares, so every call returns the same
 * two strings.
 */
package com.avast.android.feed.internal.device.deviceinfo;

import android.os.Build;

/**
 * Takes the values from {@link Build}.
 */
public class DefaultDeviceInfoProvider implements DeviceInfoProvider {

    @Override
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }
}
