package com.avast.android.burger.internal.server;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Origin;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.event.LifecycleApplicationInstalledEvent;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;
import com.avast.android.burger.internal.util.BurgerProtoUtils;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.math.ConvertUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public final class DataSenderHelper {

    /**
     * One permit across all instances, so only one send runs at a time in the process.
     */
    private static final Semaphore sSemaphore = new Semaphore(1);

    /**
     * Maximum size of the envelope in bytes. If a single envelope size is bigger than this value, it is split into multiple smaller envelopes.
     */
    private static final int MAX_SIZE = 950000; // 950kB

    private final Context mContext;
    private final PersistedRecordsManager mPersistedRecordsManager;
    private final ServerInterface mServerInterface;
    private final BurgerConfigProvider mConfigProvider;
    private final Settings mSettings;

    public DataSenderHelper(Context context, PersistedRecordsManager persistedRecordsManager, ServerInterface serverInterface,
                            BurgerConfigProvider configProvider, Settings settings) {
        mContext = context;
        mPersistedRecordsManager = persistedRecordsManager;
        mServerInterface = serverInterface;
        mConfigProvider = configProvider;
        mSettings = settings;
    }

    /**
     * Sends data to the backend.
     * <p>
     * This method should be called on a background thread.
     *
     * @return result code of the sending.
     */
    @WorkerThread
    public int sendData() {
        // Another send is in progress; return 1 without waiting.
        if (!sSemaphore.tryAcquire()) {
            return 1;
        }

        final Envelope envelope;
        try {
            envelope = getEnvelopeWithSendTime();
        } catch (RuntimeException e) {
            sSemaphore.release();
            throw e;
        }

        // Nothing stored means result 2; the permit is released here because the try block below
        // has not started.
        if (envelope == null || envelope.record.size() <= 0) {
            LH.burger.d("Nothing to send");
            sSemaphore.release();
            return 2;
        }

        final int resultCode;
        final Response<String> response;

        try {
            int envelopeContentSize = envelope.adapter().encodedSize(envelope);

            // Envelopes above 950000 encoded bytes are split and sent in parts.
            if (envelopeContentSize > MAX_SIZE) {
                LH.burger.d("Going to split envelope:" + ConvertUtils.getHumanReadableByteCount(envelopeContentSize));
                response = splitAndSendEnvelopes(envelope);
            } else {
                response = prepareAndSendEnvelope(envelope);
            }
            // Only the split path can give null, when splitting yields no envelopes; 0 is returned
            // with no records deleted.
            if (response == null) {
                return 0;
            }

            // Unknown status codes map to 0 here.
            resultCode = parseResponse(0, response);
            handleResponse(resultCode);
        } catch (HttpException e) {
            // Status 500 to 599 gives 6; any other HTTP failure counts as a networking error, 8.
            if (e.code() >= 500 && e.code() < 600) {
                LH.burger.d(e, "Attempt to send data to backend failed due to the server error.");
                return 6;
            } else {
                LH.burger.d(e, "Attempt to send data to backend failed due to the networking error.");
                return 8;
            }
        } catch (HttpRetryException | InterruptedIOException | SocketException | UnknownHostException e) {
            LH.burger.d(e, "Attempt to send data to backend failed due to the networking error.");
            return 8;
        } catch (IOException e) {
            LH.burger.d(e, "Attempt to send data to backend failed due to the io error.");
            return 10;
        } catch (RuntimeException e) {
            LH.burger.d(e, "Attempt to send data to backend failed due to the unexpected error.");
            return 10;
        } finally {
            // Runs on every exit from the try block, including the early returns, so the permit is
            // never kept.
            sSemaphore.release();
        }

        // Results 3, 4 and 2 mean stored records were handled or none existed, so filtering is
        // turned off.
        if (3 == resultCode
                || 4 == resultCode
                || 2 == resultCode) {
            // the stored records were processed, so the duplicate install filter is no longer needed
            mSettings.setDuplicateInstallFilterNeeded(false);
        }

        return resultCode;
    }

    @Nullable
    @VisibleForTesting
    @WorkerThread
    Response<String> prepareAndSendEnvelope(@NonNull Envelope envelope) throws IOException {
        // verbose logging only
        if (LH.burgerEvents.mLogLevel == 2) {
            int eventCount = 0;
            for (Record record : envelope.record) {
                if (record != null) {
                    //noinspection ConstantConditions
                    eventCount += record.event.size();
                }
            }

            LH.burger.v("Sending queue. Envelope size: "
                    + ConvertUtils.getHumanReadableByteCount(envelope.adapter().encodedSize(envelope))
                    + ", records:" + envelope.record.size() + ", total events:" + eventCount + ", envelope:");
            LH.burgerEvents.v(EventUtils.protoEnvelopeToString(envelope));
        }

        return sendEnvelope(envelope);
    }

    @Nullable
    @WorkerThread
    private Response<String> splitAndSendEnvelopes(@NonNull Envelope envelope) throws IOException {
        final List<Envelope> envelopes = BurgerProtoUtils.splitEnvelope(envelope);
        Response<String> response = null;
        for (final Envelope splitEnvelope : envelopes) {
            response = prepareAndSendEnvelope(splitEnvelope);
            // A rejected part (400) is dropped for good like a whole envelope; other errors stop
            // the sending, so no record is deleted before every part was accepted.
            if (response.code() != HttpURLConnection.HTTP_OK
                    && response.code() != HttpURLConnection.HTTP_BAD_REQUEST) {
                return response;
            }
        }

        return response;
    }

    @WorkerThread
    private Response<String> sendEnvelope(Envelope envelope) throws IOException {
        return mServerInterface.sendData(envelope).execute();
    }

    /**
     * @param defaultErrorToReturn result code returned for an unknown status code
     * @param response             the server response
     * @return result code depending on the response
     */
    @VisibleForTesting
    int parseResponse(int defaultErrorToReturn, @NonNull Response<String> response) {
        // Without the receiver acknowledgement prefix the response is treated as 7 whatever the
        // status code.
        if (!areRequiredPayloadParamsPresent(response)) {
            return 7;
        }

        // TODO do something for invalid response
        switch (response.code()) {
            case HttpURLConnection.HTTP_OK:
                return 3;

            case HttpURLConnection.HTTP_BAD_REQUEST:
                return 4;

            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return 6;

            default:
                LH.burger.d("Required payload is present, but undefined status code");

        }
        LH.burger.v("Invalid response: " + response.body() + ", status code: " + response.code());

        return defaultErrorToReturn;
    }

    /**
     * Handles the response from the burger receiver.
     *
     * @param resultCode result code of the sending.
     */
    private void handleResponse(int resultCode) {
        // 200 and 400 both delete all stored records: data was either accepted or rejected for
        // good, so resending is pointless.
        switch (resultCode) {
            case 3:
            case 4:
                mPersistedRecordsManager.deleteAllRecords(mContext);
                break;
        }
    }

    private boolean areRequiredPayloadParamsPresent(@NonNull Response<String> response) {
        String payload = null;
        // The body is read from the success body or, for errors, from the error body.
        if (response.isSuccessful()) {
            payload = response.body();
        } else {
            final ResponseBody errorBody = response.errorBody();

            // only read error responses shorter than 1KB
            if (errorBody != null && errorBody.contentLength() < 1024) {
                try {
                    payload = errorBody.string();
                } catch (IOException e) {
                    LH.burger.e(e, "Unable to parse server error response");
                }
            }
        }

        // The payload must start with "Receiver-Ack"; a null or unreadable body fails.
        return payload != null && payload.startsWith("Receiver-Ack");
    }

    /**
     * Loads persisted records, updates client send time and removes possible duplicate events associated with re-install of an app installed
     * before send payload threshold.
     *
     * @return An instance of {@link Envelope}.
     */
    @Nullable
    private Envelope getEnvelopeWithSendTime() {
        final Envelope.Builder builder = new Envelope.Builder();
        final List<Record> records = mPersistedRecordsManager.loadRecords(mContext);
        // Null rather than an empty envelope tells the caller there is nothing to send.
        if (records.isEmpty()) {
            return null;
        }

        // get seconds from millis
        long sendTimeSec = System.currentTimeMillis() / 1000;
        final RecordInstallEventFilter duplicateInstallEventFilter = getFilter(sendTimeSec);
        // we will preserve all the records in a new array list and modify the content as we go
        final List<Record> newRecordList = new ArrayList<>(records.size());
        // Null records are dropped, so output indexes lag input indexes by this count; the
        // duplicate filter uses it to map back.
        int skippedCounter = 0;

        for (int i = 0; i < records.size(); i++) {
            final Record record = records.get(i);
            if (record == null) {
                skippedCounter++;
                continue;
            }

            // remove duplicate events associated with re-install of an app installed before send payload threshold
            final Record newRecord = duplicateInstallEventFilter == null ? record :
                    removeDuplicateEventsFromRecord(duplicateInstallEventFilter, newRecordList, i, skippedCounter, record);

            final Record newRecordWithConnection = setConnectionToRecord(newRecord, sendTimeSec);
            newRecordList.add(newRecordWithConnection);
        }

        builder.record(newRecordList);
        return builder.build();
    }

    /**
     * Sets ORIGIN_CLIENT and current time to connection.
     *
     * @param oldRecord   Existing record.
     * @param sendTimeSec Current time in seconds.
     *
     * @return Returning new {@link Record} instance with updated connection.
     */
    @NonNull
    private Record setConnectionToRecord(@NonNull Record oldRecord, long sendTimeSec) {
        // Keeps the existing connection data and only overwrites origin and send time.
        final Record.Builder recordBuilder = oldRecord.newBuilder();

        Connection.Builder connBuilder = null;
        if (recordBuilder.connection != null) {
            connBuilder = recordBuilder.connection.newBuilder();
        }

        if (connBuilder == null) {
            connBuilder = new Connection.Builder();
        }

        connBuilder.origin(Origin.CLIENT);
        connBuilder.send_time(sendTimeSec);

        recordBuilder.connection(connBuilder.build());

        return recordBuilder.build();
    }

    /**
     * Removes duplicate events associated in record containing LifecycleApplicationInstalledEvent of an app installed before send payload
     * threshold.
     * <p>
     * Only the most recent event associated with re-install is kept.
     *
     * @param installFilter Wrapper class for duplicate filtering.
     * @param createdList   List for modification of events in processed records.
     * @param i             Current record iterator.
     * @param skippedCnt    Number of skipped records due to bad items.
     * @param oldRecord     The processed record.
     *
     * @return Returning new {@link Record} instance with removed duplicates.
     */
    @NonNull
    @VisibleForTesting
    Record removeDuplicateEventsFromRecord(@NonNull RecordInstallEventFilter installFilter, @NonNull List<Record> createdList, int i,
                                           int skippedCnt, @NonNull Record oldRecord) {

        final List<Event> events = oldRecord.event;
        if (events == null || events.isEmpty()) {
            return oldRecord;
        }

        // Processes install events in record order, keeping only the one met last that is older
        // than the previous one kept.
        List<Event> eventsToRemove = null;
        for (int j = 0; j < events.size(); j++) {
            final Event eventItem = events.get(j);
            if (!installFilter.installedEvent.hasSameEventType(eventItem)) {
                continue;
            }

            final long eventTime = eventItem.time;
            // Events stamped at or after the current bound are always removed; the first bound is
            // send time plus one, so only future-dated events match first.
            if (eventTime >= installFilter.oldestRecordFilter) {
                if (eventsToRemove == null) {
                    eventsToRemove = new ArrayList<>();
                }
                eventsToRemove.add(eventItem);
                continue;
            }

            // an older duplicate was found before, remove it
            if (installFilter.lastRecord != -1 && installFilter.lastEvent != -1) {
                // A record index lower than or equal to the current one means the earlier
                // duplicate sits in this record, not in the built list.
                if (i > installFilter.lastRecord) { // the last duplicate is in a previous record
                    // correction of the index is needed because of records with null values
                    int lastRecordIndex = installFilter.lastRecord - installFilter.lastSkipped;
                    Record lastIdentifiedRecord = createdList.get(lastRecordIndex);
                    Record.Builder builder = lastIdentifiedRecord.newBuilder();
                    builder.event.remove(installFilter.lastEventItem);
                    createdList.set(lastRecordIndex, builder.build());
                } else { // the last duplicate is in the current record
                    if (eventsToRemove == null) {
                        eventsToRemove = new ArrayList<>();
                    }
                    eventsToRemove.add(events.get(installFilter.lastEvent));
                }
            }

            // remember the most recent duplicate
            installFilter.oldestRecordFilter = eventTime;
            installFilter.lastRecord = i;
            installFilter.lastEvent = j;
            installFilter.lastSkipped = skippedCnt;
            installFilter.lastEventItem = eventItem;
        }

        if (eventsToRemove != null) {
            final List<Event> modifiedEvents = new ArrayList<>(events);
            // removeAll uses equality, so an event equal to a removed one is also dropped.
            boolean removed = modifiedEvents.removeAll(eventsToRemove);
            if (removed) {
                return oldRecord.newBuilder().event(modifiedEvents).build();
            }
        }

        return oldRecord;
    }

    @Nullable
    private RecordInstallEventFilter getFilter(long sendTimeSec) {
        // Returns null, meaning no filtering, unless filtering is enabled and a non-zero prefix is
        // configured.
        if (mSettings.isDuplicateInstallFilterNeeded()) {
            final BurgerConfig burgerConfig = mConfigProvider.getConfig();
            if (burgerConfig != null) {
                final int productEventTypePrefix = burgerConfig.getProductEventTypePrefix();
                if (productEventTypePrefix != 0) {
                    return new RecordInstallEventFilter(productEventTypePrefix, sendTimeSec);
                }
            }
        }

        return null;
    }

    /**
     * Wrapper class for duplicate filtering where we track also the last duplicate.
     */
    @VisibleForTesting
    final static class RecordInstallEventFilter {
        @NonNull
        final LifecycleApplicationInstalledEvent installedEvent;
        /**
         * -1 in both indexes means no duplicate has been kept yet.
         */
        int lastRecord = -1;
        int lastEvent = -1;
        int lastSkipped;
        Event lastEventItem;
        long oldestRecordFilter;

        RecordInstallEventFilter(int productEventTypePrefix, long sendTimeSec) {
            // Used only to compare event types, so the second argument does not matter for
            // matching.
            installedEvent = new LifecycleApplicationInstalledEvent(productEventTypePrefix, "");
            oldestRecordFilter = sendTimeSec + 1;
        }
    }
}
