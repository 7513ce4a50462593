/*
 * Bundles a record protocol version, a list of events and optional identity, product and
 * connection messages into one immutable message, and converts it to and from the protocol buffer
 * wire format through ADAPTER. Nested messages are handled by their own adapters, so Record's
 * adapter hands sizing, writing, reading and redaction of those fields to them. The event list is
 * the one repeated field: decoding appends each occurrence of tag 2 to the Builder's list, and the
 * constructor turns that list into an immutable one. As in Product, null single fields are absent
 * on the wire, and unrecognized tags are kept in unknownFields.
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

/**
 * Identification of a product together with the events it reports.
 */
public final class Record extends Message<Record, Record.Builder> {
  public static final ProtoAdapter<Record> ADAPTER = new ProtoAdapter_Record();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_PROTO_VERSION = 0;

  /**
   * The version of the record protocol.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer proto_version;

  /**
   * The events are iterated inside this record.
   */
  @WireField(
      tag = 2,
      adapter = "com.avast.analytics.sender.proto.Event#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Event> event;

  /**
   * The current record identity.
   */
  @WireField(
      tag = 1,
      adapter = "com.avast.analytics.sender.proto.Identity#ADAPTER"
  )
  public final Identity identity;

  /**
   * The current record product information.
   */
  @WireField(
      tag = 4,
      adapter = "com.avast.analytics.sender.proto.Product#ADAPTER"
  )
  public final Product product;

  /**
   * The current connection value.
   */
  @WireField(
      tag = 10,
      adapter = "com.avast.analytics.sender.proto.Connection#ADAPTER"
  )
  public final Connection connection;

  public Record(Integer proto_version, List<Event> event, Identity identity, Product product,
      Connection connection) {
    this(proto_version, event, identity, product, connection, ByteString.EMPTY);
  }

  public Record(Integer proto_version, List<Event> event, Identity identity, Product product,
      Connection connection, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.proto_version = proto_version;
    // Takes an immutable copy, so later changes to the caller's or the builder's list do not reach
    // this record.
    this.event = Internal.immutableCopyOf("event", event);
    this.identity = identity;
    this.product = product;
    this.connection = connection;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.proto_version = proto_version;
    // Gives the builder its own mutable copy; redact relies on this when it rewrites the events in
    // place, leaving this record untouched.
    builder.event = Internal.copyOf("event", event);
    builder.identity = identity;
    builder.product = product;
    builder.connection = connection;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) return true;
    if (!(object instanceof Record)) return false;
    Record o = (Record) object;
    // Lists compare element by element in order, so the same events in a different order make two
    // records unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(proto_version, o.proto_version)
        && Internal.equals(event, o.event)
        && Internal.equals(identity, o.identity)
        && Internal.equals(product, o.product)
        && Internal.equals(connection, o.connection);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (proto_version != null ? proto_version.hashCode() : 0);
      result = result * 37 + (event != null ? event.hashCode() : 1);
      result = result * 37 + (identity != null ? identity.hashCode() : 0);
      result = result * 37 + (product != null ? product.hashCode() : 0);
      result = result * 37 + (connection != null ? connection.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (proto_version != null) builder.append(", proto_version=").append(proto_version);
    if (event != null) builder.append(", event=").append(event);
    if (identity != null) builder.append(", identity=").append(identity);
    if (product != null) builder.append(", product=").append(product);
    if (connection != null) builder.append(", connection=").append(connection);
    return builder.replace(0, 2, "Record{").append('}').toString();
  }

  private static final class ProtoAdapter_Record extends ProtoAdapter<Record> {
    ProtoAdapter_Record() {
      super(FieldEncoding.LENGTH_DELIMITED, Record.class);
    }

    @Override
    public int encodedSize(Record value) {
      // Sizes the events as one tag 2 entry per element, matching how encode writes them, while
      // each nested message's size comes from its own adapter.
      return (value.proto_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.proto_version) : 0)
          + Event.ADAPTER.asRepeated().encodedSizeWithTag(2, value.event)
          + (value.identity != null ? Identity.ADAPTER.encodedSizeWithTag(1, value.identity) : 0)
          + (value.product != null ? Product.ADAPTER.encodedSizeWithTag(4, value.product) : 0)
          + (value.connection != null ? Connection.ADAPTER.encodedSizeWithTag(10, value.connection) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Record value) throws IOException {
      // Writes tags 8, 2, 1, 4 and 10 in that order, then the raw unknown bytes; each nested
      // message's adapter writes it with its length prefix.
      if (value.proto_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.proto_version);
      if (value.event != null) Event.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.event);
      if (value.identity != null) Identity.ADAPTER.encodeWithTag(writer, 1, value.identity);
      if (value.product != null) Product.ADAPTER.encodeWithTag(writer, 4, value.product);
      if (value.connection != null) Connection.ADAPTER.encodeWithTag(writer, 10, value.connection);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Record decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 8: builder.proto_version(ProtoAdapter.INT32.decode(reader)); break;
          // Each tag 2 occurrence decodes one Event and appends it, so events keep their wire
          // order; this relies on the Builder constructor having created a mutable list.
          case 2: builder.event.add(Event.ADAPTER.decode(reader)); break;
          // A single nested message seen more than once is replaced by the last one rather than
          // merged with the earlier ones.
          case 1: builder.identity(Identity.ADAPTER.decode(reader)); break;
          case 4: builder.product(Product.ADAPTER.decode(reader)); break;
          case 10: builder.connection(Connection.ADAPTER.decode(reader)); break;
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
    public Record redact(Record value) {
      Builder builder = value.newBuilder();
      // Rewrites the builder's copied list in place, replacing each event with its redacted form,
      // before the present nested messages are redacted and unknown fields are dropped.
      Internal.redactElements(builder.event, Event.ADAPTER);
      if (builder.identity != null) builder.identity = Identity.ADAPTER.redact(builder.identity);
      if (builder.product != null) builder.product = Product.ADAPTER.redact(builder.product);
      if (builder.connection != null) builder.connection = Connection.ADAPTER.redact(builder.connection);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Record, Builder> {
    public Integer proto_version;

    public List<Event> event;

    public Identity identity;

    public Product product;

    public Connection connection;

    public Builder() {
      // Starts with an empty mutable list so decode can append events without a setter call;
      // building with no events yields an empty list rather than null.
      event = Internal.newMutableList();
    }

    /**
     * The version of the record protocol.
     */
    public Builder proto_version(Integer proto_version) {
      this.proto_version = proto_version;
      return this;
    }

    /**
     * The events are iterated inside this record.
     */
    public Builder event(List<Event> event) {
      // Checks the elements for nulls, then keeps the caller's list itself; the copy is made only
      // in build, so changes to that list before build still show up.
      Internal.checkElementsNotNull(event);
      this.event = event;
      return this;
    }

    /**
     * The current record identity.
     */
    public Builder identity(Identity identity) {
      this.identity = identity;
      return this;
    }

    /**
     * The current record product information.
     */
    public Builder product(Product product) {
      this.product = product;
      return this;
    }

    /**
     * The current connection value.
     */
    public Builder connection(Connection connection) {
      this.connection = connection;
      return this;
    }

    @Override
    public Record build() {
      // Each call copies the current event list afresh, so events added after build do not affect
      // records already built.
      return new Record(proto_version, event, identity, product, connection, buildUnknownFields());
    }
  }
}
