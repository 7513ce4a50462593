/*
 * Retrofit interface that POSTs a protobuf Envelope to /receive3 and returns a String response.
 */
package com.avast.android.burger.internal.server;

import com.avast.analytics.sender.proto.Envelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ServerInterface {

    @POST("/receive3")
    Call<String> sendData(@Body Envelope envelope);
}
