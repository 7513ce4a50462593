package com.avast.android.burger;

import android.app.Activity;
import android.app.Application;

import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.internal.config.DefaultBurgerConfigProvider;
import com.avast.android.burger.internal.storage.DefaultPersistedRecordsManager;
import com.evernote.android.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BurgerTelemetryTest {

    static final class TestEvent extends TemplateBurgerEvent {
        TestEvent(int... type) {
            super(newBuilder().setEventType(type).addCustomParam("k", "v"));
        }
    }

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
        DefaultPersistedRecordsManager records = new DefaultPersistedRecordsManager(new DefaultBurgerConfigProvider(config));
        assertEquals(1, records.loadRecords(mApp).size());

        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(mApp, "BurgerJob"));

        assertEquals(1, mServer.mEnvelopes.size());
        assertTrue(types(mServer.mEnvelopes.get(0)).contains(Arrays.asList(57, 4, 2)));
        assertTrue(records.loadRecords(mApp).isEmpty());
    }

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
