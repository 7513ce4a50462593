package com.avast.android.burger.internal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.internal.scheduling.BurgerJob;
import com.avast.android.burger.internal.storage.DefaultPersistedEventsManager;
import com.avast.android.burger.internal.storage.PersistedEventsManager;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;
import com.avast.android.burger.util.LH;
import com.evernote.android.job.JobManager;

import java.io.IOException;
import java.util.List;

/**
 * Checks incoming events against the {@link TopicFilter} rules and stores them in persisted records.
 *
 * An event is appended to the last record if possible, otherwise a new record is saved around it
 * and the regular sender job is scheduled when no such job exists. Events without a product
 * event type prefix are persisted until the config is available.
 */
public final class BurgerMessageService extends IntentService {

    /**
     * Extra key holding the encoded Event proto bytes.
     */
    private static final String INTENT_RECORD_EVENT = "intent.RECORD_EVENT";

    PersistedRecordsManager mPersistedRecordsManager;
    PersistedEventsManager mPersistedEventsManager;
    TopicFilter mTopicFilter;
    BurgerConfig mBurgerConfig;
    /**
     * Injection is retried on each intent until a component exists, so early intents can run with
     * null dependencies.
     */
    private boolean mInjected;

    public BurgerMessageService() {
        super("BurgerMessageService");
    }

    /**
     * Adds and event to the Burger Message Service
     *
     * @param context    required for the intent generation
     * @param burgerEvent event record holding the {@link com.avast.analytics.sender.proto.Event} data
     */
    public static <BurgerEvent extends TemplateBurgerEvent> void addEvent(@NonNull Context context, @NonNull BurgerEvent burgerEvent) {
        LH.burgerEvents.v("Added event:\n%s", burgerEvent.toString());

        Intent intent = new Intent(context, BurgerMessageService.class);
        // The event travels encoded as bytes, since the proto is not Parcelable.
        intent.putExtra(INTENT_RECORD_EVENT, burgerEvent.getEvent().encode());
        // The event is handled later on the service worker thread, in order, one intent at a time.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (!mInjected) {
            BurgerComponent component = ComponentHolder.getBurgerComponent();
            if (component != null) {
                component.injectBurgerMessageService(this);
                mInjected = true;
            }
        }

        if (intent.hasExtra(INTENT_RECORD_EVENT)) {
            recordEvent(intent);
        }
    }

    /**
     * Parses an incoming {@link Intent} and checks if the event in this Intent should be stored to a record.
     * The event is only stored when it's valid.
     *
     * @param serviceIntent to be parsed for the event
     */
    private void recordEvent(@NonNull Intent serviceIntent) {
        byte[] eventBytes;
        Event event = null;

        // Obtain data. Handle with respect exceptions.
        try {
            eventBytes = serviceIntent.getByteArrayExtra(INTENT_RECORD_EVENT);
            // Empty or missing bytes are ignored without logging.
            if (eventBytes == null || eventBytes.length == 0) {
                return;
            }

            event = Event.ADAPTER.decode(eventBytes);

        } catch (IOException | ClassCastException e) {
            // A decode failure leaves event null, which the validity check below rejects.
            LH.burger.d(e, "Failed to recreate proto");
        }

        // Validate the Event
        if (!EventUtils.isEventValid(event)) {
            LH.burger.v("Unable to process, invalid proto.");
            return;
        }

        // Events with a prefix are recorded, others are persisted until the prefix is known
        if (EventUtils.isPrefixSet(event)) {
            // Prefixed events cannot be filtered or stored without injection, so they are dropped
            // here.
            if (mTopicFilter == null || mPersistedRecordsManager == null) {
                LH.burger.v("DI failed, unable to process");
                return;
            }

            processEventToRecord(event);

            // Once a prefixed event arrives, the events saved earlier without a prefix are flushed
            // too.
            processPersistedEvents();

        } else {
            persistEventWithoutPrefix(event);
        }
    }

    private void processEventToRecord(@NonNull Event event) {
        // Topic Filter
        if (mTopicFilter.match(event.type)) {
            LH.burgerEvents.v("Event didn't match filter: \n%s", EventUtils.protoEventToString(event));
            return;
        }

        // Get Product data
        BurgerComponent burgerComponent = ComponentHolder.getBurgerComponent();
        if (burgerComponent == null) {
            // These throws end the worker's handling of this intent, and the event is lost.
            throw new IllegalStateException("Component not available.");
        } else {
            final Product product = burgerComponent.getProduct();
            if (product == null) {
                throw new IllegalStateException("Product info not available.");
            } else {
                // Get Identity
                Identity identity = burgerComponent.getIdentity();
                if (identity == null) {
                    throw new IllegalStateException("Identity is not available.");
                } else {
                    // Get Connection (nullable)
                    Connection connection = burgerComponent.getConnection();

                    // Record the Event
                    boolean shouldScheduleBurgerJob = false;
                    // Appending first keeps several events in one record; a new record is created
                    // only when this fails.
                    boolean addedToLast = mPersistedRecordsManager.appendEventToLastRecord(this, event, product, identity, connection);
                    if (!addedToLast) {
                        // Couldn't append, save to a new record
                        boolean newRecord = mPersistedRecordsManager.saveRecord(this, buildDefaultRecord(event, product, identity, connection));

                        // Schedule job if we succeed in creating a new record and there's no job scheduled
                        shouldScheduleBurgerJob = newRecord && JobManager.create(getApplicationContext()).getAllJobRequestsForTag("BurgerJob").size() == 0;
                    }

                    if (shouldScheduleBurgerJob) {
                        BurgerJob.scheduleRegularBurgerJob(burgerComponent);
                    }
                }
            }
        }
    }

    private void processPersistedEvents() {
        if (mPersistedEventsManager == null || mBurgerConfig == null) {
            return;
        }

        List<Event> events = mPersistedEventsManager.loadEvents(this, mBurgerConfig);

        int numberOfEvents = events.size();
        // One event and many events are handled the same way.
        if (numberOfEvents == 1) {
            processEventToRecord(events.get(0));
        } else if (numberOfEvents > 0) {
            for (Event event : events) {
                processEventToRecord(event);
            }
        }

        if (numberOfEvents > 0) {
            // Deletes only when events were loaded; the delete runs after all of them have been
            // processed.
            mPersistedEventsManager.deleteAllEvents(this);
        }
    }

    private void persistEventWithoutPrefix(@NonNull Event event) {
        if (mBurgerConfig != null) {
            Event.Builder eventBuilder = event.newBuilder();
            // Replaces the first type entry with the config prefix, matching the 0 placeholder
            // convention of TemplateBurgerEvent.
            eventBuilder.type.set(0, mBurgerConfig.getProductEventTypePrefix());
            processEventToRecord(eventBuilder.build());
        } else {
            if (mPersistedEventsManager == null) {
                // Created here because the manager may be uninjected when no component exists yet.
                mPersistedEventsManager = new DefaultPersistedEventsManager();
            }

            mPersistedEventsManager.saveEvent(this, event);
        }
    }

    /**
     * Builds a new record holding the single event.
     */
    private Record buildDefaultRecord(@NonNull Event event, Product product, Identity identity,
                                      @Nullable Connection connection) {
        Record.Builder recordBuilder = new Record.Builder();

        // Fixed protocol version written into every new record.
        recordBuilder.proto_version(15);
        recordBuilder.identity(identity);
        recordBuilder.product(product);

        if (connection != null) {
            recordBuilder.connection(connection);
        }

        recordBuilder.event.add(event);
        return recordBuilder.build();
    }
}
