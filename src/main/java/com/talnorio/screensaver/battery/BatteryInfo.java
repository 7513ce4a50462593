/*
 * Holds one snapshot of battery readings, stored as a percentage level and a voltage in volts. It
 * turns that level into rough time estimates in whole minutes by multiplying it by fixed
 * minutes-per-percent coefficients. The plug type decides which charging coefficient applies.
 * Every field is final, so each new reading needs a new instance.
 */
package com.talnorio.screensaver.battery;

import android.os.BatteryManager;

public class BatteryInfo
{
	public final int chargeStatus;
	public final int pluggedStatus;
	public final int level;
	public final int scale;
	public final int temp;
	public final float voltage;
	public final int health;
	public final String technology;

	/**
	 * The estimate methods multiply a level by one of these coefficients and truncate the result
	 * to a long.
	 */
	private static  final float DEFAULT_CHARGE_TIME_USB_COEFFICIENT = 2.4f; // minutes per percent charge when charging through USB
	private static  final float DEFAULT_CHARGE_TIME_AC_COEFFICIENT = 1.5f; // minutes per percent charge when charging through AC Adapter
	private static final float DEFAULT_TALK_TIME_3G_COEFFICIENT = 2.3f; // minutes per percent charge of talk time on 3G network
	private static final float DEFAULT_DISCHARGE_COEFFICIENT = 10.8f; // minutes per percent charge
	private static final float DEFAULT_BROWSE_TIME_COEFFICIENT = 5.7f;
	private static final float DEFAULT_TIME_WIFI_COEFFICIENT = 3.2f;
	private final BatteryInfoSharedPref prefs;


	/**
	 * scale must not be zero, because the level is found by integer division by it.
	 */
	public BatteryInfo(BatteryInfoSharedPref prefs, int chargeStatus, int pluggedStatus, int level, int scale, int temp, float voltage, int health, String technology)
	{
		this.prefs = prefs;
		this.chargeStatus = chargeStatus;
		this.pluggedStatus = pluggedStatus;
		this.scale = scale;
		// This stores a percentage, not the raw level: level 45 with scale 50 gives 45 * 100 / 50
		// = 90. Integer division rounds down, so 2 of 3 gives 66.
		this.level = level * 100 / scale;
		this.temp = temp;
		// values above 12 are taken to be millivolts
		this.voltage = voltage > 12 ? voltage / 1000 : voltage;
		this.health = health;
		this.technology = technology;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * The result is the shortfall (scale - level) times minutes per percent. For example, with
	 * scale 100, level 60 and an AC plug, 40 * 1.5 = 60 minutes. Wireless charging uses the AC
	 * rate. Any other plug value, such as 0 when unplugged, gives 0.
	 */
	public long getChargeTimeMinutes()
	{
		float chargeTimeInMinutes;
		switch(pluggedStatus)
		{
			case BatteryManager.BATTERY_PLUGGED_AC:
				chargeTimeInMinutes = (scale - level) * DEFAULT_CHARGE_TIME_AC_COEFFICIENT;
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				chargeTimeInMinutes = (scale - level) * DEFAULT_CHARGE_TIME_USB_COEFFICIENT;
				break;
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				chargeTimeInMinutes = (scale - level) * DEFAULT_CHARGE_TIME_AC_COEFFICIENT;
				break;
			default:
				chargeTimeInMinutes = 0;
		}

		// The cast truncates, so 37.5 minutes becomes 37.
		return (long) chargeTimeInMinutes;
	}

	public long getBatteryTalkTime3G()
	{
		// At level 50 this gives 50 * 2.3 = 115 minutes.
		return (long) (level * DEFAULT_TALK_TIME_3G_COEFFICIENT);
	}

	public long getBatteryBrowseTime()
	{
		return (long) ((float)level * DEFAULT_BROWSE_TIME_COEFFICIENT);
	}

	public long getBatteryWifiTime()
	{
		return (long) ((float)level * DEFAULT_TIME_WIFI_COEFFICIENT);
	}

	public long getDischargingTime()
	{
		// At level 50 this gives 50 * 10.8 = 540 minutes.
		return (long) ((float)level * DEFAULT_DISCHARGE_COEFFICIENT);
	}


}
