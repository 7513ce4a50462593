package com.avast.android.feed.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import com.avast.android.feed.R;

public class MemoryUtils {

    /**
     * Returns the memory cache size: the memory class of the application (the large one if large heap
     * is requested) multiplied by the feed_picasso_ram fraction.
     *
     * @param context Application context
     * @return The memory cache size in bytes.
     */
    public static int calculateMemoryCacheSize(@NonNull Context context) {
        // Result is capped by the heap class: e.g. 64 MB with a 0.25 fraction gives 16777216
        // bytes.
        ActivityManager am = getService(context, Context.ACTIVITY_SERVICE);
        // The large memory class is used only when the manifest requests a large heap.
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();

        if (largeHeap) {
            memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(am);
        }

        // The fraction resource uses base 1 and parent base 1, so "25%" reads as 0.25.
        final float ratio = context.getResources().getFraction(R.fraction.feed_picasso_ram, 1, 1);

        // The multiply is done in int and then float; a memory class over 2047 MB would overflow
        // the int product.
        return (int) (1024 * 1024 * memoryClass * ratio); // in bytes
    }

    @SuppressWarnings("unchecked")
    private static <T> T getService(Context context, String serviceName) {
        return (T) context.getSystemService(serviceName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class ActivityManagerHoneycomb {

        /**
         * Kept in a separate class with a target API, so only this call carries the Honeycomb
         * requirement.
         */
        static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }
    }

}
