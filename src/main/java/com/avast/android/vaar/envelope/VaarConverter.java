/*
 * Implements envelope conversion for one envelope version fixed at construction. wrapToEnvelope
 * packs the payload bytes, the caller's headers and an optional Content-Type header into an
 * Envelope.Request and returns its serialized bytes typed application/octet-stream. parseEnvelope
 * accepts only an application/octet-stream stream and parses it into an Envelope.Response by
 * reflection.
 */
package com.avast.android.vaar.envelope;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.vaar.proto.Envelope;
import com.google.protobuf.ByteString;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VaarConverter implements EnvelopeConverter {

    /**
     * Stamped into every request built by wrapToEnvelope.
     */
    private final Envelope.Version mVersion;

    public VaarConverter(Envelope.Version version) {
        mVersion = version;
    }

    @Nullable
    @Override
    public Envelope.Response parseEnvelope(@Nullable InputStream responseBytesStream, @Nullable String contentType) throws EnvelopeConversionException {
        // This check comes before the content type check, so a null stream returns null even when
        // contentType is wrong.
        if (responseBytesStream == null) {
            return null;
        }

        // There is no exemption for empty bodies here, and a null contentType also fails equals
        // and throws.
        if (!"application/octet-stream".equals(contentType)) {
            throw new EnvelopeConversionException("Response content type was not a proto: " + contentType);
        } else {
            try {
                Method parseFrom = Envelope.Response.class.getMethod("parseFrom", new Class[]{InputStream.class});
                return (Envelope.Response) parseFrom.invoke((Object) null, new Object[]{responseBytesStream});
            } catch (InvocationTargetException e) {
                throw new EnvelopeConversionException(Envelope.Response.class.getName() + ".parseFrom() failed", e);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("Expected a protobuf message but was " + Envelope.Response.class.getName(), e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    @NonNull
    @Override
    public TypedContent wrapToEnvelope(@Nullable byte[] payload, @Nullable String contentType, @Nullable Map<String, String> headersMap) {
        // copy bytes to keep immutability
        ByteString byteString = ByteString.copyFrom(payload != null ? Arrays.copyOf(payload, payload.length) : new byte[]{});
        // toEnvelopeHeaders always returns a new list, empty for a null map, so adding to it
        // leaves headersMap untouched.
        List<Envelope.Header> headers = EnvelopeUtils.toEnvelopeHeaders(headersMap);

        // The Content-Type header is appended after the caller's headers; if headersMap already
        // holds one, the envelope carries both, and EnvelopeUtils.getPayloadContentType returns
        // the first.
        if (contentType != null) {
            headers.add(EnvelopeUtils.getEnvelopeHeaderFromMimeType(contentType));
        }

        Envelope.Request envelopeRequestProto = Envelope.Request.newBuilder()
                .setPayload(byteString)
                .setVersion(mVersion)
                .addAllHeaders(headers)
                .build();

        // The outer body is always typed as octet-stream; the payload's own type travels only as a
        // header inside the envelope.
        final String contentTypeOctetStream = "application/octet-stream";

        return new TypedContent(contentTypeOctetStream, envelopeRequestProto.toByteArray());
    }
}
