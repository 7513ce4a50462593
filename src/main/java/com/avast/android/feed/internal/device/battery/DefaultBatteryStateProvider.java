/*
 * Implements the battery level by reading the latest battery broadcast fresh on each call and
 * converting it to a percentage.
 */
package com.avast.android.feed.internal.device.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the level from the sticky {@link Intent#ACTION_BATTERY_CHANGED} broadcast on each call.
 */
public class DefaultBatteryStateProvider implements BatteryStateProvider {

    private final Context mContext;

    public DefaultBatteryStateProvider(Context context) {
        mContext = context;
    }

    @Override
    public int getBatteryLevel() {
        // With a null receiver nothing is registered; the call just returns the current sticky
        // broadcast, or null.
        Intent batteryStatus = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Example: level 45 of scale 50 gives 90. Integer division truncates, so 1 of 3 gives 33.
        return level * 100 / scale;
    }
}
