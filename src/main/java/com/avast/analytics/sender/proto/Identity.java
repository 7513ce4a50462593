/*
 * Holds a fixed set of optional identifier fields as an immutable protobuf message and converts it
 * to and from wire bytes through the Wire library. Callers fill a Builder and call build(). The
 * nested adapter writes each non-null field under its tag, and when decoding it walks the tags
 * back into a fresh Builder. Tags the adapter does not map are kept as raw unknown-field bytes.
 * Those bytes travel through newBuilder, equals, hashCode and re-encoding, and only redact drops
 * them. Any field may be null, which means the field is absent from the wire.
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

import okio.ByteString;

public final class Identity extends Message<Identity, Identity.Builder> {
    /**
     * This single shared adapter instance is handed to the Message superclass by every
     * constructor, so encoding an Identity always goes through ProtoAdapter_Identity.
     */
    public static final ProtoAdapter<Identity> ADAPTER = new ProtoAdapter_Identity();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_UUID = "";
    public static final String DEFAULT_RECNO = "";
    public static final String DEFAULT_GOOGLE = "";
    public static final Long DEFAULT_FACEBOOK = 0L;
    public static final String DEFAULT_AUID = "";
    public static final String DEFAULT_GRIME_FIGHTER = "";
    public static final String DEFAULT_HWID = "";
    public static final String DEFAULT_GUID = "";
    public static final String DEFAULT_LICENSE = "";
    public static final String DEFAULT_HWID_SHORT = "";
    public static final String DEFAULT_VPN_NAME = "";
    public static final String DEFAULT_ACTIVATION_CODE = "";
    public static final String DEFAULT_WALLET_KEY = "";
    public static final String DEFAULT_CONTAINER_ID = "";
    public static final String DEFAULT_MACHINE_ID = "";

    /**
     * Field numbers begin at 2 and skip 1 and 10. Bytes carrying either of those numbers are not
     * mapped to any field, so decode stores them as unknown fields.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String uuid;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String recno;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String google;

    /**
     * This is the only non-string field. INT64 is written as a varint, so small non-negative
     * values take one or a few bytes and any negative value takes ten.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long facebook;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String auid;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String grime_fighter;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String hwid;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String guid;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String license;

    /**
     * Although marked deprecated, this field is still encoded, decoded, compared, hashed and
     * printed exactly like the others.
     */
    @Deprecated
    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String hwid_short;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String vpn_name;

    @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String activation_code;

    @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String wallet_key;

    /**
     * Tags 16 and 17 need a two-byte key on the wire. For example, (16 << 3) | 2 = 130 exceeds
     * 127, so encodedSizeWithTag counts one byte more than for tags 2 to 15.
     */
    @WireField(tag = 16, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String container_id;

    @WireField(tag = 17, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String machine_id;

    /**
     * Convenience form for building a message in code: it delegates with ByteString.EMPTY, so the
     * message starts with no unknown fields.
     */
    public Identity(String uuid, String recno, String google, Long facebook, String auid, String grime_fighter, String hwid, String guid, String license, String hwid_short, String vpn_name, String activation_code, String wallet_key, String container_id, String machine_id) {
        this(uuid, recno, google, facebook, auid, grime_fighter, hwid, guid, license, hwid_short, vpn_name, activation_code, wallet_key, container_id, machine_id, ByteString.EMPTY);
    }

    /**
     * Stores the arguments as given, including nulls, with no validation or substitution of the
     * DEFAULT constants. Passing ADAPTER to super lets the inherited encode methods find this
     * type's adapter.
     */
    public Identity(String uuid, String recno, String google, Long facebook, String auid, String grime_fighter, String hwid, String guid, String license, String hwid_short, String vpn_name, String activation_code, String wallet_key, String container_id, String machine_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uuid = uuid;
        this.recno = recno;
        this.google = google;
        this.facebook = facebook;
        this.auid = auid;
        this.grime_fighter = grime_fighter;
        this.hwid = hwid;
        this.guid = guid;
        this.license = license;
        this.hwid_short = hwid_short;
        this.vpn_name = vpn_name;
        this.activation_code = activation_code;
        this.wallet_key = wallet_key;
        this.container_id = container_id;
        this.machine_id = machine_id;
    }

    /**
     * Copies every field and the unknown-field bytes, so newBuilder().build() yields a message
     * equal to this one. Because the original is immutable, changes made on the builder never
     * affect it.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uuid = uuid;
        builder.recno = recno;
        builder.google = google;
        builder.facebook = facebook;
        builder.auid = auid;
        builder.grime_fighter = grime_fighter;
        builder.hwid = hwid;
        builder.guid = guid;
        builder.license = license;
        builder.hwid_short = hwid_short;
        builder.vpn_name = vpn_name;
        builder.activation_code = activation_code;
        builder.wallet_key = wallet_key;
        builder.container_id = container_id;
        builder.machine_id = machine_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * The unknown fields are compared too. Two messages whose known fields match but which carried
     * different unrecognised bytes are therefore unequal.
     */
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Identity)) return false;
        Identity o = (Identity) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(uuid, o.uuid)
                && Internal.equals(recno, o.recno)
                && Internal.equals(google, o.google)
                && Internal.equals(facebook, o.facebook)
                && Internal.equals(auid, o.auid)
                && Internal.equals(grime_fighter, o.grime_fighter)
                && Internal.equals(hwid, o.hwid)
                && Internal.equals(guid, o.guid)
                && Internal.equals(license, o.license)
                && Internal.equals(hwid_short, o.hwid_short)
                && Internal.equals(vpn_name, o.vpn_name)
                && Internal.equals(activation_code, o.activation_code)
                && Internal.equals(wallet_key, o.wallet_key)
                && Internal.equals(container_id, o.container_id)
                && Internal.equals(machine_id, o.machine_id);
    }

    /**
     * Uses the inherited hashCode field as a cache, so the hash is computed at most once per
     * instance unless the result happens to be 0.
     */
    public int hashCode() {
        int result = hashCode;
        // A zero value means the hash has not been computed yet. A message whose real hash is 0 is
        // therefore recomputed on each call, which gives the same result.
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, or 0 for null, letting int
            // overflow wrap. For example, with only uuid set and no unknown fields, the result is
            // 0*37 + uuid.hashCode(), followed by fourteen more multiplications by 37.
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            result = result * 37 + (recno != null ? recno.hashCode() : 0);
            result = result * 37 + (google != null ? google.hashCode() : 0);
            result = result * 37 + (facebook != null ? facebook.hashCode() : 0);
            result = result * 37 + (auid != null ? auid.hashCode() : 0);
            result = result * 37 + (grime_fighter != null ? grime_fighter.hashCode() : 0);
            result = result * 37 + (hwid != null ? hwid.hashCode() : 0);
            result = result * 37 + (guid != null ? guid.hashCode() : 0);
            result = result * 37 + (license != null ? license.hashCode() : 0);
            result = result * 37 + (hwid_short != null ? hwid_short.hashCode() : 0);
            result = result * 37 + (vpn_name != null ? vpn_name.hashCode() : 0);
            result = result * 37 + (activation_code != null ? activation_code.hashCode() : 0);
            result = result * 37 + (wallet_key != null ? wallet_key.hashCode() : 0);
            result = result * 37 + (container_id != null ? container_id.hashCode() : 0);
            result = result * 37 + (machine_id != null ? machine_id.hashCode() : 0);
            // Caching is safe because every input is a final field of an immutable message.
            hashCode = result;
        }
        return result;
    }

    /**
     * Each present field is appended with a leading ", ", and null fields are omitted entirely.
     * Unknown fields never appear in this text.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (uuid != null) builder.append(", uuid=").append(uuid);
        if (recno != null) builder.append(", recno=").append(recno);
        if (google != null) builder.append(", google=").append(google);
        if (facebook != null) builder.append(", facebook=").append(facebook);
        if (auid != null) builder.append(", auid=").append(auid);
        if (grime_fighter != null) builder.append(", grime_fighter=").append(grime_fighter);
        if (hwid != null) builder.append(", hwid=").append(hwid);
        if (guid != null) builder.append(", guid=").append(guid);
        if (license != null) builder.append(", license=").append(license);
        if (hwid_short != null) builder.append(", hwid_short=").append(hwid_short);
        if (vpn_name != null) builder.append(", vpn_name=").append(vpn_name);
        if (activation_code != null) builder.append(", activation_code=").append(activation_code);
        if (wallet_key != null) builder.append(", wallet_key=").append(wallet_key);
        if (container_id != null) builder.append(", container_id=").append(container_id);
        if (machine_id != null) builder.append(", machine_id=").append(machine_id);
        // Replaces the first two characters, the leading ", ", with the type name. For example, ",
        // uuid=a, facebook=5" becomes "Identity{uuid=a, facebook=5}". With every field null the
        // buffer is empty, the end index is clamped, and the result is "Identity{}".
        return builder.replace(0, 2, "Identity{").append('}').toString();
    }

    /**
     * LENGTH_DELIMITED tells an enclosing message to write an Identity as a length-prefixed nested
     * field.
     */
    private static final class ProtoAdapter_Identity extends ProtoAdapter<Identity> {
        ProtoAdapter_Identity() {
            super(FieldEncoding.LENGTH_DELIMITED, Identity.class);
        }

        /**
         * The sum must match exactly what encode writes. Any field added to encode therefore needs
         * the same tag and null check here. For example, uuid "ab" costs 1 key byte + 1 length
         * byte + 2 data bytes = 4.
         */
        public int encodedSize(Identity value) {
            return (value.uuid != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.uuid) : 0)
                    + (value.recno != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.recno) : 0)
                    + (value.google != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.google) : 0)
                    + (value.facebook != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.facebook) : 0)
                    + (value.auid != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.auid) : 0)
                    + (value.grime_fighter != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.grime_fighter) : 0)
                    + (value.hwid != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.hwid) : 0)
                    + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.guid) : 0)
                    + (value.license != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.license) : 0)
                    + (value.hwid_short != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.hwid_short) : 0)
                    + (value.vpn_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.vpn_name) : 0)
                    + (value.activation_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(14, value.activation_code) : 0)
                    + (value.wallet_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, value.wallet_key) : 0)
                    + (value.container_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, value.container_id) : 0)
                    + (value.machine_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(17, value.machine_id) : 0)
                    + value.unknownFields().size();
        }

        /**
         * Writes fields in ascending tag order and skips nulls. An empty string is still written,
         * because only null counts as absent.
         */
        public void encode(ProtoWriter writer, Identity value) throws IOException {
            if (value.uuid != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uuid);
            if (value.recno != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recno);
            if (value.google != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.google);
            if (value.facebook != null)
                ProtoAdapter.INT64.encodeWithTag(writer, 5, value.facebook);
            if (value.auid != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.auid);
            if (value.grime_fighter != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.grime_fighter);
            if (value.hwid != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.hwid);
            if (value.guid != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.guid);
            if (value.license != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 11, value.license);
            if (value.hwid_short != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 12, value.hwid_short);
            if (value.vpn_name != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.vpn_name);
            if (value.activation_code != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 14, value.activation_code);
            if (value.wallet_key != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 15, value.wallet_key);
            if (value.container_id != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 16, value.container_id);
            if (value.machine_id != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 17, value.machine_id);
            // Unknown fields are appended after all known ones. After a decode and encode round
            // trip they therefore move to the end, although their bytes are kept.
            writer.writeBytes(value.unknownFields());
        }

        public Identity decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage after the loop. This
            // pairing bounds the read to this message's length when it is nested.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are exhausted. If a tag repeats, the
            // setter overwrites the earlier value, so the last occurrence wins.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 2:
                        builder.uuid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.recno(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.google(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.facebook(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 6:
                        builder.auid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.grime_fighter(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.hwid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.guid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 11:
                        builder.license(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 12:
                        builder.hwid_short(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 13:
                        builder.vpn_name(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 14:
                        builder.activation_code(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 15:
                        builder.wallet_key(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 16:
                        builder.container_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 17:
                        builder.machine_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Any unmapped tag, such as 1, 10 or 18 and above, is read raw using the
                        // encoding found on the wire. Its bytes are kept so they can be re-encoded
                        // unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            // Must run before build so the reader's position is restored for an enclosing message.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Keeps every known field value as is and removes only the unknown-field bytes.
         */
        public Identity redact(Identity value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * A mutable counterpart of Identity with public fields. It is filled either by the fluent
     * setters or by newBuilder and decode.
     */
    public static final class Builder extends Message.Builder<Identity, Builder> {
        public String uuid;
        public String recno;
        public String google;
        public Long facebook;
        public String auid;
        public String grime_fighter;
        public String hwid;
        public String guid;
        public String license;
        public String hwid_short;
        public String vpn_name;
        public String activation_code;
        public String wallet_key;
        public String container_id;
        public String machine_id;

        /**
         * Each setter assigns as given, accepts null to mark the field absent, and returns this so
         * calls can be chained.
         */
        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder recno(String recno) {
            this.recno = recno;
            return this;
        }

        public Builder google(String google) {
            this.google = google;
            return this;
        }

        public Builder facebook(Long facebook) {
            this.facebook = facebook;
            return this;
        }

        public Builder auid(String auid) {
            this.auid = auid;
            return this;
        }

        public Builder grime_fighter(String grime_fighter) {
            this.grime_fighter = grime_fighter;
            return this;
        }

        public Builder hwid(String hwid) {
            this.hwid = hwid;
            return this;
        }

        public Builder guid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder license(String license) {
            this.license = license;
            return this;
        }

        /**
         * Carries the same deprecation mark as the field it sets, but otherwise behaves like every
         * other setter.
         */
        @Deprecated
        public Builder hwid_short(String hwid_short) {
            this.hwid_short = hwid_short;
            return this;
        }

        public Builder vpn_name(String vpn_name) {
            this.vpn_name = vpn_name;
            return this;
        }

        public Builder activation_code(String activation_code) {
            this.activation_code = activation_code;
            return this;
        }

        public Builder wallet_key(String wallet_key) {
            this.wallet_key = wallet_key;
            return this;
        }

        public Builder container_id(String container_id) {
            this.container_id = container_id;
            return this;
        }

        public Builder machine_id(String machine_id) {
            this.machine_id = machine_id;
            return this;
        }

        /**
         * Performs no required-field check, so build succeeds even when all fields are null.
         * Unknown fields collected through addUnknownField or addUnknownFields are attached to the
         * new message.
         */
        public Identity build() {
            return new Identity(uuid, recno, google, facebook, auid, grime_fighter, hwid, guid, license, hwid_short, vpn_name, activation_code, wallet_key, container_id, machine_id, super.buildUnknownFields());
        }
    }
}
