package com.avast.android.ffl;

import java.io.IOException;

import retrofit.client.Response;

/**
 * Indicates that the server returned what is obviously not an FFL response.
 */
public class NonFFLResponseException extends IOException {
    private final Response retrofitResponse;

    /**
     * Keeps the raw Retrofit response whose headers did not carry FFL version 2.
     */
    public NonFFLResponseException(String message, Response retrofitResponse) {
        super(message);
        this.retrofitResponse = retrofitResponse;
    }

}
