/*
 * Fills a HardwareInfo builder with CPU, RAM and screen details read from Build constants, /proc
 * files, sysfs and the WindowManager. Each public setter works independently and sets only the
 * fields it could determine. A read failure returns early and leaves earlier fields as they were.
 * For the CPU, the supported ABIs become architecture bit flags that choose which /proc/cpuinfo
 * keys to parse; sysfs supplies a fallback core count and cpu0's maximum frequency. The CPU and
 * RAM setters do file I/O and are marked as worker-thread only.
 */
package com.avast.android.burger.internal.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.avast.analytics.proto.blob.deviceinfo.HardwareInfo;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.io.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.regex.Pattern;

public class BurgerDeviceInfoUtils {

    @WorkerThread
    public static void setDeviceInfoCpu(@NonNull HardwareInfo.Builder builder) {
        // Before Lollipop only two ABI fields exist, and the second may be empty, which the
        // isEmpty check below skips.
        String[] arrayCores = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS : new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        if (arrayCores.length == 0) {
            return; // failed to get
        }

        // The bits are mips 4096, x86 256, arm64 or armeabi-v7a-hard 16, and armeabi 1, OR-ed over
        // all ABIs; an x86_64 device that also lists armeabi-v7a gives 257.
        int cpuFlags = 0;
        for (String core : arrayCores) {
            if (!TextUtils.isEmpty(core)) {
                switch (core) {
                    case "mips":
                    case "mips64":
                        cpuFlags |= 1 << 12;
                        break;
                    case "x86":
                    case "x86_64":
                        cpuFlags |= 1 << 8;
                        break;
                    case "arm64":
                    case "armeabi-v7a-hard":
                        cpuFlags |= 1 << 4;
                        break;
                    case "armeabi-v7a":
                    case "armeabi":
                        cpuFlags |= 1;
                        break;
                    default:
                        LH.burger.v("Unknown CPU architecture: " + core);
                        // ignore
                        break;
                }
            }
        }

        int freq = -1;
        int cores = 0;
        String name = null;
        int siblings = -1;

        // get additional info about CPU
        String[] dataCpu;
        try {
            dataCpu = FileUtils.readTextFileAsArray("/proc/cpuinfo", "UTF-8");
        } catch (IOException e) {
            LH.burger.v(e, "Unable to read cpuinfo");
            return; // fail
        }
        if (dataCpu.length == 0) {
            return; // fail
        }

        // for mips CPU
        if (cpuFlags >= (1 << 12)) {
            for (String line : dataCpu) {
                // Takes the first "cpu model" value and stops at the next line once a non-empty
                // name is set.
                if (TextUtils.isEmpty(name) && line.startsWith("cpu model")) {
                    name = cpuInfoLineToString(line);
                } else if (!TextUtils.isEmpty(name)) {
                    break;
                }
            }
        }
        // for x86 CPU
        else if (cpuFlags >= (1 << 8)) {
            for (String line : dataCpu) {
                if (TextUtils.isEmpty(name) && line.startsWith("model name")) {
                    name = cpuInfoLineToString(line);
                } else if (cores == 0 && line.startsWith("cpu cores")) {
                    final String s = cpuInfoLineToString(line);
                    // The digits-only check guards parseInt; a non-numeric value leaves cores at 0
                    // so the sysfs count is used instead.
                    if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                        cores = Integer.parseInt(s);
                    }
                } else if (siblings == -1 && line.startsWith("siblings")) {
                    final String s = cpuInfoLineToString(line);
                    if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                        siblings = Integer.parseInt(s);
                    }
                } else if (!TextUtils.isEmpty(name) && cores != 0 && siblings != -1) {
                    break;
                }
            }
        }
        // probably ARM
        else if (cpuFlags > 0) {
            for (String line : dataCpu) {
                if (TextUtils.isEmpty(name) && line.startsWith("Hardware")) {
                    name = cpuInfoLineToString(line);
                } else if (!TextUtils.isEmpty(name)) {
                    break;
                }
            }
        }

        if (name != null) {
            builder.cpu_name(name);
        }
        // Only the x86 branch reads cores, so other families always use the sysfs count, and a
        // failed count writes 0.
        if (cores > 0) {
            builder.cpu_physical_count(cores);
        } else {
            builder.cpu_physical_count(getNumCores());
        }
        if (siblings > -1) {
            builder.cpu_virtual_count(siblings);
        }

        freq = getCpu0MaxFrequency();
        if (freq > 0) {
            builder.cpu_frequency(freq);
        }
    }

    @Nullable
    private static String cpuInfoLineToString(@Nullable String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        String[] s = TextUtils.split(line, ":");
        if (s.length >= 2 && !TextUtils.isEmpty(s[1])) {
            return s[1].trim();
        }
        return null;
    }

    @WorkerThread
    private static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by one or more digits
                return Pattern.matches("cpu[0-9]+", pathname.getName());
            }
        }

        try {
            // Get directory containing CPU info
            final File dir = new File(File.listRoots()[0].getPath() + "sys/devices/system/cpu/");
            if (!dir.exists()) {
                LH.burger.v("CPU Count: Failed. Path is not valid");
                return 0;
            }

            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            if (files == null) {
                LH.burger.v("CPU Count: Failed. Path exists but no CPUs are present");
                return 0;
            }

            LH.burger.v("CPU Count: " + files.length);

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            LH.burger.v(e, "CPU Count: Failed.");
            return 0;
        }
    }

    @WorkerThread
    private static int getCpu0MaxFrequency() {
        try {
            // Read the max frequency of cpu0
            final String data = FileUtils.readTextFile(File.listRoots()[0].getPath() +
                    "sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "UTF-8");

            if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
                // The sysfs value is in kHz, so 1800000 becomes 1800 MHz; non-digit content yields
                // -1.
                return Integer.parseInt(data) / 1000;
            }
        } catch (Exception e) {
            LH.burger.v(e, "Unable to determine max cpu0 frequency");
            return -1;
        }
        return -1;
    }

    @WorkerThread
    public static void setDeviceInfoRam(@NonNull HardwareInfo.Builder builder) {
        File file = new File("/proc/meminfo");
        // Finds a line such as "MemTotal:        3801234 kB"; null means the file is missing,
        // unreadable or has no such line.
        String res = BurgerFileUtils.findFirstLineInFileWithText(file, "MemTotal: ");
        if (res == null) {
            return;
        }

        String[] a = TextUtils.split(res, ":");
        // After trimming, the value must split on a single space into exactly a number and a unit,
        // such as "3801234" and "kB"; any other shape returns without setting RAM.
        String b = a[1].trim();
        if (TextUtils.isEmpty(b)) {
            return;
        }

        a = TextUtils.split(b, " ");
        if (a.length != 2 || TextUtils.isEmpty(a[0]) || !TextUtils.isDigitsOnly(a[0])) {
            return;
        }

        // Each unit is divided by powers of 1000, so 3801234 kB becomes 3801; an unknown unit
        // leaves RAM unset.
        int amount = 0;
        switch (a[1]) {
            case "B":
                amount = Integer.parseInt(a[0]) / 1000000;
                break;
            case "kB":
                amount = Integer.parseInt(a[0]) / 1000;
                break;
            case "MB":
                amount = Integer.parseInt(a[0]); // already in MB
                break;
            default:
                return; // unknown unit
        }

        builder.ram(amount);
    }

    public static void setDeviceInfoScreen(@NonNull Context ctx, @NonNull HardwareInfo.Builder builder) {
        // getSystemService can return null, in which case no screen size is set.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            LH.burger.v("Unable to get window manager");
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // Height and width are taken from the default display's metrics in pixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        builder.screen_height(metrics.heightPixels)
                .screen_width(metrics.widthPixels);
    }

}
