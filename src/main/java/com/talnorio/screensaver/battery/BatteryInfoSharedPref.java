/*
 * Declares an empty class that BatteryInfo takes and keeps a reference to.
 */
package com.talnorio.screensaver.battery;

public class BatteryInfoSharedPref {
}
