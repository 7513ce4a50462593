package com.avast.android.vaar.envelope;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.vaar.proto.Envelope;

import java.io.InputStream;
import java.util.Map;

/**
 * This interface handles converting data from/to the VAAR envelope format.
 *
 * <h3>Thread safety</h3>
 *
 * Implementations of this interface have to be thread safe.
 */
public interface EnvelopeConverter {

    /**
     * Wraps given byte array payload into a serialized {@link com.avast.vaar.proto.Envelope.Request}.
     *
     * @param payload message payload converted to byte array,
     * @param contentType an HTTP Content-Type of the message.
     * @param headersMap initial headers of a VAAR message.
     *
     * @return the serialized VAAR Request protocol buffer together with its content type.
     */
    @NonNull TypedContent wrapToEnvelope(@Nullable byte[] payload, @Nullable String contentType, @Nullable Map<String, String> headersMap);

    /**
     * Parses {@link com.avast.vaar.proto.Envelope.Response} from an input stream of bytes.
     *
     * @param responseBytesStream a VAAR Response as an input stream of bytes.
     * @param contentType an HTTP Content-Type of the VAAR Response message.
     *
     * @return a {@link com.avast.vaar.proto.Envelope.Response} protocol buffer instance retrieved from byte stream.
     */
    @Nullable Envelope.Response parseEnvelope(@Nullable InputStream responseBytesStream, @Nullable String contentType) throws EnvelopeConversionException;

    /**
     * A checked exception that is local to the converter. Its constructors are package-private, so
     * only code in this package can throw it.
     */
    final class EnvelopeConversionException extends Exception {

        EnvelopeConversionException(String message) {
            super(message);
        }

        EnvelopeConversionException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
