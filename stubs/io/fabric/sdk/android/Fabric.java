// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, served only on maven.fabric.io): keeps
// the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static volatile Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    /** Starts Fabric with the kits; the first call wins, as in the SDK. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            // Fabric itself also initializes each kit; this stub only stores them.
            sInstance = new Fabric(Collections.unmodifiableList(Arrays.asList(kits.clone())));
            Log.d(TAG, "Initialized with " + Arrays.toString(kits));
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public List<Kit> getKits() {
        return mKits;
    }
}
