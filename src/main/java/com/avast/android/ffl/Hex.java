/*
 * Turns bytes into upper-case hexadecimal with two characters per byte, used to log binary IDs and
 * tokens.
 */
package com.avast.android.ffl;

public class Hex {

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String encodeHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF stops sign extension, so byte 0x3C (60) becomes "3C".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0xF];
        }
        return new String(hexChars);
    }
}
