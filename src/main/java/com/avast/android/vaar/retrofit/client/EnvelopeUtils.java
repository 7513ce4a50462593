/*
 * Converts header lists between the Retrofit and protobuf Envelope forms. It also reads or builds
 * the Content-Type header, falling back to application/octet-stream when none is given.
 */
package com.avast.android.vaar.retrofit.client;

import com.avast.vaar.proto.Envelope;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * Utils for handling Envelope
 */
public class EnvelopeUtils {

    public static List<Header> toRetrofitHeaders(List<Envelope.Header> protoBufHeaders) {
        // A null input yields an empty list, and the order of headers is preserved.
        List<Header> result = new ArrayList<Header>();
        if (protoBufHeaders != null) {
            for (Envelope.Header h : protoBufHeaders) {
                result.add(new Header(h.getKey(), h.getValue()));
            }
        }

        return result;
    }

    public static List<Envelope.Header> toEnvelopeHeaders(List<Header> headers) {
        // Returns a new mutable list, so callers such as VaarConverter can append to it.
        List<Envelope.Header> result = new ArrayList<Envelope.Header>();
        if (headers != null) {
            for (Header h : headers) {
                Envelope.Header header = Envelope.Header.newBuilder()
                        .setKey(h.getName())
                        .setValue(h.getValue())
                        .build();

                result.add(header);
            }
        }

        return result;
    }

    public static String getPayloadContentType(List<Envelope.Header> headers) {
        if (headers == null) {
            return "application/octet-stream";
        }

        // The key match is case-sensitive and the first Content-Type found wins. A header named
        // content-type is skipped and gives the default.
        for (Envelope.Header header : headers) {
            if ("Content-Type".equals(header.getKey())) {
                return header.getValue();
            }
        }

        return "application/octet-stream";
    }

    public static Envelope.Header getEnvelopeHeaderFromMimeType(String typedBodyMimeType) {
        if (typedBodyMimeType == null) {
            // A body with no mime type is labeled as raw bytes.
            typedBodyMimeType = "application/octet-stream";
        }
        return Envelope.Header.newBuilder()
                .setKey("Content-Type")
                .setValue(typedBodyMimeType)
                .build();
    }
}
