/*
 * String constants for permission names, grouped in a nested permission class.
 */
package com.talnorio.talnorio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talnorio.talnorio.permission.C2D_MESSAGE";
        public static final String CACHE_PERMISSION = "com.avast.android.feed.gallery.CACHE_PERMISSION";
    }
}
