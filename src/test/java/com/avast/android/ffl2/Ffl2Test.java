package com.avast.android.ffl2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.avast.android.ffl.RegistrationException;
import com.avast.android.ffl2.data.PreferencesAuthStorageImpl;
import com.jakewharton.retrofit.Ok3Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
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
        mServer = new FflServer((path, body) -> ("answer to " + new String(body, UTF_8)).getBytes(UTF_8));
        // the auth storage is a process-wide singleton: every test starts with an empty one
        Field storage = PreferencesAuthStorageImpl.class.getDeclaredField("sInstance");
        storage.setAccessible(true);
        storage.set(null, null);

        // configured as talnorio's FflModule.provideFfl2 does, with the loopback AUTH host
        Ffl2Config config = Ffl2Config.newBuilder()
                .setApplicationContext(RuntimeEnvironment.getApplication())
                .setRetrofitClient(new Ok3Client(mServer.client()))
                .setAuthServerUrl(mServer.host())
                .setIsAccountAllowed(true)
                .setReleaseSignKeyHash("8F:F9:A1:5C:6F:AB:F3:50:40:E1:39:22:42:46:C8:21:22:59:61:EE")
                .build();
        mFfl2 = Ffl2.getInstance();
        mFfl2.applicationInit(config);
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    private String post(String text) throws IOException {
        Response response = mFfl2.getClient().execute(new Request("POST", mServer.url("/v1/echo"),
                Collections.<Header>emptyList(), new TypedByteArray("application/octet-stream", text.getBytes(UTF_8))));
        assertEquals(200, response.getStatus());
        return Okio.buffer(Okio.source(response.getBody().in())).readUtf8();
    }

    @Test
    public void registersRootAndAppThenExchangesEncryptedMessages() throws Exception {
        assertEquals("answer to hello", post("hello"));
        assertEquals("answer to again", post("again"));

        assertEquals(Arrays.asList("POST /V2/REG", "POST /V2/REG", "POST /v1/echo", "/v1/echo 200",
                "POST /v1/echo", "/v1/echo 200"), mServer.log);
    }

    @Test
    public void expiredKeyIsRenewedAndTheRequestRepeated() throws Exception {
        post("hello");
        mServer.expireKeys();

        assertEquals("answer to again", post("again"));
        assertEquals(Collections.singletonList(1L), mServer.keyRequests);
        assertEquals(Arrays.asList("POST /v1/echo", "/v1/echo 442", "POST /V2/KEY", "POST /v1/echo", "/v1/echo 200"),
                mServer.log.subList(4, 9));
    }

    @Test
    public void serverTimeOfA443IsKeptForLaterRequests() throws Exception {
        mServer.clockSkewMillis = 3_600_000L;

        assertEquals("answer to hello", post("hello"));
        assertEquals("answer to again", post("again"));
        assertEquals(Arrays.asList("POST /v1/echo", "/v1/echo 443", "POST /v1/echo", "/v1/echo 200",
                "POST /v1/echo", "/v1/echo 200"), mServer.log.subList(2, 8));
    }

    @Test
    public void failedRegistrationStoresNothingAndIsRetriedByTheNextRequest() throws Exception {
        mServer.registrationStatus = 503;
        try {
            post("hello");
            fail("registration must fail");
        } catch (RegistrationException expected) {
        }
        assertFalse(mServer.log.contains("POST /v1/echo"));

        mServer.registrationStatus = 200;
        assertEquals("answer to hello", post("hello"));
        assertEquals(Arrays.asList("POST /V2/REG", "POST /V2/REG", "POST /V2/REG", "POST /v1/echo", "/v1/echo 200"),
                mServer.log);
    }
}
