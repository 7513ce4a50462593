/*
 * Runs a loopback HTTP receiver that decodes every posted Envelope and answers with a scripted
 * status and body. It also builds a BurgerConfig pointed at that receiver and drives the service
 * intents and android-job requests the SDK queues, which Robolectric never runs by itself. It
 * clears the process-wide singletons through reflection so each test starts from nothing. Tests
 * create a TelemetryServer first and pass its url() to config(). They then run services or jobs,
 * read mEnvelopes, and stop the server at the end.
 */
package com.avast.android.burger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.avast.analytics.sender.proto.Envelope;
import com.avast.android.burger.internal.BurgerCore;
import com.avast.android.burger.internal.BurgerMessageService;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.config.ConfigProvider;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a loopback telemetry server answering POST /receive3, the config BurgerModule
 * builds, and runners for the service intents and android-job jobs the SDK starts.
 */
public final class BurgerTestSupport {

    /** Loopback stand-in for the telemetry receiver: records each Envelope, answers with mAnswer. */
    public static final class TelemetryServer {
        /**
         * Filled on the server's handler thread and read on the test thread, so it is a
         * copy-on-write list that needs no external locking.
         */
        public final List<Envelope> mEnvelopes = new CopyOnWriteArrayList<>();
        /**
         * The volatile status and answer fields let a test change the reply between sends, and the
         * handler thread sees the new values.
         */
        public volatile int mStatus = 200;
        /** Statuses for the next requests, one each; mStatus once it is empty. */
        public final Queue<Integer> mStatuses = new ConcurrentLinkedQueue<>();
        public volatile String mAnswer = "Receiver-Ack 1";
        /**
         * Started in the constructor, so the server is already listening when construction
         * returns.
         */
        private final HttpServer mServer;

        public TelemetryServer() throws IOException {
            // Port 0 lets the OS pick a free port, so parallel runs never collide; url() reads
            // back the real port.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mServer.createContext("/receive3", exchange -> {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // The whole request body is drained before anything is replied, and the loop
                    // ends when read returns -1 at end of stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    // Only POST bodies are decoded; other methods still get a reply but add no
                    // envelope.
                    if ("POST".equals(exchange.getRequestMethod())) {
                        mEnvelopes.add(Envelope.ADAPTER.decode(body.toByteArray()));
                    }
                }
                byte[] answer = mAnswer.getBytes(StandardCharsets.UTF_8);
                // A queued status is used once and then removed; with the queue empty, the fixed
                // mStatus applies. For example, queue [500] with mStatus 200 gives 500 and then
                // 200 for every later request.
                Integer status = mStatuses.poll();
                // The fixed content length must equal the bytes written below, or the client sees
                // a truncated or overlong body.
                exchange.sendResponseHeaders(status != null ? status : mStatus, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            mServer.start();
        }

        public String url() {
            // The trailing slash makes this a base URL, so the client appends "receive3" to reach
            // the context above.
            return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        }

        public void stop() {
            mServer.stop(0);
        }
    }

    /** The config as com.talnorio.dagger.BurgerModule.provideBurger builds it, with the server URL. */
    public static BurgerConfig config(Application app, String backendUrl) {
        // A fresh random GUID on each call means no two configs share an identity. The profile id
        // is computed from the device as the app computes it.
        return BurgerConfig.newBuilder()
                .setGuid(UUID.randomUUID().toString())
                .setProfileId(com.avast.android.common.hardware.ProfileIdProvider.getProfileId(app))
                .setProductCode(96)
                .setProductVersion("1.0")
                .setProductEventTypePrefix(57)
                .setVariant(1)
                .setHeartBeatInterval(TimeUnit.HOURS.toMillis(24))
                .setOkHttpClient(new OkHttpClient())
                .setBurgerBackendUrl(backendUrl)
                .build();
    }

    /** Like ProjectBurgerConfigProvider: an empty dynamic config. */
    static ConfigProvider<Object> emptyConfigProvider() {
        // Creating the bundle per call with no keys means every dynamic setting falls back to its
        // default.
        return new ConfigProvider<Object>() {
            @Override
            protected Bundle createConfigBundle(Object config) {
                return new Bundle();
            }
        };
    }

    /** Delivers every started BurgerMessageService intent to the service, as Android would. */
    public static void runStartedServices(Application app) {
        Intent intent;
        // Drains the started-service queue until it is empty. Intents started while one is being
        // handled are appended and picked up by the same loop; intents for any other component are
        // dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (new ComponentName(app, BurgerMessageService.class).equals(intent.getComponent())) {
                // Each intent gets a newly created service instance, and handleIntent runs on the
                // calling thread, so its work is done when this returns.
                Robolectric.buildIntentService(BurgerMessageService.class, intent).create().handleIntent();
            }
        }
    }

    /**
     * Runs the pending android-job request with this tag the way PlatformJobService runs it,
     * waiting up to 10 s for one that is scheduled asynchronously (scheduleAsync).
     */
    public static Job.Result runJob(Application app, String tag) throws InterruptedException {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        // Polls every 20 ms for up to 10 s, because scheduleAsync may add the request after the
        // call that triggered it has returned.
        for (long end = System.currentTimeMillis() + 10000; requests.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            requests = JobManager.instance().getAllJobRequestsForTag(tag);
        }
        if (requests.isEmpty()) {
            throw new AssertionError("no job scheduled for " + tag);
        }
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        JobProxy.Common common = new JobProxy.Common(service, new JobCat("test"),
                requests.iterator().next().getJobId());
        // Fetches the stored request for that id, as the platform service does before running it.
        JobRequest request = common.getPendingRequest(true, true);
        // The job runs synchronously here, and its Result is returned for the test to check.
        return common.executeJobRequest(request, null);
    }

    /** Waits for BurgerCore.start() (run on a pool thread by Burger.init) to schedule its last job. */
    public static void awaitStart() throws InterruptedException {
        // Waits up to 20 s. On timeout it returns without error, so a missing start only shows in
        // later assertions.
        long end = System.currentTimeMillis() + 20000;
        // The DeviceInfoJob tag is the signal that start has finished, since scheduling it is its
        // last step.
        while (JobManager.instance().getAllJobRequestsForTag("DeviceInfoJob").isEmpty()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Burger, its core, its component and android-job are process singletons: clear them between tests. */
    static void resetSingletons() throws Exception {
        // The init flag is cleared so that Burger.init runs again in the next test instead of
        // being skipped.
        setStatic(Burger.class, "sInitialized", false);
        setStatic(BurgerCore.class, "sInstance", null);
        setStatic(ComponentHolder.class, "sBurgerComponent", null);
        // Nulling the JobManager instance drops the pending job requests it holds, so runJob and
        // awaitStart cannot find requests left by an earlier test.
        setStatic(JobManager.class, "instance", null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField fails with NoSuchFieldException if a field is renamed, which makes a
        // stale reset fail loudly rather than silently.
        Field f = cls.getDeclaredField(name);
        // The fields are private, so access checks must be turned off before the write.
        f.setAccessible(true);
        // A null target is how reflection addresses a static field.
        f.set(null, value);
    }

    private BurgerTestSupport() {
    }
}
