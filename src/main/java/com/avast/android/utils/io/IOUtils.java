/*
 * Closes any number of Closeables in argument order, so one failing close never stops the rest.
 */
package com.avast.android.utils.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers shared by the libraries.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes each of the given objects, skipping nulls and ignoring the errors that closing throws.
     */
    public static void close(Closeable... closeables) {
        // A null array, as from close((Closeable[]) null), is a no-op.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            // Runtime exceptions are swallowed too, so every later closeable still gets closed.
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // nothing more can be done with a stream that fails to close
            }
        }
    }
}
