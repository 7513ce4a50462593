/*
 * Checks the consents send job end to end. Each test builds MyAvastLib with a lib config pointing
 * at a plain-HTTP loopback server, waits for the job request that construction schedules under
 * GDPR_SEND_JOB, and runs it directly through JobProxy.Common. The server handler records the
 * request line, headers and body, and answers with the status and Vaar-Status header the test
 * chose beforehand. Assertions then look at what was sent, at the job result and at any
 * rescheduled request. tearDown resets the static android-job and profile-id state so the next
 * test's new application starts clean.
 */
package com.avast.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.avast.android.common.hardware.ProfileIdProvider;
import com.avast.android.config.ConfigProvider;
import com.avast.android.vaar.okhttp3.VaarHttpHeadersInterceptor;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Consents job: MyAvastLib set up as GdprService sets it up, its GDPR_SEND_JOB run the way
 * android-job's PlatformJobService runs a job, against a loopback consents backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SendConsentsJobTest {

    /**
     * Tag of the send job; every lookup of scheduled requests goes through it.
     */
    private static final String TAG = "GDPR_SEND_JOB";

    private HttpServer mServer;
    /**
     * Status the handler answers with; tests set it before running the job.
     */
    private volatile int mAnswerCode = 200;
    /**
     * Value of the Vaar-Status response header; null sends no such header.
     */
    private volatile String mAnswerVaarStatus = "0";
    /**
     * Written on the server thread and read on the test thread, hence volatile; each request
     * overwrites the one before.
     */
    private volatile String mRequestLine;
    private volatile Headers mRequestHeaders;
    private volatile String mRequestBody;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port; libConfig builds the backend URL from the port actually bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mRequestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            mRequestHeaders = exchange.getRequestHeaders();
            mRequestBody = read(exchange.getRequestBody());
            if (mAnswerVaarStatus != null) {
                exchange.getResponseHeaders().add("Vaar-Status", mAnswerVaarStatus);
            }
            // With -1 there is no response body, so the outcome rests only on the status and the
            // Vaar-Status header.
            exchange.sendResponseHeaders(mAnswerCode, -1);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        // android-job keeps its manager in a static field; each test has a new application
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        // Also clears android-job's static configuration.
        JobConfig.reset();
        // the request's Device-Id cached the profile id of this test's device
        ReflectionHelpers.setStaticField(ProfileIdProvider.class, "profileId", null);
    }

    @Test
    public void consentsArePostedWithTheirHeadersAndVaarStatusZeroIsSuccess() throws Exception {
        // Construction alone is enough: it schedules the first send job.
        new MyAvastLib(libConfig(), consentsConfig(), new EmptyConfigProvider());

        assertEquals(Job.Result.SUCCESS, runScheduledJob());

        assertEquals("POST /v1/command/set-application-consents", mRequestLine);
        assertEquals("ANDROID", mRequestHeaders.getFirst("Device-Platform"));
        assertEquals("1.3.0", mRequestHeaders.getFirst("Client-Build-Version"));
        assertEquals(VaarHttpHeadersInterceptor.VAAR_VERSION, mRequestHeaders.getFirst("Vaar-Version"));
        // Device-Id is the profile id computed for this test's application.
        assertEquals(ProfileIdProvider.getProfileId(mApp), mRequestHeaders.getFirst("Device-Id"));
        assertEquals("install-guid", mRequestHeaders.getFirst("App-Id"));
        assertEquals("96", mRequestHeaders.getFirst("App-IPM-Product"));
        assertEquals("AVAST", mRequestHeaders.getFirst("App-Product-Brand"));
        assertEquals("FREE", mRequestHeaders.getFirst("App-Product-Mode"));
        assertEquals(mApp.getPackageName(), mRequestHeaders.getFirst("App-Package-Name"));
        assertEquals("avast", mRequestHeaders.getFirst("App-Flavor"));

        JsonObject body = new JsonParser().parse(mRequestBody).getAsJsonObject();
        assertEquals(MyAvastConsentsConfig.Companion.getDefaultDeviceName(), body.get("deviceName").getAsString());
        JsonObject license = body.getAsJsonObject("license");
        assertEquals("GOOGLE", license.get("type").getAsString());
        assertEquals("order-1", license.get("orderId").getAsString());
        JsonObject consents = body.getAsJsonObject("consents");
        assertTrue(consents.get("prodMkt").getAsBoolean());
        // A false consent is sent as a JSON boolean, not left out.
        assertEquals(false, consents.get("3rdPartyAnalyt").getAsBoolean());
        // A consent that consentsConfig never set is sent as JSON null.
        assertTrue(consents.get("prodDev").isJsonNull());
        // a successful one-off send leaves nothing scheduled
        assertTrue(JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty());
    }

    @Test
    public void serverErrorIsRetriedOnceWithin23To25Hours() throws Exception {
        mAnswerCode = 500;
        // HTTP 500 without a Vaar-Status header counts as a server error.
        mAnswerVaarStatus = null;
        new MyAvastLib(libConfig(), consentsConfig(), new EmptyConfigProvider());

        // RESCHEDULE must leave exactly one new request behind.
        assertEquals(Job.Result.RESCHEDULE, runScheduledJob());

        JobRequest next = onlyRequest();
        assertFalse(next.isPeriodic());
        // Start and end are offsets: 23 h is 82,800,000 ms and 25 h is 90,000,000 ms, a window of
        // one day plus or minus an hour.
        assertEquals(TimeUnit.HOURS.toMillis(23), next.getStartMs());
        assertEquals(TimeUnit.HOURS.toMillis(25), next.getEndMs());
        // The retry carries its strategy in the RESCHEDULE_STRATEGY extra; the -1 default turns a
        // missing extra into a failed comparison.
        assertEquals(2L, next.getExtras().getLong("RESCHEDULE_STRATEGY", -1L));

        // once the retry gets through, no error schedule is left to hold back later sends
        mAnswerCode = 200;
        mAnswerVaarStatus = "0";
        // runScheduledJob picks up the rescheduled request, now the only one under the tag.
        assertEquals(Job.Result.SUCCESS, runScheduledJob());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty());
    }

    @Test
    public void nonZeroVaarStatusIsAClientErrorRetriedWithinAnHour() throws Exception {
        mAnswerVaarStatus = "2"; // UNFEASIBLE_OPERATION with HTTP 200
        new MyAvastLib(libConfig(), consentsConfig(), new EmptyConfigProvider());

        // HTTP 200 with a non-zero Vaar-Status is not a success.
        assertEquals(Job.Result.RESCHEDULE, runScheduledJob());

        JobRequest next = onlyRequest();
        // A window of 50 to 70 minutes, an hour plus or minus ten minutes, which is much sooner
        // than the server-error retry.
        assertEquals(TimeUnit.MINUTES.toMillis(50), next.getStartMs());
        assertEquals(TimeUnit.MINUTES.toMillis(70), next.getEndMs());
        // The strategy value differs from the one stored for a server error.
        assertEquals(1L, next.getExtras().getLong("RESCHEDULE_STRATEGY", -1L));
    }

    @Test
    public void runtimeConfigUpdateIsSentByTheNextJob() throws Exception {
        // The config bundle is the pushed bundle itself, which lets the test send updates at
        // runtime.
        BundleConfigProvider provider = new BundleConfigProvider();
        new MyAvastLib(libConfig(), consentsConfig(), provider);
        // The first send must succeed so that its request is gone before the update arrives.
        assertEquals(Job.Result.SUCCESS, runScheduledJob());

        // the keys GdprService.updateMyAvastConfig hands over through GdprConfigProvider
        Bundle update = new Bundle();
        update.putString("productMode", "PAID");
        update.putParcelable("myConsents", MyAvastConsents.builder().setProductMarketing(false).build());
        // The next runScheduledJob waits for the one send job that exists after this update.
        provider.newConfig(update);

        assertEquals(Job.Result.SUCCESS, runScheduledJob());
        // The product mode header follows the update.
        assertEquals("PAID", mRequestHeaders.getFirst("App-Product-Mode"));
        JsonObject consents = new JsonParser().parse(mRequestBody).getAsJsonObject().getAsJsonObject("consents");
        assertEquals(false, consents.get("prodMkt").getAsBoolean());
        // The consents are replaced as a whole: third-party analytics, false at first, is now null
        // because the update's consents never set it.
        assertTrue(consents.get("3rdPartyAnalyt").isJsonNull());
    }

    /** As GdprService.prepareLibConfig, with the backend URL pointing at the loopback server. */
    private MyAvastConfig libConfig() {
        // The Vaar headers interceptor is on the client, as the Vaar-Version assertion expects;
        // logging at NONE prints nothing.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new VaarHttpHeadersInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .build();
        return MyAvastConfig.builder()
                .setContext(mApp)
                .setVaarOkHttpClient(client)
                .setBackendUrl("http://127.0.0.1:" + mServer.getAddress().getPort())
                .build();
    }

    /** As GdprService.prepareConsentsConfig for a free user with an order id. */
    private static MyAvastConsentsConfig consentsConfig() {
        return MyAvastConsentsConfig.builder()
                .setGuid("install-guid")
                .setIpmProductId(96)
                .setBrand("AVAST")
                .setProductMode("FREE")
                .setPartnerId("avast")
                .setProductLicense(GoogleProductLicense.create("order-1"))
                .setConsents(MyAvastConsents.builder()
                        .setProductMarketing(true)
                        .setThirdPartyAnalytics(false)
                        .build())
                .build();
    }

    /** Waits for the send job that MyAvastLib schedules, then runs it as PlatformJobService does. */
    private Job.Result runScheduledJob() throws InterruptedException {
        // Waits until exactly one request is pending, then runs that one.
        JobRequest request = onlyRequest();
        // Robolectric builds a real service instance, which gives the job a context.
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        JobProxy.Common common = new JobProxy.Common(service, new JobCat("SendConsentsJobTest"), request.getJobId());
        // Looks the request up again by job id, as a platform start would; executeJobRequest then
        // runs the job and returns its result.
        JobRequest pending = common.getPendingRequest(true, true);
        return common.executeJobRequest(pending, null);
    }

    private static JobRequest onlyRequest() throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(TAG);
        while (requests.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);  // the first send is scheduled asynchronously
            requests = JobManager.instance().getAllJobRequestsForTag(TAG);
        }
        // Fails if no request appeared in time or if more than one is scheduled.
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Copies the pushed Bundle into the config bundle, so later changes to the caller's bundle do
     * not reach it.
     */
    private static final class BundleConfigProvider extends ConfigProvider<Bundle> {
        @Override
        protected Bundle createConfigBundle(Bundle config) {
            return new Bundle(config);
        }
    }

    /**
     * Supplies no configuration: every call yields an empty bundle.
     */
    private static final class EmptyConfigProvider extends ConfigProvider<Object> {
        @Override
        protected Bundle createConfigBundle(Object config) {
            return new Bundle();
        }
    }
}
