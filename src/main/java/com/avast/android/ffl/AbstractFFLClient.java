package com.avast.android.ffl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Client;

/**
 * Contains helper methods used by all FFL client implementations.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractFFLClient {

    // real Retrofit client used as wrapped when using FFL (both init auth and communication
    // with app service)
    protected final Client wrappedClient;

    protected final LoggingProvider log;

    protected final String authServer;

    /**
     * Keeps the Retrofit client that actually sends the bytes, the logger and the auth server
     * host. The host goes into URLs with no scheme or path added.
     */
    public AbstractFFLClient(Client wrappedClient, LoggingProvider log, String authServer) {
        this.log = log;
        this.wrappedClient = wrappedClient;
        this.authServer = authServer;
    }

    /**
     * Reads the stream to its end and returns all its bytes. An empty stream gives an empty array.
     * The stream is left open for the caller to close.
     */
    protected static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // A read returns -1 only at end of stream, and it may return fewer bytes than the buffer
        // holds. That is why only readBytes bytes are copied each time.
        for (int readBytes; (readBytes = input.read(buf)) != -1; ) {
            result.write(buf, 0, readBytes);
        }
        return result.toByteArray();
    }
}
