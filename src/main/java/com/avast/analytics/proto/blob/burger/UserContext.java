/*
 * Defines a protobuf message that wraps one optional Charging message as field 1, with a Wire
 * adapter that delegates the nested value to Charging.ADAPTER. Encoding writes the nested message
 * when present and then the raw unknown fields; decoding fills a Builder and keeps unrecognized
 * tags. Redaction clears unknown fields here and, through Charging's adapter, inside the nested
 * value.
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

public final class UserContext extends Message<UserContext, UserContext.Builder> {
    public static final ProtoAdapter<UserContext> ADAPTER = new ProtoAdapter_UserContext();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.avast.analytics.proto.blob.burger.Charging#ADAPTER", tag = 1)
    public final Charging charging;

    public static final class Builder extends Message.Builder<UserContext, Builder> {
        public Charging charging;

        public Builder charging(Charging charging) {
            this.charging = charging;
            return this;
        }

        public UserContext build() {
            return new UserContext(this.charging, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_UserContext extends ProtoAdapter<UserContext> {
        ProtoAdapter_UserContext() {
            super(FieldEncoding.LENGTH_DELIMITED, UserContext.class);
        }

        /**
         * A nested message is length-delimited, so its size includes a tag byte and a length
         * prefix: a Charging of 6 bytes yields 1 + 1 + 6 = 8 bytes here.
         */
        public int encodedSize(UserContext value) {
            return (value.charging != null ? Charging.ADAPTER.encodedSizeWithTag(1, value.charging) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, UserContext value) throws IOException {
            if (value.charging != null) {
                Charging.ADAPTER.encodeWithTag(writer, 1, value.charging);
            }
            writer.writeBytes(value.unknownFields());
        }

        public UserContext decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            // The nested bytes are decoded in full by Charging.ADAPTER; if tag 1
                            // appears more than once only the last Charging is kept, since the
                            // setter replaces it.
                            builder.charging(Charging.ADAPTER.decode(reader));
                            break;
                        default:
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

        public UserContext redact(UserContext value) {
            Builder builder = value.newBuilder();
            // Guarded because Charging's redact calls newBuilder on its argument; a present value
            // is replaced by a copy without its own unknown fields.
            if (builder.charging != null) {
                builder.charging = Charging.ADAPTER.redact(builder.charging);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public UserContext(Charging charging) {
        this(charging, ByteString.EMPTY);
    }

    public UserContext(Charging charging, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.charging = charging;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.charging = this.charging;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        boolean z = true;
        if (other == this) {
            return true;
        }
        if (!(other instanceof UserContext)) {
            return false;
        }
        UserContext o = (UserContext) other;
        // Equality relies on Charging.equals for the nested value and also compares unknown
        // fields.
        if (!(Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.charging, o.charging))) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Cached like Charging's hash; the nested Charging hash is added after multiplying the
        // unknown-field hash by 37, and an absent Charging contributes 0.
        result = (unknownFields().hashCode() * 37) + (this.charging != null ? this.charging.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.charging != null) {
            builder.append(", charging=").append(this.charging);
        }
        // As in Charging, the leading ", " is replaced, giving "UserContext{}" when charging is
        // null.
        return builder.replace(0, 2, "UserContext{").append('}').toString();
    }
}
