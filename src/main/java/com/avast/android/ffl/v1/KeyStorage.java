package com.avast.android.ffl.v1;

import java.io.IOException;

/**
 * Interface for holding AuthKeys persistently.
 */
public interface KeyStorage {

    /**
     * Loads the stored AUTH key.
     *
     * @return Loaded key.
     * @throws IOException If there is error while loading the key.
     */
    AuthKey loadKey() throws IOException;

    /**
     * Stores the AUTH key. A null key is passed when the stored key should be discarded.
     *
     * @param key Key to store or null.
     * @throws IOException If error occurs while storing the key.
     */
    void storeKey(AuthKey key) throws IOException;

    /**
     * @return Time in milliseconds to expiration of the key.
     * @throws IOException If error occurs while loading the result time.
     */
    long getTimeToExpiration() throws IOException;

}
