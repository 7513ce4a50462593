/*
 * Holds the library's single logger, an Alf tagged "MY", exposed both as a static field and
 * through getMY on the singleton INSTANCE.
 */
package com.avast.android.my.internal;

import android.support.annotation.RestrictTo;

import com.avast.android.logging.Alf;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LH {
    public static final LH INSTANCE = new LH();

    @NotNull
    public static final Alf MY = new Alf("MY");

    private LH() {
    }

    @NotNull
    public final Alf getMY() {
        return MY;
    }
}
