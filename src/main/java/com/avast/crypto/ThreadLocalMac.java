/*
 * Gives each thread its own lazily created Mac for HMAC-SHA1 and HMAC-SHA256, because a Mac holds
 * state while in use. Repeated calls on one thread return the same instance, still keyed from its
 * last init.
 */
package com.avast.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

/**
 * One Mac instance per thread and algorithm; callers {@code init} it with their key before each use.
 */
public class ThreadLocalMac {

    private static final ThreadLocal<Mac> sHmacSha1 = new MacThreadLocal("HmacSHA1");

    private static final ThreadLocal<Mac> sHmacSha256 = new MacThreadLocal("HmacSHA256");

    public static Mac threadLocalHmacSha1() {
        return sHmacSha1.get();
    }

    public static Mac threadLocalHmacSha256() {
        return sHmacSha256.get();
    }

    private static final class MacThreadLocal extends ThreadLocal<Mac> {

        private final String mAlgorithm;

        MacThreadLocal(String algorithm) {
            mAlgorithm = algorithm;
        }

        @Override
        protected Mac initialValue() {
            // Runs on a thread's first get(); a missing algorithm becomes an unchecked
            // IllegalStateException at that point.
            try {
                return Mac.getInstance(mAlgorithm);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(mAlgorithm + " is not available", e);
            }
        }
    }
}
