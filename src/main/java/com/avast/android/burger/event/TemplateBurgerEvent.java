package com.avast.android.burger.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.sender.proto.CustomParam;
import com.avast.analytics.sender.proto.Event;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.util.LH;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okio.ByteString;

/**
 * Class represents a single runtime event.
 *
 * When you create a new data template class, always extend this class.
 */
public class TemplateBurgerEvent {

    /**
     * Built once in the constructor and never reassigned, so the event content is fixed for the
     * lifetime of this instance.
     */
    private final Event mEvent;

    /**
     * @param builder builder whose built event is stored by this instance
     */
    protected TemplateBurgerEvent(@NonNull Builder builder) {
        // Building here means an invalid or missing event type fails at construction with
        // IllegalArgumentException, so no instance ever holds an invalid event.
        mEvent = builder.build();
    }

    /**
     * Returns {@link #mEvent}. The {@code mEvent} can be used by internal Burger implementation.
     */
    @NonNull
    public final Event getEvent() {
        return mEvent;
    }

    /**
     * Returns new instance of Builder.
     * @return new instance of Builder
     */
    @NonNull
    protected static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return EventUtils.protoEventToString(mEvent);
    }

    /**
     * Event type is set within the construction of the event proto.
     * @return one-line string representation of event type
     */
    @NonNull
    public String getEventType() {
        return EventUtils.getProtoEventType(mEvent);
    }

    /**
     * Checks whether the {@link TemplateBurgerEvent}'s event type is equal to the event type of
     * the {@link Event} received as a parameter.
     *
     * @param other The {@link Event} with which the {@link TemplateBurgerEvent} is to be compared
     * @return Returns {@code true} if other is not null and {@link TemplateBurgerEvent}'s event type
     * is the same as other's event type.
     */
    public boolean hasSameEventType(Event other) {
        //noinspection SimplifiableIfStatement
        if (other == null) {
            return false;
        }

        // Compares the whole type lists element by element, so after prefix substitution a type
        // starting with 0 matches only another event whose type carries the same prefix.
        return mEvent.type.equals(other.type);
    }

    /**
     * Builder of {@link TemplateBurgerEvent} event class.
     */
    public static final class Builder {
        private List<Integer> mEventType; // Event type is array

        private List<CustomParam> mCustomParams = null;
        @Nullable
        protected BurgerConfig mBurgerConfig;
        @Nullable
        protected List<CustomParam> mCommonCustomParams;

        /**
         * Captured when the builder is created, not when build() runs, so a builder kept around
         * stamps its creation time.
         */
        private long mEventTime = System.currentTimeMillis(); // Default is current time.
        /**
         * Offset is taken at the event time, so daylight saving at that instant is included; for
         * example a +02:00 zone gives 7200000 ms / 1000 / 60 = 120.
         */
        private int mTimezone = getTimezoneOffset(TimeZone.getDefault(), mEventTime); // Default is default timezone.

        private byte[] mBlob = null;
        private int mBlobType;

        /**
         * Without an initialized component, mBurgerConfig and mCommonCustomParams stay null, so
         * build() neither substitutes the prefix nor merges common params.
         */
        private Builder() {
            BurgerComponent burgerComponent = ComponentHolder.getBurgerComponent();
            if(burgerComponent != null) {
                burgerComponent.injectTemplateBurgerEventBuilder(this);
            } else {
                LH.burger.i("Init was not completed! " +
                        "Event will be valid for only internal library use!");
            }
        }

        /**
         * @return offset of the given timezone from UTC in minutes
         */
        private int getTimezoneOffset(@NonNull TimeZone timeZone, long time) {
            // Integer division truncates toward zero, so an offset such as -03:30 gives -210 and
            // fractional minutes are dropped.
            return timeZone.getOffset(time) / 1000 / 60;
        }

        /**
         * Sets the list of event types.
         * Null {@link Integer} is not supported.
         */
        @NonNull
        public Builder setEventType(@NonNull int[] eventType) {
            // The stored list is changed later by build() when it substitutes the product prefix
            // at index 0.
            mEventType = EventUtils.intArrayToList(eventType);
            return this;
        }

        /**
         * Sets the custom parameter list. CAUTION: Replaces the previous param list!
         */
        @NonNull
        public Builder setCustomParams(@Nullable List<CustomParam> customParams) {
            // The caller's list is kept by reference, so a later addCustomParam call appends to
            // that same list.
            mCustomParams = customParams;
            return this;
        }

        /**
         * Adds only one single custom parameter. {@code Value} is null-able.
         */
        @NonNull
        public Builder addCustomParam(@NonNull String key, @Nullable String value) {
            // The list is created lazily; after setCustomParams(null), the next add starts a fresh
            // list.
            if (mCustomParams == null) {
                mCustomParams = new ArrayList<>();
            }
            CustomParam.Builder builder = new CustomParam.Builder();
            builder.key(key);
            if (value != null) {
                // A null value leaves the value field unset rather than storing an empty string.
                builder.value(value);
            }
            mCustomParams.add(builder.build());
            return this;
        }

        /**
         * Sets protobuf blob (nullable). The byte array is copied.
         */
        @NonNull
        public Builder setBlob(@Nullable byte[] bytes) {
            if (bytes == null) {
                mBlob = null;
            } else {
                // The copy keeps later changes to the caller's array from reaching the event.
                mBlob = new byte[bytes.length];
                System.arraycopy(bytes, 0, mBlob, 0, bytes.length);
            }
            return this;
        }

        /**
         * Sets protobuf blob type. Default is 0.
         */
        @NonNull
        public Builder setBlobType(int blobType) {
            // The type is written only when a blob is set, so it is ignored while the blob is
            // null.
            mBlobType = blobType;
            return this;
        }

        /**
         * Returns the built event. Within the building, the event type is validated.
         *
         * If common custom parameters are injected, they replace custom parameters with the same key
         * and are added to the params.
         *
         * @throws IllegalArgumentException If event type is wrong or not set.
         */
        @NonNull
        protected Event build() {
            // Empty and unset types are rejected alike, since index 0 is read below for prefix
            // substitution.
            if (mEventType == null || mEventType.isEmpty()) {
                throw new IllegalArgumentException("Event type is not set");
            }
            // Checked before get(0) is unboxed, which would otherwise throw a
            // NullPointerException.
            if (mEventType.contains(null)) {
                throw new IllegalArgumentException("Event type cannot contain null");
            }

            Event.Builder eventOutputBuilder = new Event.Builder();

            // Product event type may be set on first position of event type.
            // Therefore, place product event type prefix from config to event type list.
            if (mBurgerConfig != null && mEventType.get(0) == 0) {
                mEventType.set(0, mBurgerConfig.getProductEventTypePrefix());
            }
            eventOutputBuilder.type(mEventType);

            // Handle custom params of the event
            List<CustomParam> fullParams = null;
            if (mCustomParams != null && !mCustomParams.isEmpty()) {
                // Copied so the merge below never changes the builder's own list.
                fullParams = new ArrayList<>(mCustomParams);
            }


            if (mCommonCustomParams != null && !mCommonCustomParams.isEmpty()) {
                if (fullParams == null) {
                    fullParams = new ArrayList<>(mCommonCustomParams);
                } else {
                    // Removing at i and stepping back with i-- keeps the next element from being
                    // skipped; every event param whose key matches a common param is dropped,
                    // duplicates included.
                    for (int i = 0; i < fullParams.size(); i++) {
                        CustomParam param = fullParams.get(i);

                        for (int j = 0; j < mCommonCustomParams.size(); j++) {
                            if (param.key.equals(mCommonCustomParams.get(j).key)) {
                                fullParams.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // Common params go last, so they win over event params with the same key, e.g.
                    // event {a=1,b=2} plus common {b=9} gives {a=1,b=9}.
                    fullParams.addAll(mCommonCustomParams);
                }
            }

            if(fullParams != null) {
                eventOutputBuilder.params.addAll(fullParams);
            }

            // Store time related data
            eventOutputBuilder.time_zone(mTimezone);
            // Time is sent in whole seconds; milliseconds are truncated.
            eventOutputBuilder.time(mEventTime / 1000);

            // Save potential blob
            if (mBlob != null) {
                // The blob is copied into an immutable ByteString.
                eventOutputBuilder.blob(ByteString.of(mBlob));
                eventOutputBuilder.blob_type(mBlobType);
            }

            return eventOutputBuilder.build();
        }
    }
}
