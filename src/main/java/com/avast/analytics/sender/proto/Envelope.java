/*
 * Wraps an ordered list of Record messages so that a batch travels as one protobuf message, with
 * every element encoded under tag 1 through ADAPTER. The Builder accumulates records, and build()
 * takes an immutable copy, so the message cannot be changed afterwards through the builder's list.
 * Decoding appends one Record for each tag-1 occurrence, in order, and keeps any other tag as
 * unknown bytes.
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

public final class Envelope extends Message<Envelope, Envelope.Builder> {
  public static final ProtoAdapter<Envelope> ADAPTER = new ProtoAdapter_Envelope();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.avast.analytics.sender.proto.Record#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Record> record;

  public Envelope(List<Record> record) {
    this(record, ByteString.EMPTY);
  }

  public Envelope(List<Record> record, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The immutable copy detaches the message from the caller's or builder's list.
    this.record = Internal.immutableCopyOf("record", record);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Gives the builder a mutable copy, so adding records to it leaves this message untouched.
    builder.record = Internal.copyOf("record", record);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Envelope)) return false;
    Envelope o = (Envelope) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(record, o.record);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null list adds 1 here rather than the 0 used for null scalar fields.
      result = result * 37 + (record != null ? record.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (record != null) builder.append(", record=").append(record);
    return builder.replace(0, 2, "Envelope{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Envelope, Builder> {
    public List<Record> record;

    public Builder() {
      // Starts with an empty mutable list so that decode can add to it directly.
      record = Internal.newMutableList();
    }

    public Builder record(List<Record> record) {
      Internal.checkElementsNotNull(record);
      // The given list itself is stored, not copied, so changes the caller makes afterwards are
      // seen until build() takes its copy.
      this.record = record;
      return this;
    }

    @Override
    public Envelope build() {
      return new Envelope(record, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Envelope extends ProtoAdapter<Envelope> {
    ProtoAdapter_Envelope() {
      super(FieldEncoding.LENGTH_DELIMITED, Envelope.class);
    }

    @Override
    public int encodedSize(Envelope value) {
      // Sizes the whole list, each element framed under tag 1, plus the raw unknown bytes.
      return Record.ADAPTER.asRepeated().encodedSizeWithTag(1, value.record)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Envelope value) throws IOException {
      // Each element is written as its own tag-1 field, in list order.
      if (value.record != null) Record.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.record);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Envelope decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Every tag-1 field is one element; repeated occurrences are appended in arrival order
          // rather than replacing earlier ones.
          case 1: builder.record.add(Record.ADAPTER.decode(reader)); break;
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
    public Envelope redact(Envelope value) {
      Builder builder = value.newBuilder();
      // Each record is redacted by Record's own adapter before this envelope's unknown fields are
      // dropped.
      Internal.redactElements(builder.record, Record.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
