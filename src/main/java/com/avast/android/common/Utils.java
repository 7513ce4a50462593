/*
 * Hex encoding and SHA-1 hashing of byte arrays.
 */
package com.avast.android.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	
	public static String bytesToHex(byte[] bytes) {
	    char[] hexArray = "0123456789ABCDEF".toCharArray();
	    char[] hexChars = new char[bytes.length * 2];
	    int v;
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and encodes as FF
	        // rather than giving an out-of-range index.
	        v = bytes[j] & 0xFF;
	        // High nibble first: 0x3F gives '3' then 'F'.
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}

    public static byte[] computeSha1(byte[] value) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");

        return md.digest(value);
    }
}
