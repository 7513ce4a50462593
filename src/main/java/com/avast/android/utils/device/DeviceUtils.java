package com.avast.android.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.avast.android.utils.LH;
import com.avast.android.utils.io.StreamUtils;

public final class DeviceUtils {

    /**
     * Gets version code of the app.
     *
     * @param context The context which will be used to access the package manager.
     * @return
     *         <ul>
     *         <li>0 if the version code was not found.</li>
     *         <li>The version code otherwise.</li>
     *         </ul>
     */
    public static int getVersionCode(@NonNull Context context) {
        try {
            // The flags value 0 asks only for the basic package info, which is enough to read the
            // version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LH.utils.v(e, "Failed to get app's version code");
        }

        // Zero doubles as the "not found" value for this method.
        return 0;
    }

    /**
     * Gets the Android system properties.
     *
     * @return The properties in ArrayMap where the key and value are device's property and its value.
     */
    @WorkerThread
    @NonNull
    public static ArrayMap<String, String> getDevicePropertiesFromShell() {
        // The map is returned empty, never null, if getprop fails or prints nothing.
        ArrayMap<String, String> props = new ArrayMap<String, String>();

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            String[] results = StreamUtils.streamToStringArray(process.getInputStream());

            if (results.length > 0) {
                for (String line : results) {
                    // the line has format [key]:[value]
                    String[] tokens = line.split(":", 2);
                    if (tokens.length == 2) {
                        props.put(trimAndStripOuterBrackets(tokens[0]), trimAndStripOuterBrackets(tokens[1]));
                    }
                }
            }
        } catch (Throwable t) {
            LH.utils.v(t, "Failed to run getprop");
        } finally {
            if (process != null) {
                // The process is destroyed in every case so that it does not outlive this call.
                process.destroy();
            }
        }

        return props;
    }

    /**
     * Trims white spaces from the given string and removes outer brackets
     *
     * @param input The string to trim and strip from the brackets.
     * @return Trimmed and stripped string. If the input was empty, an empty string is returned.
     */
    @NonNull
    private static String trimAndStripOuterBrackets(@Nullable String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        input = input.trim();
        int start = input.indexOf('[');
        int end = input.lastIndexOf(']');

        // Returns the text between the first '[' and the last ']'; if only one of them is present,
        // the trimmed input comes back unchanged.
        if (start != -1 && end != -1) {
            return input.substring(start + 1, end);
        } else {
            return input;
        }
    }
}
