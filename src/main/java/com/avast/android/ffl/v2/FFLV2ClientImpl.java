/*
 * Wraps a Retrofit client so that each request is sent under FFL version 2. The request body is
 * encrypted with a fresh TEK, the TEK is encrypted with the stored client key and the request
 * time, and the reply is decrypted with the same key and time. Registration and key renewal post
 * protobuf messages straight to the auth server and save the returned identity and key in
 * AuthStorage, which also keeps the offset to server time. The root ID must be registered before
 * the app ID, and execute needs both, with the app ID a descendant of the root ID. The
 * useRootClientId flag chooses which key and identity requests and renewal use.
 */
package com.avast.android.ffl.v2;

import com.avast.android.ffl.AbstractFFLClient;
import com.avast.android.ffl.EncryptionException;
import com.avast.android.ffl.Hex;
import com.avast.android.ffl.KeyExpiredException;
import com.avast.android.ffl.LoggingProvider;
import com.avast.android.ffl.NonFFLResponseException;
import com.avast.android.ffl.RegistrationException;
import com.avast.crypto.FFLSpec;
import com.avast.crypto.KeyUtilityException;
import com.avast.crypto.PayloadException;
import com.avast.crypto.SymKeyUtility;
import com.avast.ffl.auth.proto.AuthProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.codec.binary.Base64;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Provides a way to communicate with services encrypted by FFL version 2.
 */
public class FFLV2ClientImpl extends AbstractFFLClient implements FFLV2Client {

    // general FFL
    private final AuthStorage authStorage;
    /**
     * Built lazily by now() from the stored offset and replaced by updateClock; the
     * AtomicReference makes a replacement visible to other threads.
     */
    private final AtomicReference<AuthClock> clockRef = new AtomicReference<AuthClock>();
    /**
     * Sent as the identity field in every registration and next-key request.
     */
    private final AuthProto.Identity appIdentity;

    // if we should use root client ID instead of app client ID for creating requests
    private final boolean useRootClientId;

    public FFLV2ClientImpl(Client wrappedClient, LoggingProvider log, AuthStorage authStorage,
                           AuthProto.Identity appIdentity, String authServer) {
        // useRootClientId defaults to false, so requests and key renewal use the app slot in
        // storage.
        this(wrappedClient, log, authStorage, appIdentity, authServer, false);
    }

    public FFLV2ClientImpl(Client wrappedClient, LoggingProvider log, AuthStorage authStorage, AuthProto.Identity appIdentity, String authServer, boolean useRootClientId) {
        super(wrappedClient, log, authServer);
        this.authStorage = authStorage;
        this.appIdentity = appIdentity;
        this.useRootClientId = useRootClientId;
    }

    @Override
    public boolean hasRootClientId() throws IOException {
        // Only the root identity is checked; a stored root key is not required.
        return authStorage.loadRootClientId() != null;
    }

    @Override
    public void registerRootClientId() throws IOException {
        register(null);
    }

    @Override
    public boolean hasAppClientId() throws IOException {
        // Both the app identity and the app key must be stored for this to return true.
        return authStorage.loadAppClientId() != null && authStorage.loadAppKey() != null;
    }

    @Override
    public void registerAppClientId() throws IOException {
        // The root identity is sent as the parent; execute later requires the returned app ID to
        // be a descendant of it.
        ClientIdentity parent = authStorage.loadRootClientId();
        if (parent == null) {
            throw new IllegalStateException("Root client id must be registered before registering app client id.");
        }
        register(parent);
    }

    @Override
    public void requestNextKey() throws IOException {
        // Key and identity come from the root or the app slot, as useRootClientId selects.
        ClientKey key = loadKey();
        ClientIdentity identity = loadIdentity();

        if (key == null || identity == null) {
            throw new IllegalStateException("App client is not registered with auth server");
        }

        // store the key with incremented version before requesting the next one
        storeKey(new ClientKey(key.getId(), key.getKey(), key.getVersion() + 1, key.getExpiration() ));

        // The request carries the version as it was loaded, not the incremented one. Example:
        // stored version 4 is saved as 5, the request sends 4, and on success the server's key
        // replaces it; if the request throws, version 5 stays stored.
        requestNextKey(identity, key);
    }

    @Override
    public Response execute(Request request) throws IOException, KeyExpiredException {
        // Both IDs must be registered even when useRootClientId is set; a missing ID is thrown as
        // IllegalStateException, not as IOException.
        ClientIdentity rootId = authStorage.loadRootClientId();
        if (rootId == null) {
            throw new IllegalStateException("Root Client ID not registered");
        }
        ClientIdentity appId = authStorage.loadAppClientId();
        if (appId == null) {
            throw new IllegalStateException("App Client ID not registered");
        }
        // Example: root ID "AB" with app ID "AB9" passes; an app ID that does not extend the root
        // ID fails here before any network call.
        if (! appId.isDescendantOf(rootId)) {
            throw new AppClientIdMismatchException("App Client ID is not derived from root Client ID");
        }
        return executeWithKey(request, loadKey());
    }

    /**
     * Protected so a subclass can replace the endpoint; the URL is rebuilt from authServer on each
     * call.
     */
    protected String registerUrl() {
        return "https://" + authServer + "/V2/REG";
    }

    protected String nextKeyUrl() {
        return "https://" + authServer + "/V2/KEY";
    }

    /**
     * Registers a root client when parent is null and an app client otherwise. A new random CIGT
     * is sent with appIdentity, plus the parent's ID and CIGT for an app client. The returned
     * client ID is stored with that CIGT and the returned key.
     */
    private void register(final ClientIdentity parent) throws IOException {
        ByteString cigt = generateCigt();
        AuthProto.FFLAuthRegistrationRequest.Builder requestBuilder = AuthProto.FFLAuthRegistrationRequest.newBuilder()
                .setClientIdGenerationToken(cigt)
                .setIdentity(appIdentity);
        if (parent != null) {
            requestBuilder.setParent(
                    AuthProto.FFLAuthRegistrationRequest.Parent.newBuilder()
                            .setClientId(parent.getClientId())
                            .setClientIdGenerationToken(parent.getClientIdGenerationToken())
            );
        }
        // Serialized once, so length() and writeTo() report and write the same bytes.
        final byte[] registerReq = requestBuilder.build().toByteArray();
        Response registerResp = wrappedClient.execute(
                new Request("POST", registerUrl(), null, new TypedOutput() {
                    @Override
                    public String mimeType() {
                        return "application/octet-stream";
                    } // we don't care, payload is GPB message

                    @Override
                    public long length() {
                        return registerReq.length;
                    }

                    @Override
                    public void writeTo(OutputStream out) throws IOException {
                        out.write(registerReq);
                    }

                    @Override
                    public String fileName() {
                        return null;
                    } // don't have file name
                }));
        // Any status other than 200 fails before the body is read, and nothing is stored.
        if (registerResp.getStatus() != HttpURLConnection.HTTP_OK) {
            throw new RegistrationException("Return code of AUTH service should be 200, is " + registerResp.getStatus());
        }

        AuthProto.FFLAuthRegistrationResponse auth;
        try {
            // A body that cannot be parsed is wrapped in RegistrationException; other IOExceptions
            // from reading the stream pass through unchanged.
            auth = AuthProto.FFLAuthRegistrationResponse.parseFrom(registerResp.getBody().in());
        } catch (InvalidProtocolBufferException e) {
            throw new RegistrationException(e, "Could not parse registration GPB response");
        }

        // Expiration is in epoch milliseconds; the Calendar is used only to format it for the log,
        // in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(auth.getKeyExpiration());

        final String clientTypeStr = (parent != null) ? "app" : "root";

        log.info("Registered as %s Client ID %s with CIGT %s",
                clientTypeStr,
                auth.getClientId(),
                Hex.encodeHexString(cigt.toByteArray()));

        log.info("Received new AUTH key ID %s, version %s, expiration %s",
                Hex.encodeHexString(auth.getKeyId().toByteArray()),
                auth.getKeyVersion(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(cal.getTime()));

        // store CIGT, Client ID and key
        ClientIdentity identity = new ClientIdentity(cigt, auth.getClientId());
        ClientKey key = new ClientKey(auth.getKeyId(), auth.getKey(), auth.getKeyVersion(), auth.getKeyExpiration());

        // Storage is written last, so a failure at any earlier step leaves the previously stored
        // identity and key as they were.
        if (parent != null)
            authStorage.storeAppClientId(identity, key);
        else
            authStorage.storeRootClientId(identity, key);
    }

    /**
     * Retries once. If the server answers 443, its time is saved as the new clock offset and the
     * request is encrypted again with the corrected time. A second 443 propagates as
     * InvalidRequestTimeException.
     */
    private Response executeWithKey(Request request, ClientKey key) throws IOException {
        try {
            long requestTime = now();

            return executeWithKeyAndRequestTime(request, key, requestTime);

        } catch (InvalidRequestTimeException e) {
            log.info("Server rejected request due to invalid time. Updating offset to server time " +
                    "(%s)", e.getServerTime());
            updateClock(e.getServerTime());
            return executeWithKeyAndRequestTime(request, key, now());
        }
    }

    /**
     * The same requestTime goes into encrypting the TEK and decrypting the response TEK, so one
     * value must serve both the request and its reply.
     */
    private Response executeWithKeyAndRequestTime(Request request, ClientKey key, final long requestTime) throws IOException {
        try {
            final TypedOutput payload = request.getBody();
            List<Header> headers = new ArrayList<Header>(request.getHeaders());

            // The client ID is loaded here rather than passed in, so it follows useRootClientId
            // just as the key does.
            final String clientId = loadIdentity().getClientId();

            // generate TEK
            byte[] tek = SymKeyUtility.generateTEK();

            // encrypt TEK with the client key
            byte[] etek = SymKeyUtility.encryptTEK(tek, key.getKey().toByteArray(), requestTime, FFLSpec.V2.threadLocalHmac());

            // encrypt the payload
            byte[] payloadPlain = null;
            if (payload != null) {
                // The length is cast to int, so the buffer sizing assumes the body fits in an int;
                // an unknown length of -1 falls back to the default size.
                long length = payload.length();
                ByteArrayOutputStream output = length >= 0
                        ? new ByteArrayOutputStream((int) length) : new ByteArrayOutputStream();
                // The original body is written into memory once; that plaintext is what gets
                // encrypted.
                payload.writeTo(output);
                payloadPlain = output.toByteArray();
            }
            byte[] payloadEnc = null;
            // An absent or empty body is not encrypted; it becomes zero bytes.
            if (payloadPlain != null && payloadPlain.length > 0) {
                payloadEnc = FFLSpec.V2.cryptoHelper().encrypt(payloadPlain, tek);
            } else payloadEnc = new byte[0];

            // add FFL headers for single key
            headers.add(new Header("Content-Encoding", "x-ffl"));
            headers.add(new Header("X-AVAST-FFL-Version", "2"));
            headers.add(new Header("X-AVAST-FFL-Mode", "SFSR"));
            // Sent as a decimal string; it is the same value that went into the ETEK.
            headers.add(new Header("X-AVAST-Request-Time", Long.toString(requestTime)));
            // The client ID is only URL-encoded; the key ID and ETEK are Base64-encoded and then
            // URL-encoded by encodeBinary. The "-0" suffix indexes the single recipient.
            headers.add(new Header("X-AVAST-Client-Id-0", encodeString(clientId)));
            headers.add(new Header("X-AVAST-Key-Id-0", encodeBinary(key.getId().toByteArray())));
            headers.add(new Header("X-AVAST-ETEK-0", encodeBinary(etek)));

            final byte[] encryptedPayloadFinal = payloadEnc;
            // When the original request has no body, the encrypted request has none either, even
            // though payloadEnc holds an empty array.
            final Request encRequest = new Request(request.getMethod(), request.getUrl(), headers,
                    payload == null ? null : new TypedOutput() {
                        @Override
                        public String mimeType() {
                            return payload.mimeType();
                        }

                        @Override
                        public long length() {
                            // Reports the encrypted length, not the plaintext length of the
                            // original body.
                            return encryptedPayload.length;
                        }

                        @Override
                        public void writeTo(OutputStream out) throws IOException {
                            out.write(encryptedPayload);
                        }

                        @Override
                        public String fileName() {
                            return payload.fileName();
                        }

                        private final byte[] encryptedPayload = encryptedPayloadFinal;
                    });


            Response recvResp = wrappedClient.execute(encRequest);

            final TypedInput recvRespBody = recvResp.getBody();
            log.debug("Received response with status " + recvResp.getStatus() + "(" + recvResp.getReason() + ") and payload size " + (recvRespBody != null ? recvRespBody.length() : 0));

            // 442 is checked before the ETEK header is read, so an expired key comes up as
            // KeyExpiredException whatever headers the reply has.
            if (recvResp.getStatus() == 442) {
                throw new KeyExpiredException("Status code 442 from server");
            }

            // decipher the payload
            byte[] tek2 = SymKeyUtility.decryptTEK(getEtekFromHeaders(recvResp), key.getKey().toByteArray(), requestTime, FFLSpec.V2.threadLocalHmac());
            // Decrypts with the TEK taken from the response header; a response without a body
            // gives an empty result.
            byte[] recvResult = recvRespBody != null ?
                    FFLSpec.V2.cryptoHelper().decrypt(readBytes(recvRespBody.in()), tek2) : new byte[0];

            // 443 is handled only after decryption, because its body holds the server time,
            // encrypted like any other payload.
            if (recvResp.getStatus() == 443) {
                long serverTime = getServerTimeFromBody(recvResult);
                throw new InvalidRequestTimeException(serverTime);
            }

            final byte[] recvResultFinal = recvResult;
            // Keeps the original status, reason and headers but serves the decrypted bytes, so
            // callers read plaintext.
            return new Response(recvResp.getUrl(), recvResp.getStatus(), recvResp.getReason(), recvResp.getHeaders(), new TypedInput() {
                @Override
                public String mimeType() {
                    return recvRespBody != null ? recvRespBody.mimeType() : "application/octet-stream";
                }

                @Override
                public long length() {
                    return recvResultFinal.length;
                }

                @Override
                public InputStream in() throws IOException {
                    return new ByteArrayInputStream(recvResultFinal);
                }
            });

        } catch (KeyUtilityException e) {
            // Each crypto library failure becomes EncryptionException, an IOException, so it fits
            // the throws clause of execute.
            throw new EncryptionException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptionException(e);
        } catch (InvalidKeyException e) {
            throw new EncryptionException(e);
        } catch (PayloadException e) {
            throw new EncryptionException(e);
        }
    }

    private ByteString generateCigt() {
        // A new 32-byte random token is made for each registration, root and app alike.
        SecureRandom sr = new SecureRandom();
        byte[] cigt = new byte[32];
        sr.nextBytes(cigt);
        return ByteString.copyFrom(cigt);
    }

    /**
     * On first use the clock is built from the stored offset and cached; the result is epoch
     * milliseconds adjusted toward server time.
     */
    private long now() throws IOException {
        AuthClock clock = clockRef.get();
        if (clock == null) {
            clock = new DefaultClock(authStorage.loadTimeOffset());
            clockRef.set(clock);
        }
        return clock.now();
    }

    private void updateClock(long serverTime) throws IOException {
        // The offset is saved before the cached clock is replaced, so a later instance reading
        // storage starts from the corrected time.
        long offset = DefaultClock.offsetFromServerTime(serverTime);
        authStorage.storeTimeOffset(offset);
        DefaultClock clock = new DefaultClock(offset);
        clockRef.set(clock);
    }

    /**
     * Sends the identity's CIGT and ID, with lastKey's version as the previous version, then
     * stores and returns the key from the response.
     */
    private ClientKey requestNextKey(ClientIdentity parent, ClientKey lastKey) throws IOException {
        AuthProto.FFLAuthGenerateKeyRequest.Builder requestBuilder = AuthProto.FFLAuthGenerateKeyRequest.newBuilder()
                .setClientIdGenerationToken(parent.getClientIdGenerationToken())
                .setClientId(parent.getClientId())
                .setPreviousKeyVersion(lastKey.getVersion())
                .setIdentity(appIdentity);

        final byte[] nextKeyReq = requestBuilder.build().toByteArray();
        Response nextKeyResp = wrappedClient.execute(
                new Request("POST", nextKeyUrl(), null, new TypedOutput() {
                    @Override
                    public String mimeType() {
                        return "application/octet-stream";
                    } // we don't care, payload is GPB message

                    @Override
                    public long length() {
                        return nextKeyReq.length;
                    }

                    @Override
                    public void writeTo(OutputStream out) throws IOException {
                        out.write(nextKeyReq);
                    }

                    @Override
                    public String fileName() {
                        return null;
                    } // don't have file name
                }));


        // 409 means that previous version was already used. It is reported apart from other
        // non-200 statuses, and nothing is stored in either case.
        if (nextKeyResp.getStatus() == 409) {
            throw new KeyVersionConflictException("Conflict when requesting new key with previous version: " + lastKey.getVersion());
        } else if (nextKeyResp.getStatus() != HttpURLConnection.HTTP_OK) {
            throw new GenerateKeyException("Return code of AUTH service should be 200, is " + nextKeyResp.getStatus());
        }

        AuthProto.FFLAuthGenerateKeyResponse response;
        try {
            response = AuthProto.FFLAuthGenerateKeyResponse.parseFrom(nextKeyResp.getBody().in());
        } catch (InvalidProtocolBufferException e) {
            throw new GenerateKeyException("Could not parse generate key GPB response", e);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(response.getKeyExpiration());

        log.info("Received new AUTH key ID %s, version %s, expiration %s",
                Hex.encodeHexString(response.getKeyId().toByteArray()),
                response.getKeyVersion(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(cal.getTime()));

        // The stored version comes from the server, replacing the version that was incremented
        // locally.
        ClientKey newKey = new ClientKey(response.getKeyId(), response.getKey(), response.getKeyVersion(), response.getKeyExpiration());
        // store the new key
        storeKey(newKey);

        return newKey;
    }

    private String encodeString(String input) throws UnsupportedEncodingException {
        // URL-encodes as UTF-8 so values can be put in HTTP header values.
        return URLEncoder.encode(input, "UTF-8");
    }

    private String decodeString(String input) throws UnsupportedEncodingException {
        return URLDecoder.decode(input, "UTF-8");
    }

    private byte[] decodeBinary(String input) throws UnsupportedEncodingException {
        // Reverses encodeBinary: URL-decode, then Base64-decode. Example: bytes 0xFB 0xFF give
        // Base64 "+/8=" and header text "%2B%2F8%3D".
        return Base64.decodeBase64(decodeString(input).getBytes("UTF-8"));
    }

    private String encodeBinary(byte[] input) throws UnsupportedEncodingException {
        return encodeString(new String(Base64.encodeBase64(input), "UTF-8"));
    }

    private byte[] getEtekFromHeaders(Response resp) throws EncryptionException, UnsupportedEncodingException, NonFFLResponseException {
        String version = null, mode = null;
        String etek = null;
        // Header names are matched case-insensitively; if a header appears more than once, the
        // last value wins.
        for (Header h : resp.getHeaders()) {
            if ("X-AVAST-FFL-Version".equalsIgnoreCase(h.getName())) {
                version = h.getValue();
            } else if ("X-AVAST-FFL-Mode".equalsIgnoreCase(h.getName())) {
                mode = h.getValue();
            } else if ("X-AVAST-ETEK-0".equalsIgnoreCase(h.getName())) {
                etek = h.getValue();
            }
        }

        // The version must be exactly "2". SFSR is accepted silently and SFMR with a warning; any
        // other mode, or no mode at all, fails.
        if (!"2".equals(version)) {
            throw new NonFFLResponseException("Invalid FFL version in server response: " + version, resp);
        } else if ("SFSR".equals(mode)) {
            ; // everything alright
        } else if ("SFMR".equals(mode)) {
            // only the first ETEK is used
            log.warn("Ignoring all but the first recipient in SFMR mode");
        } else throw new EncryptionException("Invalid FFL mode in server response: " + mode);

        // Checked only after version and mode, so a non-FFL reply is reported as
        // NonFFLResponseException rather than a missing ETEK.
        if (etek == null) {
            throw new EncryptionException("Missing ETEK in server response");
        }
        return decodeBinary(etek);
    }

    private long getServerTimeFromBody(byte[] body) throws IOException {
        // The decrypted 443 body must be decimal epoch milliseconds in UTF-8; anything else, even
        // with surrounding whitespace, fails to parse.
        String s = new String(body, "UTF-8");
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException ex) {
            throw new EncryptionException(ex, "Cannot parse server time from respnse");
        }
    }

    private ClientKey loadKey() throws IOException {
        // useRootClientId is read only in loadKey, loadIdentity and storeKey; each picks the root
        // or app slot in storage.
        return useRootClientId ? authStorage.loadRootKey() : authStorage.loadAppKey();
    }

    private ClientIdentity loadIdentity() throws IOException {
        return useRootClientId ? authStorage.loadRootClientId() : authStorage.loadAppClientId();
    }

    private void storeKey(ClientKey key) throws IOException {
        if (useRootClientId) {
            authStorage.storeNewRootKey(key);
        } else {
            authStorage.storeNewAppKey(key);
        }
    }
}
