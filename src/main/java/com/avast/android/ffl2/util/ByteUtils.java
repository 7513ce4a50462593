/*
 * Converts between raw bytes or protobuf ByteStrings and Base64 text using Android's Base64 codec.
 */
package com.avast.android.ffl2.util;

import android.util.Base64;

import com.google.protobuf.ByteString;

public class ByteUtils {

    public static String toBase64(byte[] bytes) {
        // DEFAULT output ends in a newline, which trim removes; line breaks inside long output
        // stay.
        return Base64.encodeToString(bytes, Base64.DEFAULT).trim();
    }

    public static String toBase64(ByteString bytes) {
        return toBase64(bytes.toByteArray());
    }

    public static ByteString fromBase64(String base64Bytes) {
        return ByteString.copyFrom(Base64.decode(base64Bytes, Base64.DEFAULT));
    }

}
