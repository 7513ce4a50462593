/*
 * Returns device identifiers as UTF-8 bytes, and substitutes a fixed placeholder when an
 * identifier is not available.
 */
package com.avast.android.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;

public class DeviceUtils {
    public static byte[] getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Covers both a null and an empty ANDROID_ID, so the result is never empty.
        if (TextUtils.isEmpty(id)) {
            id = "id_not_available";
        }

        return id.getBytes(Charset.forName("UTF-8"));
    }


    public static byte[] getSerialNumber() {
        String serialNumber;

        // Build.SERIAL exists only from API level 9, so older devices get the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serialNumber = Build.SERIAL;
        } else {
            serialNumber = "id_not_available";
        }

        return serialNumber.getBytes(Charset.forName("UTF-8"));
    }
}
