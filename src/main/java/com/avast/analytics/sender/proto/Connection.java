/*
 * Holds one connection record with an origin, two 64-bit times and two byte-string addresses, and
 * converts it to and from protobuf wire format through ADAPTER. A Builder collects field values,
 * and build() wraps them together with any unknown fields into a new Connection; newBuilder() goes
 * the other way so a copy can be edited. The adapter's encode writes each non-null field under
 * tags 1 to 5 and then appends the preserved unknown bytes. Its decode reads tags in any order
 * into a Builder, so input it does not recognize survives a decode-encode round trip.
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

public final class Connection extends Message<Connection, Connection.Builder> {
  /**
   * Codec used by the constructor's super call and by every encode, decode and redact of this
   * type; it is the first static field, so it is already set when any instance is constructed.
   */
  public static final ProtoAdapter<Connection> ADAPTER = new ProtoAdapter_Connection();

  private static final long serialVersionUID = 0L;

  public static final Origin DEFAULT_ORIGIN = Origin.CLIENT;

  public static final Long DEFAULT_SEND_TIME = 0L;

  public static final Long DEFAULT_RECEPTION_TIME = 0L;

  public static final ByteString DEFAULT_IP = ByteString.EMPTY;

  public static final ByteString DEFAULT_IP6 = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.avast.analytics.sender.proto.Origin#ADAPTER"
  )
  public final Origin origin;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long send_time;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long reception_time;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString ip;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString ip6;

  /**
   * Convenience form for new values that have no unknown fields to carry.
   */
  public Connection(Origin origin, Long send_time, Long reception_time, ByteString ip,
      ByteString ip6) {
    this(origin, send_time, reception_time, ip, ip6, ByteString.EMPTY);
  }

  /**
   * Fields are stored exactly as given, null included; a null field is left out of encode,
   * encodedSize and toString, and adds 0 to the hash.
   */
  public Connection(Origin origin, Long send_time, Long reception_time, ByteString ip,
      ByteString ip6, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.origin = origin;
    this.send_time = send_time;
    this.reception_time = reception_time;
    this.ip = ip;
    this.ip6 = ip6;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.origin = origin;
    builder.send_time = send_time;
    builder.reception_time = reception_time;
    builder.ip = ip;
    builder.ip6 = ip6;
    // Unknown fields are copied as well, so a message rebuilt from this builder still re-encodes
    // the bytes it did not understand.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Connection)) return false;
    Connection o = (Connection) other;
    // Unknown fields take part in equality, so two messages with the same known fields but
    // different unrecognized bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(origin, o.origin)
        && Internal.equals(send_time, o.send_time)
        && Internal.equals(reception_time, o.reception_time)
        && Internal.equals(ip, o.ip)
        && Internal.equals(ip6, o.ip6);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache inherited from Message, and 0 means not yet computed, so a result that
    // happens to be 0 is recomputed on every call; each step multiplies by 37 and adds the next
    // field's hash, or 0 for null.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (origin != null ? origin.hashCode() : 0);
      result = result * 37 + (send_time != null ? send_time.hashCode() : 0);
      result = result * 37 + (reception_time != null ? reception_time.hashCode() : 0);
      result = result * 37 + (ip != null ? ip.hashCode() : 0);
      result = result * 37 + (ip6 != null ? ip6.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (origin != null) builder.append(", origin=").append(origin);
    if (send_time != null) builder.append(", send_time=").append(send_time);
    if (reception_time != null) builder.append(", reception_time=").append(reception_time);
    if (ip != null) builder.append(", ip=").append(ip);
    if (ip6 != null) builder.append(", ip6=").append(ip6);
    // Each field adds a leading ", ", so the first two characters are replaced by the prefix: with
    // only send_time=5 set, ", send_time=5" becomes "Connection{send_time=5}", and with no field
    // set the empty buffer becomes "Connection{}".
    return builder.replace(0, 2, "Connection{").append('}').toString();
  }

  /**
   * Mutable and unchecked: each setter accepts null and returns this for chaining, and build()
   * validates nothing.
   */
  public static final class Builder extends Message.Builder<Connection, Builder> {
    public Origin origin;

    public Long send_time;

    public Long reception_time;

    public ByteString ip;

    public ByteString ip6;

    public Builder() {
    }

    public Builder origin(Origin origin) {
      this.origin = origin;
      return this;
    }

    public Builder send_time(Long send_time) {
      this.send_time = send_time;
      return this;
    }

    public Builder reception_time(Long reception_time) {
      this.reception_time = reception_time;
      return this;
    }

    public Builder ip(ByteString ip) {
      this.ip = ip;
      return this;
    }

    public Builder ip6(ByteString ip6) {
      this.ip6 = ip6;
      return this;
    }

    @Override
    public Connection build() {
      return new Connection(origin, send_time, reception_time, ip, ip6, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Connection extends ProtoAdapter<Connection> {
    ProtoAdapter_Connection() {
      super(FieldEncoding.LENGTH_DELIMITED, Connection.class);
    }

    @Override
    public int encodedSize(Connection value) {
      // Mirrors encode field for field and skips the same nulls; if the two disagreed, the length
      // written ahead of this message would not match its bytes.
      return (value.origin != null ? Origin.ADAPTER.encodedSizeWithTag(1, value.origin) : 0)
          + (value.send_time != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.send_time) : 0)
          + (value.reception_time != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.reception_time) : 0)
          + (value.ip != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.ip) : 0)
          + (value.ip6 != null ? ProtoAdapter.BYTES.encodedSizeWithTag(5, value.ip6) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Connection value) throws IOException {
      if (value.origin != null) Origin.ADAPTER.encodeWithTag(writer, 1, value.origin);
      if (value.send_time != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.send_time);
      if (value.reception_time != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.reception_time);
      if (value.ip != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.ip);
      if (value.ip6 != null) ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.ip6);
      // Unknown fields are written after all known ones, so a decoded message does not keep its
      // original field order on re-encoding.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Connection decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a tag seen twice overwrites the earlier
      // value, because each setter simply assigns.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.origin(Origin.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An origin number with no Origin constant does not fail the decode; it is kept as a
              // raw varint unknown field under tag 1, so encode writes it back.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.send_time(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.reception_time(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.ip(ProtoAdapter.BYTES.decode(reader)); break;
          case 5: builder.ip6(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // Any other tag is read according to its wire type and stored raw, keeping its bytes
            // for re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope that beginMessage opened, using its token, so the reader leaves this
      // message's bounds.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Connection redact(Connection value) {
      // Redaction here only drops unknown fields; every known field is kept as it is.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
