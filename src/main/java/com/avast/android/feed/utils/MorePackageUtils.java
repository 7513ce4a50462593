package com.avast.android.feed.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.avast.android.utils.io.IOUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to help getting all the installed packages in the device.
 */
public class MorePackageUtils {

    /**
     * Returns a list with the packages installed on the device. Falls back to parsing the output of
     * "pm list packages" when the PackageManager fails or returns no packages.
     *
     * @param context Application context
     * @return the list of all installed packages on the running device.
     */
    @NonNull
    public static List<PackageInfo> getInstalledPackagesSafely(@NonNull Context context) {
        // Never returns null; if every route fails, the result is an empty list.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = null;
        // Below Lollipop MR1 the query can throw, so it is guarded; a failure leaves the list null
        // and goes to the shell fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                list = pm.getInstalledPackages(0);
            }
            catch (Exception e) {
                LH.feed.w("Can't get list of apps from PackageManager, using fallback method.");
            }
        }
        else {
            list = pm.getInstalledPackages(0);
            // An empty result is treated as a failure, which also moves on to the shell fallback.
            if (list.size() <= 0) {
                list = null;
            }
        }
        if (list != null) {
            return list;
        }
        else {
            // if even InstalledPackages fails, we have to use this alternate solution of running
            // the package manager through the runtime system service.
            list = new ArrayList<PackageInfo>();
            BufferedReader in = null;
            try {
                Process process = Runtime.getRuntime().exec("pm list packages");
                in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Output lines look like "package:com.example"; everything up to the first
                    // colon is cut off, and a line with no colon is kept whole.
                    line = line.substring(line.indexOf(':') + 1);
                    // Throws for a name it does not know, which ends the loop and keeps only the
                    // packages read so far.
                    PackageInfo info = pm.getPackageInfo(line, 0);
                    list.add(info);
                }
                // Waits only after the output is fully read, so a full pipe buffer cannot block
                // the child process.
                process.waitFor();
            }
            catch (Exception e) {
                LH.feed.e(e, "Can't build list of installed applications.");
            }
            finally {
                // Runs on every path, so the reader is closed even when parsing throws.
                IOUtils.close(in);
            }
            return list;
        }
    }

}
