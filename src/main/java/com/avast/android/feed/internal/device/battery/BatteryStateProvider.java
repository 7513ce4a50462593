package com.avast.android.feed.internal.device.battery;

/**
 * Charge level of the device battery.
 */
public interface BatteryStateProvider {

    /**
     * @return the battery level in percent (0-100), or -1 when it can't be read.
     */
    int getBatteryLevel();
}
