/*
 * Wraps another Retrofit Client so that each request and response body is encrypted with a key
 * derived from an AUTH key and a per-request sequence number. execute gets the AUTH key through
 * loadKey, which reuses the one in KeyStorage or, near expiry, registers for a new one with
 * requestNewKey and extractAuthKey. It then encrypts the body, adds the sequence number and key ID
 * as headers, sends the request through the wrapped client and decrypts the reply with the same
 * derived key. The two atomic counters are shared by all calls on one instance.
 */
package com.avast.android.ffl.v1;

import com.avast.android.ffl.AbstractFFLClient;
import com.avast.android.ffl.EncryptionException;
import com.avast.android.ffl.Hex;
import com.avast.android.ffl.LoggingProvider;
import com.avast.android.ffl.RegistrationException;
import com.avast.crypto.FFLSpec;
import com.avast.crypto.KeyUtilityException;
import com.avast.crypto.PayloadException;
import com.avast.ffl.v1.proto.FFLV1Proto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * HTTP client for FFL V1 protocol endpoints.
 * <p/>
 * Request bodies are encrypted and response bodies decrypted with a key derived
 * from the AUTH key and a per-request sequence number.
 */
public class FFLV1Client extends AbstractFFLClient implements Client {

    /**
     * Seeded randomly so message IDs from different instances are unlikely to collide;
     * incrementAndGet wraps on long overflow.
     */
    protected final AtomicLong messageIdCounter = new AtomicLong(new Random().nextLong());
    /**
     * Seeded with the current time in milliseconds and bumped once per request, so sequence
     * numbers grow with each request on one instance.
     */
    protected final AtomicLong sequenceNumberCounter = new AtomicLong(System.currentTimeMillis());

    protected final KeyStorage keyStorage;
    protected final FFLV1Proto.Identity identity;

    /**
     * Initializes new instance of {@link com.avast.android.ffl.v1.FFLV1Client}
     *
     * @param wrappedClient {@link retrofit.client.Client} which will be used to send the requests
     * @param keyStorage    {@link com.avast.android.ffl.v1.KeyStorage} for holding the AUTH key
     * @param identity      {@link com.avast.ffl.v1.proto.FFLV1Proto.Identity} of the client
     * @param authServer    domain of the AUTH server
     * @param logger        {@link com.avast.android.ffl.LoggingProvider} which will be used for logging events
     */
    public FFLV1Client(
            Client wrappedClient,
            KeyStorage keyStorage,
            FFLV1Proto.Identity identity,
            String authServer,
            LoggingProvider logger) {

        super(wrappedClient, logger, authServer);

        this.keyStorage = keyStorage;
        this.identity = identity;
    }

    @Override
    public Response execute(Request request) throws IOException {
        Response response = null;

        try {
            // Encrypt the request
            TypedOutput originalRequestBody = request.getBody();

            // Taken before the key is loaded, so each call uses up one number even if it fails
            // later.
            long sequenceNumber = newSequenceNumber();
            AuthKey authKey = loadKey();
            // Copied so the headers added below don't change the caller's request.
            List<Header> headers = new ArrayList<>(request.getHeaders());

            // Derived from the AUTH key bytes and this request's sequence number; the same derived
            // key decrypts the response below.
            byte[] derivedKey = FFLSpec.V1
                    .cryptoHelper()
                    .deriveKey(authKey.getKey().toByteArray(), sequenceNumber);

            byte[] encryptedRequestBody = null;

            // The whole body is buffered in memory; its reported length only sizes the buffer.
            if (originalRequestBody != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream((int) originalRequestBody.length());
                originalRequestBody.writeTo(output);
                encryptedRequestBody = output.toByteArray();
            } else {
                encryptedRequestBody = new byte[0];
            }

            // An empty or absent body is not encrypted and stays zero bytes.
            if (encryptedRequestBody != null && encryptedRequestBody.length > 0) {
                encryptedRequestBody =
                        FFLSpec.V1.cryptoHelper()
                                .encrypt(encryptedRequestBody, derivedKey);

            } else encryptedRequestBody = new byte[0];

            final byte[] encryptedBody = encryptedRequestBody;

            headers.add(new Header(
                    "X-AVAST-SeqNum",
                    String.valueOf(sequenceNumber)));

            headers.add(new Header(
                    "X-AVAST-KeyId",
                    Hex.encodeHexString(authKey.getId().toByteArray())));

            // The rebuilt request keeps the method and URL. A null body stays null; otherwise the
            // wrapper keeps the original file name and MIME type but reports and writes the
            // encrypted bytes.
            request = new Request(
                    request.getMethod(),
                    request.getUrl(),
                    headers,
                    originalRequestBody != null ? new TypedOutput() {
                        final byte[] encrypted = encryptedBody;

                        @Override
                        public String fileName() {
                            return originalRequestBody.fileName();
                        }

                        @Override
                        public String mimeType() {
                            return originalRequestBody.mimeType();
                        }

                        @Override
                        public long length() {
                            return encrypted.length;
                        }

                        @Override
                        public void writeTo(OutputStream output) throws IOException {
                            output.write(encrypted);
                        }
                    } : null);

            // Execute the request
            response = wrappedClient.execute(request);

            // Decrypt the response
            TypedInput originalResponseBody = response.getBody();

            log.debug("Received response with status " + response.getStatus() + "(" + response.getReason()
                    + ") and payload size " + originalResponseBody.length());

            byte[]originalBytes = readBytes(originalResponseBody.in());
            // Every response is decrypted here, whatever its status, with the key derived for this
            // call.
            byte[] decryptedResponseBody = FFLSpec.V1.cryptoHelper().decrypt(originalBytes, derivedKey);

            // replace original body stream with decrypted
            response = new Response(
                    response.getUrl(),
                    response.getStatus(),
                    response.getReason(),
                    response.getHeaders(),
                    new TypedInput() {
                        final byte[] decrypted = decryptedResponseBody;

                        @Override
                        public String mimeType() {
                            return originalResponseBody.mimeType();
                        }

                        @Override
                        public long length() {
                            return decrypted.length;
                        }

                        @Override
                        public InputStream in() throws IOException {
                            return new ByteArrayInputStream(decrypted);
                        }
                    });

        } catch (KeyUtilityException
                | NoSuchAlgorithmException
                | InvalidKeyException
                | PayloadException e) {

            // Failures in key derivation, encryption or decryption are all reported as
            // EncryptionException.
            throw new EncryptionException(e);
        }

        return response;
    }

    private AuthKey loadKey() throws RegistrationException {
        try {
            AuthKey authKey;

            // Negative times are clamped to 0 before converting, and the conversion truncates to
            // whole seconds.
            long secondsToExpiration = TimeUnit.SECONDS.convert(
                    Math.max(keyStorage.getTimeToExpiration(), 0),
                    TimeUnit.MILLISECONDS);

            // Renews only when under one second remains: 999 ms gives 0 s and 0 < 30, so a new key
            // is requested; 1000 ms gives 1 s and 60 >= 30, so the stored key is used.
            if (secondsToExpiration * 60 < 30) {
                // The stored key is discarded before registering, so if registration fails,
                // storage holds no key.
                keyStorage.storeKey(null);

                log.info("AuthKey wasn't not found or is invalid, requesting a new one");
                authKey = requestNewKey();
            } else {
                authKey = keyStorage.loadKey();
            }

            return authKey;
        } catch (IOException e) {
            log.info("Error while getting auth key from storage", e);
            throw new RegistrationException(e);
        }
    }

    /**
     * Registers this client with the AUTH server. A protobuf request with the identity and a fresh
     * message ID is posted through the wrapped client directly, so it is neither encrypted nor in
     * need of a key.
     */
    AuthKey requestNewKey() throws IOException {
        final byte[] registrationPayload = FFLV1Proto.SbClientRegistrationRequest.newBuilder()
                .setIdentity(identity)
                .setMetadata(FFLV1Proto.SbMetadata.newBuilder()
                        .setMessageId(generateNextMessageId()))
                .build()
                .toByteArray();

        String sURL = "https://" + authServer + "/V1/REG";

        Request request = new Request(
                "POST",
                sURL,
                null,
                new TypedOutput() {
                    @Override
                    public String fileName() {
                        return null;
                    }

                    @Override
                    public String mimeType() {
                        return "application/octet-stream";
                    }

                    @Override
                    public long length() {
                        return registrationPayload.length;
                    }

                    @Override
                    public void writeTo(OutputStream output) throws IOException {
                        output.write(registrationPayload);
                    }
                }
        );

        Response response = wrappedClient.execute(request);

        return extractAuthKey(response);
    }

    private AuthKey extractAuthKey(Response response) throws IOException {
        // Only status 200 is accepted; any other status fails registration before the body is
        // read.
        if (response.getStatus() != 200) {
            throw new RegistrationException("Return code of AUTH service should be 200, is " + response.getStatus());
        }

        FFLV1Proto.SbClientRegistrationResponse registrationResponse = null;
        try {
            // A malformed body becomes a RegistrationException rather than a protobuf error.
            registrationResponse = FFLV1Proto.SbClientRegistrationResponse.parseFrom(response.getBody().in());
        } catch (InvalidProtocolBufferException e) {
            throw new RegistrationException(e);
        }

        // The expiration is read as epoch milliseconds, as AuthKey.isExpired also does, and logged
        // in the default time zone with a US-locale format.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(registrationResponse.getKeyExpiration());

        log.info("Received new AUTH key ID %s, expiration %s",
                Hex.encodeHexString(registrationResponse.getKeyId().toByteArray()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime()));

        AuthKey authKey = new AuthKey(
                registrationResponse.getKeyId(),
                registrationResponse.getKey(),
                registrationResponse.getKeyExpiration());

        try {
            // A failed save is only logged; the new key is still returned and used for this
            // request.
            keyStorage.storeKey(authKey);
        } catch (IOException e) {
            log.warn("Cannot save new AuthKey to storage", e);
        }

        return authKey;
    }

    private long newSequenceNumber() {
        // Atomic, so concurrent requests on one instance get distinct sequence numbers.
        return sequenceNumberCounter.incrementAndGet();
    }

    private ByteString generateNextMessageId() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(messageIdCounter.incrementAndGet());
        ((Buffer) buffer).flip();
        // The long is written as 8 big-endian bytes; flip sets the limit to 8 and the position
        // back to 0 so copyFrom reads exactly those bytes. Calling flip through Buffer binds to
        // Buffer.flip(), which exists on runtimes where ByteBuffer has no flip override of its
        // own.
        return ByteString.copyFrom(buffer);
    }
}
