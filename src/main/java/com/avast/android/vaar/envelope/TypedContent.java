/*
 * Holds serialized bytes with their content type. The array is copied in the constructor and on
 * every read, so callers cannot change the stored bytes; a null array throws NullPointerException.
 */
package com.avast.android.vaar.envelope;

import java.util.Arrays;

public final class TypedContent {

    private final String mContentType;

    private final byte[] mContentBytes;

    public TypedContent(String contentType, byte[] contentBytes) {
        mContentType = contentType;
        mContentBytes = Arrays.copyOf(contentBytes, contentBytes.length);
    }

    public String getContentType() {
        return mContentType;
    }


    public byte[] getContentBytes() {
        return Arrays.copyOf(mContentBytes, mContentBytes.length);
    }
}
