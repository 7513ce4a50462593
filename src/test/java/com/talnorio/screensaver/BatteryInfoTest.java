/*
 * Checks BatteryInfo built from raw readings; reading fixes every constructor argument except the
 * charger, level, scale and voltage.
 */
package com.talnorio.screensaver;

import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;

import com.talnorio.screensaver.battery.BatteryInfo;
import com.talnorio.screensaver.battery.BatteryInfoSharedPref;

import org.junit.Test;

/**
 * The screen saver's battery reading: the level as a percentage of the scale, the voltage in volts
 * and the time left to a full charge by charger type.
 */
public class BatteryInfoTest {

    private static BatteryInfo reading(int plugged, int level, int scale, float voltage) {
        // The status is charging in every reading, even with plugged 0, so the unplugged case
        // below is told apart by the plugged value alone.
        return new BatteryInfo(new BatteryInfoSharedPref(), BatteryManager.BATTERY_STATUS_CHARGING, plugged,
                level, scale, 300, voltage, BatteryManager.BATTERY_HEALTH_GOOD, "Li-ion");
    }

    @Test
    public void levelIsAPercentageOfTheScaleAndMillivoltsBecomeVolts() {
        // 150 on a scale of 200 gives 75; a voltage of 4200 becomes 4.2 volts, while 3.9 is kept
        // as it is.
        BatteryInfo info = reading(0, 150, 200, 4200);
        assertEquals(75, info.getLevel());
        assertEquals(4.2f, info.voltage, 0.0001f);
        assertEquals(3.9f, reading(0, 50, 100, 3.9f).voltage, 0.0001f);
    }

    @Test
    public void chargeTimeDependsOnTheCharger() {
        assertEquals(90, reading(BatteryManager.BATTERY_PLUGGED_AC, 40, 100, 4000).getChargeTimeMinutes());
        // At the same 40 % level, USB takes 144 minutes against 90 on AC or wireless, 1.6 times as
        // long.
        assertEquals(144, reading(BatteryManager.BATTERY_PLUGGED_USB, 40, 100, 4000).getChargeTimeMinutes());
        assertEquals(90, reading(BatteryManager.BATTERY_PLUGGED_WIRELESS, 40, 100, 4000).getChargeTimeMinutes());
        // on battery: no charge time, the discharging estimate instead (10.8 minutes a percent)
        BatteryInfo unplugged = reading(0, 40, 100, 4000);
        assertEquals(0, unplugged.getChargeTimeMinutes());
        // At level 40: 40 × 10.8 = 432 minutes.
        assertEquals(432, unplugged.getDischargingTime());
    }
}
