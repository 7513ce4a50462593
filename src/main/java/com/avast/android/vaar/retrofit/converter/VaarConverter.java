/*
 * Implements the envelope contract with protobuf. fromBody parses an octet-stream body into
 * Envelope.Response. toBody buffers the outgoing body, adds its Content-Type to the caller's
 * headers and serializes an Envelope.Request stamped with the configured version.
 */
package com.avast.android.vaar.retrofit.converter;

import com.avast.android.vaar.retrofit.client.EnvelopeUtils;
import com.avast.vaar.proto.Envelope;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import retrofit.client.Header;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Vaar envelope converter
 */
public class VaarConverter implements EnvelopeConverter {

    /**
     * Version set on every request envelope that toBody builds.
     */
    private final Envelope.Version mVersion;

    public VaarConverter(Envelope.Version vaarVersion) {
        this.mVersion = vaarVersion;
    }

    @Override
    public Envelope.Response fromBody(TypedInput body) throws ConversionException {
        if (body == null) {
            // nothing for us to do
            return null;
        }

        String mimeType = body.mimeType();
        String protoBufClassName = Envelope.Response.class.getName();

        // The mime type must equal application/octet-stream exactly, so a value with parameters
        // appended is rejected.
        if (!"application/octet-stream".equals(mimeType)) {
            throw new ConversionException("Response content type was not a proto: " + mimeType);
        }

        try {

            // parseFrom is looked up by reflection and invoked statically, reading straight from
            // the body stream.
            Method parseMethod = Envelope.Response.class.getMethod("parseFrom", InputStream.class);
            return (Envelope.Response) parseMethod.invoke(null, body.in());

        } catch (InvocationTargetException e) {
            // An exception thrown inside parseFrom arrives wrapped and is reported as a conversion
            // failure, with that exception as the cause.
            throw new ConversionException(protoBufClassName + ".parseFrom() failed", e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Expected a protobuf message but was " + protoBufClassName, e);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (IOException e) {
            // Raised when opening the body stream fails.
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(TypedOutput output, List<Header> vaarHeaders) throws IOException {
        byte[] payload;
        if (output != null) {
            // Preallocates from the declared length; an unknown length of -1 falls back to the
            // default size.
            long length = output.length();
            ByteArrayOutputStream baos = length >= 0
                    ? new ByteArrayOutputStream((int) length) : new ByteArrayOutputStream();
            output.writeTo(baos);
            payload = baos.toByteArray();
        } else {
            // With no body the payload is empty, and no Content-Type header is added below.
            payload = new byte[0];
        }

        ByteString content = ByteString.copyFrom(payload);

        List<Envelope.Header> headers = EnvelopeUtils.toEnvelopeHeaders(vaarHeaders);
        // The body's Content-Type goes after the caller's headers, so a Content-Type supplied by
        // the caller is the one getPayloadContentType finds first.
        if (output != null) {
            Envelope.Header typedHeader = EnvelopeUtils.getEnvelopeHeaderFromMimeType(output.mimeType());
            headers.add(typedHeader);
        }

        byte[] envelope = Envelope.Request.newBuilder()
                .setPayload(content)
                .setVersion(mVersion)
                .addAllHeaders(headers)
                .build()
                .toByteArray();

        // The serialized envelope itself is always sent as octet-stream, whatever the inner
        // payload's type.
        return new TypedByteArray("application/octet-stream", envelope);
    }
}
