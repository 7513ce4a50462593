/*
 * Checks DataSenderHelper's send rules against the loopback receiver, with the helper wired
 * through BackendModule's own provider methods. It covers which replies count as accepted, which
 * statuses clear stored records, and how large batches are split and retried. The integer results
 * asserted here are the helper's own return values, compared as observed.
 */
package com.avast.android.burger.internal.server;

import android.app.Application;

import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.BurgerTestSupport;
import com.avast.android.burger.internal.config.DefaultBurgerConfigProvider;
import com.avast.android.burger.internal.dagger.BackendModule;
import com.avast.android.burger.internal.storage.DefaultPersistedRecordsManager;
import com.avast.android.burger.settings.DefaultSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The send rules of DataSenderHelper, built as BackendModule builds it, against a loopback receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSenderHelperTest {

    private BurgerTestSupport.TelemetryServer mServer;
    private Application mApp;
    private DefaultPersistedRecordsManager mRecords;
    private DataSenderHelper mHelper;

    @Before
    public void setUp() throws Exception {
        mServer = new BurgerTestSupport.TelemetryServer();
        mApp = RuntimeEnvironment.getApplication();
        // Each test gets a fresh receiver port and a random GUID through this config.
        BurgerConfig config = BurgerTestSupport.config(mApp, mServer.url());
        DefaultBurgerConfigProvider configProvider = new DefaultBurgerConfigProvider(config);
        mRecords = new DefaultPersistedRecordsManager(configProvider);
        BackendModule backend = new BackendModule();
        // The helper talks to the receiver only through this interface, built from the config's
        // backend URL.
        ServerInterface server = backend.getServerInterface(new OkHttpClient(), backend.getBackend(config));
        mHelper = backend.provideHelper(mApp, mRecords, server, configProvider, new DefaultSettings(mApp));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void onlyAnAnswerStartingWithReceiverAckCountsAndOnly200Or400ClearsRecords() {
        // A record with a 10-byte blob, far below the envelope limit, so every send below posts
        // exactly one envelope.
        mRecords.saveRecord(mApp, record(10));

        // A 200 whose body does not start with "Receiver-Ack" is not treated as accepted, so the
        // record stays stored.
        mServer.mAnswer = "OK";
        assertEquals(7, mHelper.sendData());
        assertEquals(1, mRecords.loadRecords(mApp).size());

        // Status 500 with an acceptable body still keeps the record, so the body alone is not
        // enough.
        mServer.mStatus = 500;
        mServer.mAnswer = "Receiver-Ack";
        assertEquals(6, mHelper.sendData());
        assertEquals(1, mRecords.loadRecords(mApp).size());

        mServer.mStatus = 400;
        // With 400 the record is cleared. The next send finds nothing stored and posts nothing,
        // which is why the receiver saw only 3 envelopes from the 4 sends.
        assertEquals(4, mHelper.sendData());
        assertTrue(mRecords.loadRecords(mApp).isEmpty());
        assertEquals(2, mHelper.sendData());
        assertEquals(3, mServer.mEnvelopes.size());
    }

    @Test
    public void recordsAboveTheEnvelopeLimitGoInSeveralEnvelopes() {
        for (int i = 0; i < 4; i++) {
            // Four 300000-byte blobs hold 1,200,000 bytes of payload, more than one 950000-byte
            // envelope can carry, so at least two envelopes must be posted.
            mRecords.saveRecord(mApp, record(300000));
        }

        assertEquals(3, mHelper.sendData());

        assertTrue(mServer.mEnvelopes.size() > 1);
        int records = 0;
        for (Envelope envelope : mServer.mEnvelopes) {
            // Each envelope's encoded size, overhead included, must stay within the limit, and
            // together the envelopes must carry all 4 records exactly once.
            assertTrue(Envelope.ADAPTER.encodedSize(envelope) <= 950000);
            records += envelope.record.size();
        }
        assertEquals(4, records);
        assertTrue(mRecords.loadRecords(mApp).isEmpty());
    }

    @Test
    public void aServerErrorOnAnEarlyPartKeepsAllRecordsForTheNextSend() {
        for (int i = 0; i < 4; i++) {
            mRecords.saveRecord(mApp, record(300000));
        }

        // the first part gets 500, any later part would get 200
        mServer.mStatuses.add(500);
        // The helper stops after the failed first part: only one envelope arrives, and none of the
        // 4 records is removed, including those in parts never sent.
        int result = mHelper.sendData();
        assertEquals(4, mRecords.loadRecords(mApp).size());
        assertEquals(6, result);
        assertEquals(1, mServer.mEnvelopes.size());

        // the next send delivers them all and only then clears them
        assertEquals(3, mHelper.sendData());
        assertTrue(mRecords.loadRecords(mApp).isEmpty());
    }

    private static Record record(int blobSize) {
        Event event = new Event.Builder()
                .type(Arrays.asList(57, 1, 1))
                .time(System.currentTimeMillis() / 1000)
                .blob(ByteString.of(new byte[blobSize]))
                .build();
        return new Record.Builder().event(Arrays.asList(event)).build();
    }
}
