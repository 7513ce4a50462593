/*
 * Holds one custom parameter made of a text key, a text value and a 64-bit number, and converts it
 * to and from protobuf wire format through ADAPTER. The Builder collects values, and build() wraps
 * them with any unknown fields; newBuilder() copies a message back into an editable builder.
 * Encode writes each non-null field under tags 1 to 3, followed by the saved unknown bytes. Decode
 * reads tags in any order, so unrecognized input is kept across a round trip.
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

public final class CustomParam extends Message<CustomParam, CustomParam.Builder> {
  public static final ProtoAdapter<CustomParam> ADAPTER = new ProtoAdapter_CustomParam();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_KEY = "";

  public static final String DEFAULT_VALUE = "";

  public static final Long DEFAULT_NUM_VALUE = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String key;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String value;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long num_value;

  public CustomParam(String key, String value, Long num_value) {
    this(key, value, num_value, ByteString.EMPTY);
  }

  /**
   * Nulls are stored as given; value and num_value may both be set at once, since nothing here
   * makes them exclusive.
   */
  public CustomParam(String key, String value, Long num_value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.value = value;
    this.num_value = num_value;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.key = key;
    builder.value = value;
    builder.num_value = num_value;
    // Carrying the unknown fields over keeps unrecognized input intact when an edited copy is
    // built.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CustomParam)) return false;
    CustomParam o = (CustomParam) other;
    // Unknown bytes count toward equality, in the same way as the three known fields.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(key, o.key)
        && Internal.equals(value, o.value)
        && Internal.equals(num_value, o.num_value);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed; it
    // combines the hash of the unknown fields with key, value and num_value, each step multiplying
    // by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (num_value != null ? num_value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (key != null) builder.append(", key=").append(key);
    if (value != null) builder.append(", value=").append(value);
    if (num_value != null) builder.append(", num_value=").append(num_value);
    // Strips the leading ", " of the first field present: with key "a" and num_value 3 the result
    // is "CustomParam{key=a, num_value=3}". Strings are not quoted, so a value containing ", "
    // cannot be told apart from a separator.
    return builder.replace(0, 2, "CustomParam{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CustomParam, Builder> {
    public String key;

    public String value;

    public Long num_value;

    public Builder() {
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    public Builder num_value(Long num_value) {
      this.num_value = num_value;
      return this;
    }

    @Override
    public CustomParam build() {
      return new CustomParam(key, value, num_value, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CustomParam extends ProtoAdapter<CustomParam> {
    ProtoAdapter_CustomParam() {
      super(FieldEncoding.LENGTH_DELIMITED, CustomParam.class);
    }

    @Override
    public int encodedSize(CustomParam value) {
      // Counts the same fields that encode writes, skipping the same nulls, plus the raw length of
      // the unknown bytes.
      return (value.key != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.key) : 0)
          + (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) : 0)
          + (value.num_value != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.num_value) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CustomParam value) throws IOException {
      if (value.key != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      if (value.num_value != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.num_value);
      // Unknown bytes are appended after the known tags, whatever their position was in the input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CustomParam decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1; a repeated tag replaces the earlier value, because
      // the setters assign.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.num_value(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Tags other than 1 to 3 are read by their wire type and kept raw, so they can be
            // written back later.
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
    public CustomParam redact(CustomParam value) {
      // Only unknown fields are removed; key, value and num_value pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
