/*
 * Retrofit client that also manages registration of root and app client IDs and renewal of keys.
 */
package com.avast.android.ffl.v2;

import java.io.IOException;

import retrofit.client.Client;

public interface FFLV2Client extends Client {

    boolean hasRootClientId() throws IOException;

    void registerRootClientId() throws IOException;

    boolean hasAppClientId() throws IOException;

    void registerAppClientId() throws IOException;

    void requestNextKey() throws IOException;
}
