package com.avast.android.utils.crypto;

import android.support.annotation.NonNull;

import com.avast.android.utils.LH;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * Creates a SHA-1 hash as hex string from the given byte array.
     *
     * @param data The data from which the hash will be created.
     * @return The hash as hex string.
     */
    @NonNull
    public static String sha1AsHex(@NonNull byte[] data) {
        try {
            return hashAsHex(data, "SHA1");
        } catch (NoSuchAlgorithmException e) {
            // The algorithm name is fixed, so this path is treated as one that should never be
            // reached.
            LH.utils.wtf(e, "HashUtils.sha1AsHex() failed");
        }

        // An empty string is returned when SHA-1 is unavailable, so callers cannot tell that apart
        // from a real hash.
        return "";
    }

    /**
     * Creates a hash using the given algorithm from the given byte array.
     *
     * @param data The data from which the hash will be created.
     * @param algorithm The algorithm which will be used to create the hash.
     * @return The hash as hex string.
     * @throws NoSuchAlgorithmException If the given algorithm can not be found.
     */
    @NonNull
    public static String hashAsHex(@NonNull byte[] data, @NonNull String algorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        // The whole array is hashed; an empty array still yields the digest of empty input.
        md.update(data, 0, data.length);
        return toHex(md.digest());
    }

    /**
     * Converts the given byte array to a hex string.
     *
     * @param bytes The array which will be converted to a hex string.
     * @return The hex string.
     */
    @NonNull
    public static String toHex(@NonNull byte[] bytes) {
        // Each byte becomes two lowercase hex characters, for example {0x0A, 0xFF} becomes "0aff".
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask stops sign extension, so byte -1 gives 255 instead of a negative index.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_ARRAY[v >>> 4];
            hexChars[i * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
