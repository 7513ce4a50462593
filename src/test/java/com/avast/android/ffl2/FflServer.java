/*
 * Runs an in-process HTTPS server on a free loopback port, using an EC certificate made by
 * keytool, and routes each request by path. /V2/REG and /V2/KEY hand out random 32-byte keys under
 * random 16-byte ids; any other path is handled as an encrypted service call. A service call looks
 * up the key named in its key-id header and unwraps the per-request key from the ETEK header using
 * the request time. It then decrypts the body, passes it to the Service, and encrypts the answer
 * under a fresh per-request key. Tests set the public status and skew fields before a call and
 * read log and keyRequests afterwards. These fields are volatile or concurrent because handlers
 * run on a server thread, not the test's thread.
 */
package com.avast.android.ffl2;

import com.avast.crypto.FFLSpec;
import com.avast.crypto.SymKeyUtility;
import com.avast.ffl.auth.proto.AuthProto;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Loopback FFL v2 server for tests: the AUTH service (POST /V2/REG, POST /V2/KEY) and, on every
 * other path, a service whose request and response bodies are FFL encrypted (same PayloadCipher,
 * HKDF and HMAC as the client). HTTPS on 127.0.0.1 with a self-signed certificate made by the
 * JDK's keytool; {@link #client()} is an OkHttpClient that trusts it.
 */
public class FflServer implements AutoCloseable {

    /** Answers a decrypted service request with the plain response body. */
    public interface Service {
        byte[] answer(String path, byte[] plainBody) throws IOException;
    }

    /**
     * Password of both the PKCS12 store and its key entry, given to keytool and to the key manager
     * alike.
     */
    private static final String PASSWORD = "loopback";
    /**
     * Created once per JVM and shared by every server and client, so a client always trusts the
     * certificate the server presents.
     */
    private static KeyStore sKeyStore;

    /** "POST /V2/REG", "POST /V2/KEY", "POST /path 200" ... in arrival order. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Previous key versions received by /V2/KEY. */
    public final List<Long> keyRequests = new CopyOnWriteArrayList<>();
    /**
     * Any value other than 200 makes /V2/REG answer that status with an empty body.
     */
    public volatile int registrationStatus = 200;
    /**
     * Any value other than 200 makes /V2/KEY answer that status with an empty body, after the
     * previous version has been recorded.
     */
    public volatile int keyStatus = 200;
    /** Server clock minus client clock; a request time off by more than a minute gets 443. */
    public volatile long clockSkewMillis;

    private final HttpsServer mServer;
    private final Service mService;
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Key id to key for every key ever issued. Nothing is removed, so service() can still find a
     * key that has expired.
     */
    private final Map<ByteString, ByteString> mKeys = new ConcurrentHashMap<>();
    /**
     * Ids answered with 442. Only expireKeys fills this set, so keys issued afterwards stay valid.
     */
    private final Set<ByteString> mExpiredKeys = ConcurrentHashMap.newKeySet();
    /**
     * Gives each Client ID a unique numeric suffix; register is synchronized around its increment.
     */
    private int mClients;

    public FflServer(Service service) throws Exception {
        mService = service;
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD.toCharArray());
        // The server presents the loopback key pair and passes no trust managers, because clients
        // are not asked for certificates.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks a free port; host() reads back the port actually bound.
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // One handler for every path; handle dispatches on exact path matches.
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The auth host as Ffl2Config takes it (no scheme). */
    public String host() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    public String url(String path) {
        return "https://" + host() + path;
    }

    /** Every key issued so far answers 442 from now on. */
    public void expireKeys() {
        // Snapshots the ids issued so far; keys renewed or registered afterwards are not in the
        // set.
        mExpiredKeys.addAll(mKeys.keySet());
    }

    public OkHttpClient client() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        // The trust store holds only the loopback certificate, so this client accepts this
        // server's certificate and no other.
        trusted.setCertificateEntry("loopback", keyStore().getCertificate("loopback"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        return new OkHttpClient.Builder()
                .sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                .build();
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        mServer.stop(0);
    }

    /** The server's certificate, DER encoded. */
    public static byte[] certificate() throws Exception {
        return keyStore().getCertificate("loopback").getEncoded();
    }

    private static synchronized KeyStore keyStore() throws Exception {
        if (sKeyStore == null) {
            // createTempFile reserves a unique name. The empty file is deleted so that keytool
            // creates a new store at that path, and whatever is there is removed when the JVM
            // exits.
            File file = File.createTempFile("ffl-loopback", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "loopback", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            // A non-zero exit leaves sKeyStore null, so a later call tries again.
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            sKeyStore = keyStore;
        }
        return sKeyStore;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Every request is logged on arrival, including those that later fail; service() adds a
        // second entry holding the outcome.
        log.add(exchange.getRequestMethod() + " " + path);
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if ("/V2/REG".equals(path)) {
                // Auth bodies are plain protobuf messages, not FFL encrypted.
                register(exchange, AuthProto.FFLAuthRegistrationRequest.parseFrom(body));
            } else if ("/V2/KEY".equals(path)) {
                nextKey(exchange, AuthProto.FFLAuthGenerateKeyRequest.parseFrom(body));
            } else {
                service(exchange, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or crypto failure becomes an empty 500 after the stack trace is printed.
            send(exchange, 500, new byte[0]);
        }
    }

    /**
     * Synchronized so that concurrent registrations get distinct counter values.
     */
    private synchronized void register(HttpExchange exchange, AuthProto.FFLAuthRegistrationRequest request)
            throws IOException {
        if (registrationStatus != 200) {
            send(exchange, registrationStatus, new byte[0]);
            return;
        }
        // an app Client ID extends its parent's
        String clientId = (request.hasParent() ? request.getParent().getClientId() + "-app" : "root") + (++mClients);
        ByteString keyId = random(16);
        ByteString key = random(32);
        mKeys.put(keyId, key);
        send(exchange, 200, AuthProto.FFLAuthRegistrationResponse.newBuilder()
                .setClientId(clientId).setKeyId(keyId).setKey(key).setKeyVersion(1)
                .setKeyExpiration(System.currentTimeMillis() + 86_400_000L).build().toByteArray());
    }

    private void nextKey(HttpExchange exchange, AuthProto.FFLAuthGenerateKeyRequest request) throws IOException {
        // Recorded before the status check, so a refused renewal is still counted.
        keyRequests.add(request.getPreviousKeyVersion());
        if (keyStatus != 200) {
            send(exchange, keyStatus, new byte[0]);
            return;
        }
        ByteString keyId = random(16);
        ByteString key = random(32);
        mKeys.put(keyId, key);
        send(exchange, 200, AuthProto.FFLAuthGenerateKeyResponse.newBuilder()
                .setKeyId(keyId).setKey(key).setKeyVersion(request.getPreviousKeyVersion() + 1)
                .setKeyExpiration(System.currentTimeMillis() + 86_400_000L).build().toByteArray());
    }

    private void service(HttpExchange exchange, String path, byte[] body) throws Exception {
        // The client's request time in milliseconds. It is compared with the server clock and also
        // used to unwrap and wrap the per-request keys.
        long requestTime = Long.parseLong(exchange.getRequestHeaders().getFirst("X-AVAST-Request-Time"));
        // The header holds the URL-encoded Base64 of the raw key id bytes.
        ByteString keyId = ByteString.copyFrom(decodeBinary(exchange.getRequestHeaders().getFirst("X-AVAST-Key-Id-0")));
        byte[] key = mKeys.get(keyId).toByteArray();
        // Checked before any decryption, so an expired key gets an empty 442 and nothing further
        // is read.
        if (mExpiredKeys.contains(keyId)) {
            log.add(path + " 442");
            send(exchange, 442, new byte[0]);
            return;
        }
        byte[] etek = decodeBinary(exchange.getRequestHeaders().getFirst("X-AVAST-ETEK-0"));
        // The per-request key is unwrapped with the client's key and the request time through the
        // V2 HMAC.
        byte[] tek = SymKeyUtility.decryptTEK(etek, key, requestTime, FFLSpec.V2.threadLocalHmac());
        long serverTime = System.currentTimeMillis() + clockSkewMillis;
        // Up to 60,000 ms of drift is allowed either way. With clockSkewMillis at 3,600,000, a
        // request stamped with the client's clock is an hour off and gets 443.
        if (Math.abs(serverTime - requestTime) > 60_000) {
            log.add(path + " 443");
            // The 443 body is the server time as decimal text, encrypted like a normal answer so
            // the client can read and adopt it.
            sendEncrypted(exchange, 443, Long.toString(serverTime).getBytes(StandardCharsets.UTF_8), key, requestTime);
            return;
        }
        // The body is decrypted only once the key and the time have both passed.
        byte[] plain = FFLSpec.V2.cryptoHelper().decrypt(body, tek);
        log.add(path + " 200");
        sendEncrypted(exchange, 200, mService.answer(path, plain), key, requestTime);
    }

    private void sendEncrypted(HttpExchange exchange, int status, byte[] plain, byte[] key, long requestTime)
            throws Exception {
        // A fresh key for each response, wrapped with the client's key and its own request time,
        // so the client can unwrap it with values it already has.
        byte[] tek = SymKeyUtility.generateTEK();
        byte[] etek = SymKeyUtility.encryptTEK(tek, key, requestTime, FFLSpec.V2.threadLocalHmac());
        exchange.getResponseHeaders().add("X-AVAST-FFL-Version", "2");
        exchange.getResponseHeaders().add("X-AVAST-FFL-Mode", "SFSR");
        exchange.getResponseHeaders().add("X-AVAST-ETEK-0",
                URLEncoder.encode(Base64.getEncoder().encodeToString(etek), "UTF-8"));
        send(exchange, status, FFLSpec.V2.cryptoHelper().encrypt(plain, tek));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        // For sendResponseHeaders, -1 means no body, while 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] decodeBinary(String header) throws IOException {
        // Reverses the encoding in sendEncrypted: URL-decode first, then Base64-decode.
        return Base64.getDecoder().decode(URLDecoder.decode(header, "UTF-8"));
    }

    private ByteString random(int length) {
        byte[] bytes = new byte[length];
        mRandom.nextBytes(bytes);
        return ByteString.copyFrom(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read reports end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
