// Stand-in for com.mopub.common.GpsHelper (MoPub SDK): the advertising-id fetch the feed starts at
// init. There is no Play services advertising id here; the fetch completes at once, on the main
// looper.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GpsHelper {

    public interface GpsHelperListener {
        void onFetchAdInfoCompleted();
    }

    /**
     * The context argument is ignored in this stub.
     */
    public static void fetchAdvertisingInfoAsync(Context context, final GpsHelperListener gpsHelperListener) {
        if (gpsHelperListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gpsHelperListener.onFetchAdInfoCompleted();
            }
        });
    }
}
