/*
 * Drives the Burger telemetry SDK end to end under Robolectric against a local TelemetryServer.
 * Each test calls Burger.init, waits with awaitStart, then adds events or triggers the SDK's own.
 * It runs the started services so the events reach storage, runs jobs by tag, and reads the event
 * types out of the envelopes the server received. setUp gives each test a fresh server, and
 * tearDown stops it and resets the SDK singletons so the next init starts over.
 */
package com.avast.android.burger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.avast.analytics.proto.blob.deviceinfo.HardwareInfo;

import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.internal.config.DefaultBurgerConfigProvider;
import com.avast.android.burger.internal.storage.DefaultPersistedRecordsManager;
import com.avast.android.burger.settings.DefaultSettings;
import com.avast.android.config.ConfigProvider;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// the SDK on its own, without the app's ProjectApp (which initialises Burger and the profile id)
@Config(application = android.app.Application.class)
public class BurgerTelemetryTest {

    /**
     * Event with the given type and one custom parameter k=v. The tests send 0,4,2 and expect the
     * server to receive 57,4,2, so the leading 0 is replaced on the way.
     */
    static final class TestEvent extends TemplateBurgerEvent {
        TestEvent(int... type) {
            super(newBuilder().setEventType(type).addCustomParam("k", "v"));
        }
    }

    /**
     * Fresh per test: mEnvelopes collects what the server received, and mAnswer sets its reply.
     */
    private BurgerTestSupport.TelemetryServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new BurgerTestSupport.TelemetryServer();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        BurgerTestSupport.resetSingletons();
    }

    @Test
    public void addedEventIsStoredSentToReceiverAndClearedOnAck() throws Exception {
        BurgerConfig config = BurgerTestSupport.config(mApp, mServer.url());
        BurgerInterface burger = Burger.init(mApp, config, BurgerTestSupport.emptyConfigProvider());
        BurgerTestSupport.awaitStart();

        burger.addEvent(new TestEvent(0, 4, 2));
        BurgerTestSupport.runStartedServices(mApp);
        // A second records manager built from the same config reads what the SDK persisted; one
        // record is expected once the services have run.
        DefaultPersistedRecordsManager records = new DefaultPersistedRecordsManager(new DefaultBurgerConfigProvider(config));
        assertEquals(1, records.loadRecords(mApp).size());

        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(mApp, "BurgerJob"));

        // The server's default answer must count as an acknowledgement, because the stored record
        // is gone afterwards.
        assertEquals(1, mServer.mEnvelopes.size());
        assertTrue(types(mServer.mEnvelopes.get(0)).contains(Arrays.asList(57, 4, 2)));
        assertTrue(records.loadRecords(mApp).isEmpty());
    }

    @Test
    public void sendWithoutAckLeavesARetryJobThatSendsTheStoredEvents() throws Exception {
        BurgerInterface burger = Burger.init(mApp, BurgerTestSupport.config(mApp, mServer.url()), BurgerTestSupport.emptyConfigProvider());
        BurgerTestSupport.awaitStart();
        burger.addEvent(new TestEvent(0, 4, 2));
        BurgerTestSupport.runStartedServices(mApp);

        // A plain OK is not an acknowledgement: the job reschedules and leaves a BurgerRetryJob
        // request.
        mServer.mAnswer = "OK";
        assertEquals(Job.Result.RESCHEDULE, BurgerTestSupport.runJob(mApp, "BurgerJob"));
        assertFalse(JobManager.instance().getAllJobRequestsForTag("BurgerRetryJob").isEmpty());

        // With the ack answer the retry job succeeds, and envelope 1 repeats the stored event, so
        // the unacknowledged send kept it.
        mServer.mAnswer = "Receiver-Ack 1";
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(mApp, "BurgerRetryJob"));
        assertEquals(2, mServer.mEnvelopes.size());
        assertTrue(types(mServer.mEnvelopes.get(1)).contains(Arrays.asList(57, 4, 2)));
    }

    @Test
    public void filteringRulesFromTheRuntimeConfigDropMatchingEvents() throws Exception {
        // The rule matches the sent type 57.4.2, not the added 0.4.2, and 57.5.1 still goes out.
        List<List<Integer>> sent = sentUnderFilteringRule("-57.4.*");
        assertTrue(sent.contains(Arrays.asList(57, 5, 1)));
        assertFalse(sent.contains(Arrays.asList(57, 4, 2)));
    }

    @Test
    public void filteringRuleWithAStarSegmentDropsOnlyMatchingEvents() throws Exception {
        // a star stands for one whole segment, a dot only for a dot
        List<List<Integer>> sent = sentUnderFilteringRule("-*.4.2");
        assertTrue(sent.contains(Arrays.asList(57, 5, 1)));
        assertFalse(sent.contains(Arrays.asList(57, 4, 2)));
    }

    /** Events 0.4.2 and 0.5.1 sent while the runtime config holds this one filtering rule. */
    private List<List<Integer>> sentUnderFilteringRule(String rule) throws Exception {
        // Runtime config whose bundle carries the rule list under "burgerFilteringRules", the key
        // the SDK reads.
        ConfigProvider<ArrayList<String>> rules = new ConfigProvider<ArrayList<String>>() {
            @Override
            protected Bundle createConfigBundle(ArrayList<String> filteringRules) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("burgerFilteringRules", filteringRules);
                return bundle;
            }
        };
        BurgerInterface burger = Burger.init(mApp, BurgerTestSupport.config(mApp, mServer.url()), rules);
        BurgerTestSupport.awaitStart();
        // Pushed after the SDK started and before either event is added, so both events meet the
        // rule.
        rules.newConfig(new ArrayList<>(Arrays.asList(rule)));

        burger.addEvent(new TestEvent(0, 4, 2));
        burger.addEvent(new TestEvent(0, 5, 1));
        BurgerTestSupport.runStartedServices(mApp);
        BurgerTestSupport.runJob(mApp, "BurgerJob");
        // Assumes at least one envelope was sent; get(0) throws otherwise.
        return types(mServer.mEnvelopes.get(0));
    }

    @Test
    public void heartBeatAndDeviceInfoJobsAddTheirEvents() throws Exception {
        BurgerConfig config = BurgerTestSupport.config(mApp, mServer.url());
        Burger.init(mApp, config, BurgerTestSupport.emptyConfigProvider());
        BurgerTestSupport.awaitStart();

        // Adds the device info event, type 28,1, whose blob is checked below.
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(mApp, "DeviceInfoJob"));
        // a day later the regular heartbeat job adds the next heartbeat
        new DefaultSettings(mApp).setEventTimeQueued("57.0.6", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(mApp, "HeartBeatJob"));
        // Events added by the jobs reach storage only through the started services, so the
        // services run before BurgerJob.
        BurgerTestSupport.runStartedServices(mApp);
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(mApp, "BurgerJob"));

        List<List<Integer>> sent = types(mServer.mEnvelopes.get(0));
        // Two heartbeats are expected in the one envelope, so HeartBeatJob's is not the only one.
        assertEquals(2, Collections.frequency(sent, Arrays.asList(57, 0, 6)));
        assertTrue(sent.contains(Arrays.asList(28, 1)));
        Event deviceInfo = event(mServer.mEnvelopes.get(0), Arrays.asList(28, 1));
        // The blob decodes as HardwareInfo, whose device model matches Build.MODEL of the test
        // runtime.
        assertEquals(Build.MODEL, HardwareInfo.ADAPTER.decode(deviceInfo.blob).device_model);
    }

    @Test
    public void resumedActivityAddsUiStartedEvent() throws Exception {
        Burger.init(mApp, BurgerTestSupport.config(mApp, mServer.url()), BurgerTestSupport.emptyConfigProvider());
        BurgerTestSupport.awaitStart();

        // setup() takes the activity through create, start and resume, and that yields the 57,0,11
        // event.
        Robolectric.buildActivity(Activity.class).setup();
        BurgerTestSupport.runStartedServices(mApp);
        BurgerTestSupport.runJob(mApp, "BurgerJob");

        assertTrue(types(mServer.mEnvelopes.get(0)).contains(Arrays.asList(57, 0, 11)));
    }

    @Test
    public void installReferrerBroadcastAddsInstalledEventOnce() throws Exception {
        Burger.init(mApp, BurgerTestSupport.config(mApp, mServer.url()), BurgerTestSupport.emptyConfigProvider());
        BurgerTestSupport.awaitStart();

        for (int i = 0; i < 2; i++) {
            // Sent twice with the app's package set; idleMainLooper delivers each broadcast before
            // the next is sent.
            mApp.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setPackage(mApp.getPackageName()).putExtra("referrer", "utm_source%3Dplay"));
            ShadowLooper.idleMainLooper();
        }
        BurgerTestSupport.runStartedServices(mApp);
        BurgerTestSupport.runJob(mApp, "BurgerJob");

        List<List<Integer>> sent = types(mServer.mEnvelopes.get(0));
        // The two broadcasts still give exactly one 57,0,4 event.
        assertEquals(1, Collections.frequency(sent, Arrays.asList(57, 0, 4)));
        Event installed = event(mServer.mEnvelopes.get(0), Arrays.asList(57, 0, 4));
        assertEquals("referrer", installed.params.get(0).key);
        // The referrer extra arrives URL-encoded (%3D), and the event parameter holds it decoded
        // as utm_source=play.
        assertEquals("utm_source=play", installed.params.get(0).value);
    }

    /**
     * Returns the first event of the type across all records, or throws AssertionError when none
     * matches.
     */
    private static Event event(Envelope envelope, List<Integer> type) {
        for (Record record : envelope.record) {
            for (Event event : record.event) {
                if (event.type.equals(type)) {
                    return event;
                }
            }
        }
        throw new AssertionError("no event " + type);
    }

    /**
     * Collects all event types in record order, keeping duplicates so Collections.frequency can
     * count them.
     */
    private static List<List<Integer>> types(Envelope envelope) {
        List<List<Integer>> result = new ArrayList<>();
        for (Record record : envelope.record) {
            for (Event event : record.event) {
                result.add(event.type);
            }
        }
        return result;
    }
}
