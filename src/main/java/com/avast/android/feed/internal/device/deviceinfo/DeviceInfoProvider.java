/*
 * Contract for the device identity strings; DefaultDeviceInfoProvider fills them from Build.
 */
package com.avast.android.feed.internal.device.deviceinfo;

/**
 * Maker and model of the device, sent with the feed request.
 */
public interface DeviceInfoProvider {
    String getDeviceManufacturer();

    String getDeviceModel();
}
