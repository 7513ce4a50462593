/*
 * Immutable holder for an AUTH key: its ID, its key bytes and its expiration time in epoch
 * milliseconds.
 */
package com.avast.android.ffl.v1;

import com.google.protobuf.ByteString;

public class AuthKey {

    private final ByteString id;
    private final ByteString key;
    private final long expiration;

    public AuthKey(final ByteString id, final ByteString key, final long expiration) {
        this.id = id;
        this.key = key;
        this.expiration = expiration;
    }

    public ByteString getId() {
        return id;
    }

    public ByteString getKey() {
        return key;
    }

    public long getExpiration() {
        return expiration;
    }

    public boolean isExpired() {
        // Strictly less: a key expiring at exactly the current millisecond is not yet expired.
        return expiration < System.currentTimeMillis();
    }

}
