/*
 * Builds a device identifier by hashing the serial number and the Android ID with SHA-1 and
 * joining the two hex strings, serial half first. The result, or a fixed fallback string when
 * SHA-1 is unavailable, is cached in a static field and returned on every later call.
 */
package com.avast.android.common.hardware;

import android.content.Context;

import com.avast.android.common.DeviceUtils;
import com.avast.android.common.Utils;

import java.security.NoSuchAlgorithmException;

public class ProfileIdProvider {
    private static String profileId;

    /**
     * Generates and returns unique identifier for the current device.
     */
    public static final String getProfileId(Context context) {
        if (profileId == null) {
            try {
                byte[] serialNumber = DeviceUtils.getSerialNumber();
                String firsthalf = Utils.bytesToHex(Utils.computeSha1(serialNumber));
                byte[] androidId = DeviceUtils.getAndroidId(context);
                String secondhalf = Utils.bytesToHex(Utils.computeSha1(androidId));
                profileId = firsthalf + secondhalf;
            } catch (NoSuchAlgorithmException e) {
                profileId = "id_not_available";
            }
        }
        return profileId;
    }
}
