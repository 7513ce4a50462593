/*
 * Exposes a single static Alf instance, named "retry", for shared use.
 */
package com.avast.android.retry.util;

import com.avast.android.logging.Alf;

/**
 * Holds the logger that the retry library writes to.
 */
public final class LH {

    public static final Alf retry = new Alf("retry");
}
