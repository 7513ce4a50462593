/*
 * Defines an immutable Wire protocol-buffer message for an analytics event: a list of integer type
 * codes, a time, a time-zone value, an opaque blob with its own type code, and repeated custom
 * parameters. Instances are made through the Builder or decoded by ADAPTER, and both paths end in
 * the seven-argument constructor, which freezes the lists. ADAPTER writes each non-null field
 * under its tag and appends any unrecognised bytes kept from decoding, so fields this class does
 * not know survive a decode-encode round trip. newBuilder and redact derive modified copies from
 * an existing event.
 */
package com.avast.analytics.sender.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class Event extends Message<Event, Event.Builder> {
    /**
     * Single shared codec used by the superclass constructor and by CustomParam-style nesting;
     * encodedSize and encode below must agree byte for byte.
     */
    public static final ProtoAdapter<Event> ADAPTER = new ProtoAdapter_Event();

    /**
     * Protobuf default values for the optional scalars; a field that was never set stays null
     * rather than taking these values.
     */
    public static final Long DEFAULT_TIME = 0L;

    public static final Integer DEFAULT_TIME_ZONE = 0;

    public static final ByteString DEFAULT_BLOB = ByteString.EMPTY;

    public static final Integer DEFAULT_BLOB_TYPE = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Packed encoding puts all type codes in one length-delimited record under tag 1 instead of
     * one tag per element.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.PACKED
    )
    public final List<Integer> type;

    /**
     * SINT64 uses zigzag varints, so negative times stay short instead of always taking ten bytes.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#SINT64"
    )
    public final Long time;

    /**
     * Zigzag also suits signed offsets: -60 maps to 119, which fits in a single varint byte.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#SINT32"
    )
    public final Integer time_zone;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString blob;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer blob_type;

    @WireField(
            tag = 3,
            adapter = "com.avast.analytics.sender.proto.CustomParam#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<CustomParam> params;

    public Event(List<Integer> type, Long time, Integer time_zone, ByteString blob, Integer blob_type, List<CustomParam> params) {
        this(type, time, time_zone, blob, blob_type, params, ByteString.EMPTY);
    }

    /**
     * The lists are copied into immutable form here, so later changes to the caller's or Builder's
     * lists cannot alter this message.
     */
    public Event(List<Integer> type, Long time, Integer time_zone, ByteString blob, Integer blob_type, List<CustomParam> params, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = Internal.immutableCopyOf("type", type);
        this.time = time;
        this.time_zone = time_zone;
        this.blob = blob;
        this.blob_type = blob_type;
        this.params = Internal.immutableCopyOf("params", params);
    }

    /**
     * The lists are copied back into mutable ones, so editing the builder never touches this
     * immutable event; unknown fields are carried over so they are preserved on rebuild.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = Internal.copyOf("type", type);
        builder.time = time;
        builder.time_zone = time_zone;
        builder.blob = blob;
        builder.blob_type = blob_type;
        builder.params = Internal.copyOf("params", params);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Unknown fields take part in equality, so two events with the same known fields but different
     * unrecognised data are not equal.
     */
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Event)) return false;
        Event o = (Event) other;
        return unknownFields().equals(o.unknownFields())
                && type.equals(o.type)
                && Internal.equals(time, o.time)
                && Internal.equals(time_zone, o.time_zone)
                && Internal.equals(blob, o.blob)
                && Internal.equals(blob_type, o.blob_type)
                && params.equals(o.params);
    }

    /**
     * The result is cached in the inherited hashCode field, with zero meaning not yet computed; a
     * hash that really is zero is simply recomputed on each call.
     */
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (type != null ? type.hashCode() : 1);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (time_zone != null ? time_zone.hashCode() : 0);
            result = result * 37 + (blob != null ? blob.hashCode() : 0);
            result = result * 37 + (blob_type != null ? blob_type.hashCode() : 0);
            result = result * 37 + (params != null ? params.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (time != null) builder.append(", time=").append(time);
        if (time_zone != null) builder.append(", time_zone=").append(time_zone);
        if (blob != null) builder.append(", blob=").append(blob);
        if (blob_type != null) builder.append(", blob_type=").append(blob_type);
        if (params != null) builder.append(", params=").append(params);
        // Each part starts with ", ", and replacing the first two characters turns that into the
        // prefix: type=[1], time=5 and empty params give "Event{type=[1], time=5, params=[]}".
        return builder.replace(0, 2, "Event{").append('}').toString();
    }

    /**
     * Mutable counterpart used to assemble or edit an event; its fields are public and its setters
     * return this for chaining.
     */
    public static final class Builder extends Message.Builder<Event, Builder> {
        public List<Integer> type;

        public Long time;

        public Integer time_zone;

        public ByteString blob;

        public Integer blob_type;

        public List<CustomParam> params;

        /**
         * Both lists start empty, not null, so decode can add elements to them directly.
         */
        public Builder() {
            type = Internal.newMutableList();
            params = Internal.newMutableList();
        }

        /**
         * Elements are checked for null, but the list itself is stored by reference until build
         * copies it.
         */
        public Builder type(List<Integer> type) {
            Internal.checkElementsNotNull(type);
            this.type = type;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public Builder time_zone(Integer time_zone) {
            this.time_zone = time_zone;
            return this;
        }

        public Builder blob(ByteString blob) {
            this.blob = blob;
            return this;
        }

        public Builder blob_type(Integer blob_type) {
            this.blob_type = blob_type;
            return this;
        }

        public Builder params(List<CustomParam> params) {
            Internal.checkElementsNotNull(params);
            this.params = params;
            return this;
        }

        @Override
        public Event build() {
            return new Event(type, time, time_zone, blob, blob_type, params, buildUnknownFields());
        }
    }

    /**
     * Length-delimited, which is how an Event is framed when nested inside another message.
     */
    private static final class ProtoAdapter_Event extends ProtoAdapter<Event> {
        ProtoAdapter_Event() {
            super(FieldEncoding.LENGTH_DELIMITED, Event.class);
        }

        @Override
        public int encodedSize(Event value) {
            // Each optional scalar counts only when non-null, matching encode; the repeated and
            // packed adapters take whole lists and yield zero for empty ones, and the raw unknown
            // bytes are added as is.
            return ProtoAdapter.INT32.asPacked().encodedSizeWithTag(1, value.type)
                    + (value.time != null ? ProtoAdapter.SINT64.encodedSizeWithTag(2, value.time) : 0)
                    + (value.time_zone != null ? ProtoAdapter.SINT32.encodedSizeWithTag(5, value.time_zone) : 0)
                    + (value.blob != null ? ProtoAdapter.BYTES.encodedSizeWithTag(11, value.blob) : 0)
                    + (value.blob_type != null ? ProtoAdapter.INT32.encodedSizeWithTag(12, value.blob_type) : 0)
                    + CustomParam.ADAPTER.asRepeated().encodedSizeWithTag(3, value.params)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Event value) throws IOException {
            if (value.type != null) {
                ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 1, value.type);
            }
            if (value.time != null) {
                ProtoAdapter.SINT64.encodeWithTag(writer, 2, value.time);
            }
            if (value.time_zone != null) {
                ProtoAdapter.SINT32.encodeWithTag(writer, 5, value.time_zone);
            }
            if (value.blob != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 11, value.blob);
            }
            if (value.blob_type != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 12, value.blob_type);
            }
            if (value.params != null) {
                CustomParam.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.params);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Event decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bounds, which beginMessage set, so
            // nested reads stop at the right place.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Each decode of tag 1 adds one element to the list rather than replacing it,
                    // and tag 3 likewise appends one CustomParam per occurrence.
                    case 1: builder.type.add(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.time(ProtoAdapter.SINT64.decode(reader)); break;
                    case 5: builder.time_zone(ProtoAdapter.SINT32.decode(reader)); break;
                    case 11: builder.blob(ProtoAdapter.BYTES.decode(reader)); break;
                    case 12: builder.blob_type(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.params.add(CustomParam.ADAPTER.decode(reader)); break;
                    // Tags this class does not know are read with the raw adapter for their wire
                    // type and kept, so encode can write them back unchanged.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Event redact(Event value) {
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.params, CustomParam.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
