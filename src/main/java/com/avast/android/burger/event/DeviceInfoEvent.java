/*
 * Captures hardware facts about the device as an encoded HardwareInfo blob inside an event of
 * fixed type. create fills the builder from Build constants, then from the device-info helpers for
 * CPU, RAM and screen, and encodes it once; the private constructor attaches the bytes as blob
 * type 1. toString decodes that blob again and prints each field after the common event fields.
 */
package com.avast.android.burger.event;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.avast.analytics.proto.blob.deviceinfo.HardwareInfo;
import com.avast.android.burger.internal.util.BurgerDeviceInfoUtils;
import com.avast.android.burger.util.LH;

import java.io.IOException;

public final class DeviceInfoEvent extends TemplateBurgerEvent {

    /**
     * Used as is, with no product prefix written into it, so every instance has type 28.1.
     */
    private static final int[] EVENT_TYPE = {28,1};

    private DeviceInfoEvent(@NonNull byte [] blob) {
        super(TemplateBurgerEvent.newBuilder()
                .setEventType(EVENT_TYPE)
                .setBlobType(1)
                .setBlob(blob));
    }

    /**
     * Marked for a worker thread. The CPU, RAM and screen calls must come before build(), because
     * encode() captures only the fields set at that point.
     */
    @NonNull
    @WorkerThread
    public static DeviceInfoEvent create(@NonNull Context context) {
        final HardwareInfo.Builder hardwareInfoBuilder = new HardwareInfo.Builder();
        // Build.TIME, the build timestamp, is stored in the bios_install_date field and printed
        // back as buildDate.
        hardwareInfoBuilder.device_model(Build.MODEL)
                .brand(Build.BRAND)
                .manufacturer(Build.MANUFACTURER)
                .bios_install_date(Build.TIME);

        BurgerDeviceInfoUtils.setDeviceInfoCpu(hardwareInfoBuilder);
        BurgerDeviceInfoUtils.setDeviceInfoRam(hardwareInfoBuilder);
        BurgerDeviceInfoUtils.setDeviceInfoScreen(context, hardwareInfoBuilder);


        byte[] blob = hardwareInfoBuilder.build().encode();
        return new DeviceInfoEvent(blob);
    }

    @Override
    public String toString() {
        StringBuilder builder = EventUtils.protoEventToStringBuilder(getEvent(), false)
                .insert(0, "{\"deviceInfoEvent\": {");
        builder.append(", \"blobType\":").append(1);
        builder.append(',');

        builder.append("\"blob\": {");
        try {
            HardwareInfo hardwareInfo = HardwareInfo.ADAPTER.decode(getEvent().blob);
            builder.append("\"model\": \"").append(hardwareInfo.device_model).append('\"');
            builder.append(',');
            builder.append("\"brand\": \"").append(hardwareInfo.brand).append('\"');
            builder.append(',');
            builder.append("\"manufacturer\": \"").append(hardwareInfo.manufacturer).append('\"');
            builder.append(',');
            builder.append("\"buildDate\": ").append(hardwareInfo.bios_install_date);
            builder.append(',');

            builder.append("\"cpuName\": \"").append(hardwareInfo.cpu_name).append('\"');
            builder.append(',');
            builder.append("\"cpuPhysicalCount\": ").append(hardwareInfo.cpu_physical_count);
            builder.append(',');
            builder.append("\"cpuVirtualCount\": ").append(hardwareInfo.cpu_virtual_count);
            builder.append(',');
            builder.append("\"cpuFrequency\": ").append(hardwareInfo.cpu_frequency);
            builder.append(',');

            // RAM is printed in quotes with an MB suffix, so a value of 2048 shows as "2048MB".
            builder.append("\"ram\": \"").append(hardwareInfo.ram).append("MB").append('\"');
            builder.append(',');

            builder.append("\"screenWidth\": ").append(hardwareInfo.screen_width);
            builder.append(',');
            builder.append("\"screenHeight\": ").append(hardwareInfo.screen_height);
        } catch (IOException e) {
            LH.burger.e(e, "Unable to parse own blob");
        }
        builder.append("}}}");

        return builder.toString();
    }
}
