/*
 * Serializes a long to its big-endian byte form.
 */
package com.avast.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Utility {

    /**
     * Eight bytes, big-endian (the HKDF salt made of a request time).
     */
    public static byte[] long2bytes(long value) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(8);
        final DataOutputStream out = new DataOutputStream(bytes);
        // writeLong emits the most significant byte first, so 1 becomes seven zero bytes followed
        // by 0x01.
        out.writeLong(value);
        out.flush();
        return bytes.toByteArray();
    }
}
