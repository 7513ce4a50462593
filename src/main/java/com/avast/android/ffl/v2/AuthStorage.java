package com.avast.android.ffl.v2;

import java.io.IOException;

/**
 * Persists the root and app identities, their keys and the server time offset. Every load may
 * return null, except the offset.
 */
public interface AuthStorage {
    /**
     * Load Client Identity associated with the root Client.
     * @return Client Identity or {@code null}, if client hasn't been registered yet
     */
    ClientIdentity loadRootClientId() throws IOException;

    /**
     * Saves the root identity together with the key issued at registration.
     */
    void storeRootClientId(ClientIdentity identity, ClientKey key) throws IOException;

    /**
     * Load Client Identity associated with the app Client.
     * @return Client Identity or {@code null}, if client hasn't been registered yet
     */
    ClientIdentity loadAppClientId() throws IOException;

    void storeAppClientId(ClientIdentity identity, ClientKey key) throws IOException;

    /**
     * Load the root key.
     * @return Client Key or {@code null}, if key is missing
     */
    ClientKey loadRootKey() throws IOException;

    /**
     * Replaces the root key only. The root identity is kept.
     */
    void storeNewRootKey(ClientKey key) throws IOException;

    /**
     * Load the app key.
     * @return Client Key or {@code null}, if key is missing
     */
    ClientKey loadAppKey() throws IOException;

    void storeNewAppKey(ClientKey key) throws IOException;

    /**
     * Returns the last saved server-minus-local time offset in milliseconds. It seeds the clock on
     * first use.
     */
    long loadTimeOffset() throws IOException;

    void storeTimeOffset(long offset) throws IOException;
}
