/*
 * Defines an immutable protobuf message of three optional booleans together with its Wire adapter,
 * which turns it into bytes and back. Instances are made through Builder or the constructors. The
 * adapter encodes present fields in tag order, decodes by feeding tags into a Builder, and keeps
 * unrecognized fields as raw bytes so they survive a decode-encode round trip. A null field means
 * the field is absent: it is skipped on encode, omitted from toString and contributes 0 to
 * hashCode.
 */
package com.avast.analytics.proto.blob.burger;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Charging extends Message<Charging, Charging.Builder> {
    public static final ProtoAdapter<Charging> ADAPTER = new ProtoAdapter_Charging();
    /**
     * Build and decode never substitute these defaults, so an unset field stays null; code wanting
     * a plain boolean has to apply them itself.
     */
    public static final Boolean DEFAULT_BOOSTER_STATE = false;
    public static final Boolean DEFAULT_IS_SILENT = false;
    public static final Boolean DEFAULT_OPTIMALIZATION_STATE = false;
    private static final long serialVersionUID = 0;
    /**
     * The tag numbers, not the field names, identify each value on the wire, so changing them
     * breaks reading of bytes written earlier.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 1)
    public final Boolean booster_state;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 2)
    public final Boolean is_silent;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 3)
    public final Boolean optimalization_state;

    public static final class Builder extends Message.Builder<Charging, Builder> {
        public Boolean booster_state;
        public Boolean is_silent;
        public Boolean optimalization_state;

        public Builder booster_state(Boolean booster_state) {
            this.booster_state = booster_state;
            return this;
        }

        public Builder is_silent(Boolean is_silent) {
            this.is_silent = is_silent;
            return this;
        }

        public Builder optimalization_state(Boolean optimalization_state) {
            this.optimalization_state = optimalization_state;
            return this;
        }

        /**
         * Fields left unset are passed through as null, and unknown fields gathered by
         * addUnknownField during decode are carried into the message.
         */
        public Charging build() {
            return new Charging(this.booster_state, this.is_silent, this.optimalization_state, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Charging extends ProtoAdapter<Charging> {
        ProtoAdapter_Charging() {
            super(FieldEncoding.LENGTH_DELIMITED, Charging.class);
        }

        /**
         * Must agree with encode byte for byte. Each present boolean costs one tag byte plus one
         * value byte, so with all three set and no unknown fields the size is 6.
         */
        public int encodedSize(Charging value) {
            return (value.booster_state != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.booster_state) : 0) + (value.is_silent != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.is_silent) : 0) + (value.optimalization_state != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.optimalization_state) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, Charging value) throws IOException {
            if (value.booster_state != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.booster_state);
            }
            if (value.is_silent != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.is_silent);
            }
            if (value.optimalization_state != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.optimalization_state);
            }
            // Unknown fields are appended after the known ones exactly as they were read, which
            // preserves fields this class has no tag for.
            writer.writeBytes(value.unknownFields());
        }

        public Charging decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 once the bytes delimited by beginMessage are used up; a tag
                // seen twice simply overwrites the earlier value in the builder.
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            builder.booster_state(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 2:
                            builder.is_silent(ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 3:
                            builder.optimalization_state(ProtoAdapter.BOOL.decode(reader));
                            break;
                        default:
                            // Tags other than 1 to 3 are read with the raw adapter for their wire
                            // encoding and stored rather than dropped.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

        /**
         * Only the unknown fields are removed; the three booleans are kept as they are.
         */
        public Charging redact(Charging value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public Charging(Boolean booster_state, Boolean is_silent, Boolean optimalization_state) {
        this(booster_state, is_silent, optimalization_state, ByteString.EMPTY);
    }

    public Charging(Boolean booster_state, Boolean is_silent, Boolean optimalization_state, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.booster_state = booster_state;
        this.is_silent = is_silent;
        this.optimalization_state = optimalization_state;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.booster_state = this.booster_state;
        builder.is_silent = this.is_silent;
        builder.optimalization_state = this.optimalization_state;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        boolean z = true;
        if (other == this) {
            return true;
        }
        if (!(other instanceof Charging)) {
            return false;
        }
        Charging o = (Charging) other;
        // Unknown fields take part in equality, so two messages with the same booleans but
        // different extra bytes are not equal.
        if (!(Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.booster_state, o.booster_state) && Internal.equals(this.is_silent, o.is_silent) && Internal.equals(this.optimalization_state, o.optimalization_state))) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field; a computed value of 0 looks the same
        // as not cached and is recomputed on each call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2;
        result = unknownFields().hashCode();
        if (this.booster_state != null) {
            result2 = this.booster_state.hashCode();
        } else {
            result2 = 0;
        }
        // The steps fold into ((u*37 + b)*37 + s)*37 + o, where u is the unknown-field hash; with
        // only booster_state true (Boolean hash 1231) the result is (u*37 + 1231)*37*37.
        result = ((result * 37) + result2) * 37;
        if (this.is_silent != null) {
            result2 = this.is_silent.hashCode();
        } else {
            result2 = 0;
        }
        result = (result + result2) * 37;
        if (this.optimalization_state != null) {
            result2 = this.optimalization_state.hashCode();
        } else {
            result2 = 0;
        }
        result += result2;
        this.hashCode = result;
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.booster_state != null) {
            builder.append(", booster_state=").append(this.booster_state);
        }
        if (this.is_silent != null) {
            builder.append(", is_silent=").append(this.is_silent);
        }
        if (this.optimalization_state != null) {
            builder.append(", optimalization_state=").append(this.optimalization_state);
        }
        // Each present field adds a leading ", "; replacing the first two characters with
        // "Charging{" removes that extra separator, and with no fields set the builder is empty
        // and the result is "Charging{}".
        return builder.replace(0, 2, "Charging{").append('}').toString();
    }
}
