/*
 * Immutable value for an AUTH key: its ID and secret bytes, a version number and an expiration
 * time. Neither byte field may be null.
 */
package com.avast.android.ffl.v2;

import com.google.protobuf.ByteString;

/**
 * Represents AUTH key.
 */
public final class ClientKey {
    private final ByteString id;
    private final ByteString key;
    /**
     * Sent back as the previous version when a new key is requested.
     */
    private final long version;
    /**
     * Epoch milliseconds, as read from the server response.
     */
    private final long expiration;

    public ClientKey(ByteString id, ByteString key, long version, long expiration) {
        if (id == null) {
            throw new NullPointerException("id");
        }
        if (key == null) {
            throw new NullPointerException("key");
        }
        this.id = id;
        this.key = key;
        this.version = version;
        this.expiration = expiration;
    }

    public ByteString getId() {
        return id;
    }

    public ByteString getKey() {
        return key;
    }

    public long getVersion() {
        return version;
    }

    public long getExpiration() {
        return expiration;
    }
}
