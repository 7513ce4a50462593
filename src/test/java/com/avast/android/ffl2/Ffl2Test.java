/*
 * Exercises the FFL v2 client against a loopback FflServer whose service echoes each body back as
 * "answer to <body>". Each test clears the auth storage singleton and initialises Ffl2 with a
 * Retrofit client built over the server's trusting OkHttpClient. It then posts through Ffl2's
 * client and checks both the decrypted answer and the server's log of paths and statuses. Before
 * posting, tests set the server's public knobs (expireKeys, keyStatus, clockSkewMillis,
 * registrationStatus) to force key renewal, re-registration, time correction or registration
 * failure.
 */
package com.avast.android.ffl2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.avast.android.ffl.RegistrationException;
import com.avast.android.ffl2.data.PreferencesAuthStorageImpl;
import com.avast.android.vaar.retrofit.client.EnvelopeUtils;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.avast.vaar.proto.Envelope;
import com.google.protobuf.ByteString;
import com.jakewharton.retrofit.Ok3Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import okio.Okio;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class Ffl2Test {

    private FflServer mServer;
    private Ffl2 mFfl2;

    @Before
    public void setUp() throws Exception {
        // answer is the plain Service: every path except /v1/vaar replies "answer to " followed by
        // the request text.
        mServer = new FflServer(Ffl2Test::answer);
        // the auth storage is a process-wide singleton: every test starts with an empty one
        Field storage = PreferencesAuthStorageImpl.class.getDeclaredField("sInstance");
        storage.setAccessible(true);
        // The field is static, so set takes a null target object.
        storage.set(null, null);

        // Ffl2 is also a singleton, so applicationInit runs again in every test with this test's
        // server and client.
        mFfl2 = Ffl2.getInstance();
        mFfl2.applicationInit(config("8F:F9:A1:5C:6F:AB:F3:50:40:E1:39:22:42:46:C8:21:22:59:61:EE"));
    }

    /** Configured as talnorio's FflModule.provideFfl2 does, with the loopback AUTH host. */
    private Ffl2Config config(String releaseSignKeyHash) throws Exception {
        return Ffl2Config.newBuilder()
                .setApplicationContext(RuntimeEnvironment.getApplication())
                .setRetrofitClient(new Ok3Client(mServer.client()))
                .setAuthServerUrl(mServer.host())
                .setIsAccountAllowed(true)
                .setReleaseSignKeyHash(releaseSignKeyHash)
                .build();
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    private static byte[] answer(String path, byte[] body) throws IOException {
        // A plain echo, e.g. "hello" comes back as "answer to hello".
        if (!path.equals("/v1/vaar")) {
            return ("answer to " + new String(body, UTF_8)).getBytes(UTF_8);
        }
        // a VAAR service: answers the envelope's payload and Content-Type in an envelope with status OK
        Envelope.Request request = Envelope.Request.parseFrom(body);
        // Echoes the payload together with the Content-Type the envelope headers carried, so the
        // test can check that the client forwarded the original MIME type.
        String answer = "answer to " + request.getPayload().toStringUtf8() + " as " + EnvelopeUtils.getPayloadContentType(request.getHeadersList());
        // A VAAR status of 0 and a text/plain envelope header; the test expects the client to
        // unwrap the payload and expose that MIME type.
        return Envelope.Response.newBuilder()
                .setVaarStatus(0)
                .addHeaders(EnvelopeUtils.getEnvelopeHeaderFromMimeType("text/plain"))
                .setPayload(ByteString.copyFromUtf8(answer))
                .build().toByteArray();
    }

    private String post(String text) throws IOException {
        // Goes through Ffl2's client, which registers on first use and encrypts the body; the
        // server decrypts it before the Service sees it.
        Response response = mFfl2.getClient().execute(new Request("POST", mServer.url("/v1/echo"),
                Collections.<Header>emptyList(), new TypedByteArray("application/octet-stream", text.getBytes(UTF_8))));
        assertEquals(200, response.getStatus());
        // Reads the decrypted response body to its end as UTF-8.
        return Okio.buffer(Okio.source(response.getBody().in())).readUtf8();
    }

    @Test
    public void registersRootAndAppThenExchangesEncryptedMessages() throws Exception {
        assertEquals("answer to hello", post("hello"));
        assertEquals("answer to again", post("again"));

        // Two registrations come before the first service call, and the second post reuses them
        // without another /V2/REG.
        assertEquals(Arrays.asList("POST /V2/REG", "POST /V2/REG", "POST /v1/echo", "/v1/echo 200",
                "POST /v1/echo", "/v1/echo 200"), mServer.log);
    }

    @Test
    public void vaarClientOverTheFfl2ClientWrapsAndUnwrapsTheEnvelope() throws Exception {
        // as talnorio's AppModule.provideRetrofitClient builds it
        VaarClient client = new VaarClient(mFfl2.getClient());

        Response response = client.execute(new Request("POST", mServer.url("/v1/vaar"), Collections.<Header>emptyList(),
                new TypedByteArray("application/x-protobuf", "hello".getBytes(UTF_8))));

        assertEquals("text/plain", response.getBody().mimeType());
        assertEquals("answer to hello as application/x-protobuf", Okio.buffer(Okio.source(response.getBody().in())).readUtf8());
    }

    @Test
    public void apkSignedByTheReleaseKeyIsRefusedTheDebugAccountType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] certificate = FflServer.certificate();
        // Makes the package report the loopback certificate as its only signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        StringBuilder hash = new StringBuilder();
        // Builds the certificate's SHA-1 as colon-separated upper-case hex, the format of the hash
        // passed in setUp; e.g. bytes 0x8f and 0x0a give "8F:0A".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate)) {
            hash.append(hash.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }

        try {
            // The release hash now matches the APK's signature, so initialisation must throw; the
            // test checks the message, not the exception class.
            mFfl2.applicationInit(config(hash.toString()));
            fail("a release-signed APK must not use the .debug account type");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("signed by the production certificate"));
        }
    }

    @Test
    public void expiredKeyIsRenewedAndTheRequestRepeated() throws Exception {
        post("hello");
        // From here on, the key from the first registration gets 442 on service calls.
        mServer.expireKeys();

        assertEquals("answer to again", post("again"));
        // Exactly one renewal, and it sent previous key version 1, the version that registration
        // hands out.
        assertEquals(Collections.singletonList(1L), mServer.keyRequests);
        // Entries 0 to 3 are the two registrations and the first post. After them come the 442,
        // one /V2/KEY, and then the repeated post succeeds.
        assertEquals(Arrays.asList("POST /v1/echo", "/v1/echo 442", "POST /V2/KEY", "POST /v1/echo", "/v1/echo 200"),
                mServer.log.subList(4, 9));
    }

    @Test
    public void keyVersionConflictOnRenewalRegistersAgain() throws Exception {
        post("hello");
        mServer.expireKeys();
        // Key renewal now answers 409, which must send the client back to full registration.
        mServer.keyStatus = 409;

        assertEquals("answer to again", post("again"));
        // After the 409 both registrations run again, and only then is the request repeated.
        assertEquals(Arrays.asList("POST /v1/echo", "/v1/echo 442", "POST /V2/KEY", "POST /V2/REG", "POST /V2/REG",
                "POST /v1/echo", "/v1/echo 200"), mServer.log.subList(4, 11));
    }

    @Test
    public void serverTimeOfA443IsKeptForLaterRequests() throws Exception {
        // The server clock runs one hour ahead, so the first encrypted request falls outside the
        // 60-second window.
        mServer.clockSkewMillis = 3_600_000L;

        assertEquals("answer to hello", post("hello"));
        assertEquals("answer to again", post("again"));
        // Only the first post gets a 443. The retry and the next post both pass, which shows the
        // server time from that 443 was kept.
        assertEquals(Arrays.asList("POST /v1/echo", "/v1/echo 443", "POST /v1/echo", "/v1/echo 200",
                "POST /v1/echo", "/v1/echo 200"), mServer.log.subList(2, 8));
    }

    @Test
    public void failedRegistrationStoresNothingAndIsRetriedByTheNextRequest() throws Exception {
        // Every /V2/REG answers 503 until this is set back to 200.
        mServer.registrationStatus = 503;
        try {
            post("hello");
            fail("registration must fail");
        } catch (RegistrationException expected) {
        }
        // No service request was sent after the failed registration.
        assertFalse(mServer.log.contains("POST /v1/echo"));

        mServer.registrationStatus = 200;
        assertEquals("answer to hello", post("hello"));
        // The failed post stopped after one /V2/REG. The next post registers both clients from
        // scratch, so nothing from the failed attempt was kept.
        assertEquals(Arrays.asList("POST /V2/REG", "POST /V2/REG", "POST /V2/REG", "POST /v1/echo", "/v1/echo 200"),
                mServer.log);
    }
}
