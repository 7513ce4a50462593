/*
 * Checks that a VaarClient wrapping another Retrofit client turns a response envelope whose VAAR
 * status is not OK into a failed call. The inner client answers every request with HTTP 200 and a
 * serialized Envelope.Response carrying status 2, so the failure can only come from the envelope
 * status and not from the HTTP layer.
 */
package com.avast.android.vaar.retrofit.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.avast.vaar.proto.Envelope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

@RunWith(RobolectricTestRunner.class)
public class VaarClientTest {

    interface Api {
        @POST("/v1/feed")
        Response send(@Body TypedOutput body);
    }

    @Test
    public void statusOtherThanOkReachesRetrofitCallerAsVaarException() {
        // a server that answers every envelope with VAAR status 2
        byte[] envelope = Envelope.Response.newBuilder().setVaarStatus(2).build().toByteArray();
        Api api = new RestAdapter.Builder()
                .setEndpoint("https://feed.example")
                .setClient(new VaarClient(request -> new Response(request.getUrl(), 200, "OK",
                        Collections.<Header>emptyList(), new TypedByteArray("application/octet-stream", envelope))))
                .build()
                .create(Api.class);

        try {
            api.send(new TypedByteArray("application/octet-stream", new byte[]{1}));
            fail("VAAR status 2 must fail the call");
        } catch (RetrofitError e) {
            // Retrofit wraps what the client throws in a RetrofitError, so the VaarException is
            // checked as its cause and must carry the status 2 from the envelope.
            assertTrue(e.getCause() instanceof VaarException);
            assertEquals(2, ((VaarException) e.getCause()).getVaarStatus());
        }
    }
}
