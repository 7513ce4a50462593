/*
 * Retrofit Client decorator that converts around the wrapped client, which does the actual
 * transport. execute wraps the outgoing body and headers into an envelope and sends it through the
 * wrapped client. For a 2xx answer it parses the response envelope, checks its status and rebuilds
 * a plain Response from the envelope's headers and payload.
 */
package com.avast.android.vaar.retrofit.client;

import com.avast.android.vaar.retrofit.converter.EnvelopeConverter;
import com.avast.android.vaar.retrofit.converter.VaarConverter;
import com.avast.vaar.proto.Envelope;

import java.io.IOException;
import java.util.List;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;

/**
 * Retrofit client that sends every request body wrapped in a VAAR envelope through the wrapped
 * client, and unwraps the envelope of a successful response. A VAAR status other than OK is
 * thrown as {@link VaarException}.
 */
public class VaarClient implements Client {

    private static final int VAAR_STATUS_OK = 0;

    private final Client mWrappedClient;

    /**
     * One converter per client, fixed to envelope version V1 for both directions.
     */
    private final EnvelopeConverter mConverter = new VaarConverter(Envelope.Version.V1);

    public VaarClient(Client wrappedClient) {
        mWrappedClient = wrappedClient;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // The request's headers travel inside the envelope, together with the body's Content-Type.
        Request envelopeRequest = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                mConverter.toBody(request.getBody(), request.getHeaders()));

        Response response = mWrappedClient.execute(envelopeRequest);
        // An HTTP error carries no envelope; Retrofit reports it by its status.
        if (response.getStatus() < 200 || response.getStatus() >= 300) {
            return response;
        }

        Envelope.Response envelope;
        try {
            envelope = mConverter.fromBody(response.getBody());
        } catch (ConversionException e) {
            // A malformed envelope surfaces as EnvelopeException, with the conversion error kept
            // as its cause.
            throw new EnvelopeException("Unable to read the VAAR envelope", e);
        }
        if (envelope == null) {
            throw new EnvelopeException("Response without a VAAR envelope");
        }
        // Example: an envelope status of 2 throws VaarException(2) even though the HTTP status was
        // 2xx.
        if (envelope.getVaarStatus() != VAAR_STATUS_OK) {
            throw new VaarException(envelope.getVaarStatus());
        }

        List<Header> headers = EnvelopeUtils.toRetrofitHeaders(envelope.getHeadersList());
        // The URL, HTTP status and reason come from the outer response, while the headers, content
        // type and body come from the envelope, so callers see the unwrapped payload.
        return new Response(response.getUrl(), response.getStatus(), response.getReason(), headers,
                new TypedByteArray(EnvelopeUtils.getPayloadContentType(envelope.getHeadersList()),
                        envelope.getPayload().toByteArray()));
    }
}
