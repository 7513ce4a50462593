package com.avast.android.vaar.envelope;

import android.support.annotation.Nullable;

import com.avast.vaar.proto.Envelope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnvelopeUtils {

    /**
     * Wraps headers from map to a list of {@link com.avast.vaar.proto.Envelope.Header}
     *
     * @param headersMap message headers as a map Map<String, String>
     *
     * @return a List<Envelope.Header>
     */
    public static List<Envelope.Header> toEnvelopeHeaders(@Nullable Map<String, String> headersMap) {
        // Always returns a new mutable list, empty for a null map, because callers may add a
        // content-type header to it.
        List<Envelope.Header> headers = new ArrayList<>();

        if (headersMap == null) {
            return headers;
        }

        final Set<Map.Entry<String, String>> entries = headersMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            headers.add(Envelope.Header.newBuilder()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build());
        }

        return headers;
    }

    /**
     * Retrieves payload header with {@code Content-Type} key.
     *
     * @param headersList a list of {@link com.avast.vaar.proto.Envelope.Header} protobuf objects,
     * @return value of {@link com.avast.vaar.proto.Envelope.Header} which key equals to {@code Content-Type}.
     * If key could not be found, default value is returned.
     */
    public static String getPayloadContentType(@Nullable List<Envelope.Header> headersList) {
        if (headersList == null) {
            return "application/octet-stream";
        }

        // The key match is case-sensitive and returns the first match. Both a null list and a
        // missing key give octet-stream.
        for (Envelope.Header header : headersList) {
            if ("Content-Type".equals(header.getKey())) {
                return header.getValue();
            }
        }
        return "application/octet-stream";
    }

    /**
     * Builds a Content-Type header and falls back to octet-stream when the type is null.
     */
    public static Envelope.Header getEnvelopeHeaderFromMimeType(@Nullable String mimeType) {
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }

        return Envelope.Header.newBuilder()
                .setKey("Content-Type")
                .setValue(mimeType)
                .build();
    }
}
