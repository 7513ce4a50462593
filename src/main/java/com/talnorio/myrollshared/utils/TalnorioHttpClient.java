package com.talnorio.myrollshared.utils;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/**
 * The app's HTTP client for its backend: a DefaultHttpClient whose executeWithRetries tries a
 * request up to MAX_TRIES times while it fails with an IOException, and throws the last one.
 */
public class TalnorioHttpClient extends DefaultHttpClient {

    private static final String TAG = "talnorio_http_client";
    private static final int MAX_TRIES = 3;

    public TalnorioHttpClient() {
        super();
    }

    public TalnorioHttpClient(HttpParams params) {
        super(params);
    }

    /**
     * Re-executes the same request object with no pause between tries. Three IOExceptions produce
     * three warnings, and the third exception is thrown. A response is returned on the first try
     * that gets one, whatever its HTTP status.
     */
    public HttpResponse executeWithRetries(HttpUriRequest request) throws IOException {
        IOException last = null;
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                return execute(request);
            } catch (IOException e) {
                Log.w(TAG, "try " + (i + 1) + " of " + request.getURI() + " failed: " + e.getMessage());
                last = e;
            }
        }
        // last is non-null here only because MAX_TRIES is above zero; with 0 the loop would skip
        // and a null would be thrown.
        throw last;
    }
}
