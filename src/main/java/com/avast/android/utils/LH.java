/*
 * Holds one shared Alf instance, named "avast-utils", through which HashUtils, DeviceUtils,
 * FileUtils and StreamUtils report errors.
 */
package com.avast.android.utils;

import com.avast.android.logging.Alf;

public final class LH {

    public static final Alf utils = new Alf("avast-utils");
}
