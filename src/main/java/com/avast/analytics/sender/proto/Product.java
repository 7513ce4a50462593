/*
 * Holds an immutable product description (numeric code, raw version bytes, internal version,
 * variants, partner id, platform and platform version) and converts it to and from the protocol
 * buffer wire format through the static ADAPTER. Every field is a nullable reference, and null
 * means the field is absent: the adapter skips it when sizing and writing, toString omits it, and
 * equals and hashCode treat null as an ordinary value. Decoding fills a Builder one tag at a time
 * and then calls build(), while newBuilder copies an instance back into a Builder for edits.
 * Unrecognized tags, and platform numbers the Platform enum does not know, are kept in
 * unknownFields, so a decode followed by an encode keeps them.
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

/**
 * Basic product identification information.
 */
public final class Product extends Message<Product, Product.Builder> {
  /**
   * One shared adapter, handed to every instance through the superclass constructor; enclosing
   * messages reach this type's encoding through it, as Record does with Product.ADAPTER.
   */
  public static final ProtoAdapter<Product> ADAPTER = new ProtoAdapter_Product();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_CODE = 0;

  /**
   * Product id code.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer code;

  public static final ByteString DEFAULT_VERSION = ByteString.EMPTY;

  /**
   * The product's externally visible version, as raw bytes.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString version;

  public static final Integer DEFAULT_INTERNAL_VERSION = 0;

  /**
   * The product's internal version.
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer internal_version;

  public static final Integer DEFAULT_VARIANT = 0;

  /**
   * The variant of the product.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer variant;

  public static final Integer DEFAULT_BUILD_VARIANT = 0;

  /**
   * The variant of the product build.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer build_variant;

  public static final String DEFAULT_PARTNER_ID = "";

  /**
   * The external cooperation identifier.
   */
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String partner_id;

  public static final Platform DEFAULT_PLATFORM = Platform.WINDOWS;

  /**
   * The identification of the platform the product is monitoring.
   */
  @WireField(
      tag = 3,
      adapter = "com.avast.analytics.sender.proto.Platform#ADAPTER"
  )
  public final Platform platform;

  public static final String DEFAULT_PLATFORM_VERSION = "";

  /**
   * The version of the monitored platform.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String platform_version;

  /**
   * Convenience form for callers with no unknown fields; it delegates with an empty ByteString, so
   * encode appends nothing after the known fields.
   */
  public Product(Integer code, ByteString version, Integer internal_version, Integer variant,
      Integer build_variant, String partner_id, Platform platform, String platform_version) {
    this(code, version, internal_version, variant, build_variant, partner_id, platform, platform_version, ByteString.EMPTY);
  }

  /**
   * Stores each argument as given, with no null or range check; any of the eight fields may be
   * null, which marks it as absent on the wire.
   */
  public Product(Integer code, ByteString version, Integer internal_version, Integer variant,
      Integer build_variant, String partner_id, Platform platform, String platform_version,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.code = code;
    this.version = version;
    this.internal_version = internal_version;
    this.variant = variant;
    this.build_variant = build_variant;
    this.partner_id = partner_id;
    this.platform = platform;
    this.platform_version = platform_version;
  }

  @Override
  public Builder newBuilder() {
    // Returns a fresh Builder holding this instance's values, so a caller can change a few fields
    // and build a new Product while this one stays unchanged.
    Builder builder = new Builder();
    builder.code = code;
    builder.version = version;
    builder.internal_version = internal_version;
    builder.variant = variant;
    builder.build_variant = build_variant;
    builder.partner_id = partner_id;
    builder.platform = platform;
    builder.platform_version = platform_version;
    // Without this step a copy made through the builder would lose the unrecognized tags and
    // unmapped platform numbers kept from decoding.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) return true;
    if (!(object instanceof Product)) return false;
    Product o = (Product) object;
    // Unknown field bytes take part in equality, so a decoded message carrying an extra tag
    // differs from one built with the same known values.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(code, o.code)
        && Internal.equals(version, o.version)
        && Internal.equals(internal_version, o.internal_version)
        && Internal.equals(variant, o.variant)
        && Internal.equals(build_variant, o.build_variant)
        && Internal.equals(partner_id, o.partner_id)
        && Internal.equals(platform, o.platform)
        && Internal.equals(platform_version, o.platform_version);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
    // message whose real hash is 0 recomputes on every call; caching holds because every field is
    // final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with 0 for null; for example
      // unknown-field hash h and code 5 give h*37+5 before the version step.
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (internal_version != null ? internal_version.hashCode() : 0);
      result = result * 37 + (variant != null ? variant.hashCode() : 0);
      result = result * 37 + (build_variant != null ? build_variant.hashCode() : 0);
      result = result * 37 + (partner_id != null ? partner_id.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (platform_version != null ? platform_version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every present field is appended with a leading comma and space, which the final replace
    // turns into the opening brace.
    if (code != null) builder.append(", code=").append(code);
    if (version != null) builder.append(", version=").append(version);
    if (internal_version != null) builder.append(", internal_version=").append(internal_version);
    if (variant != null) builder.append(", variant=").append(variant);
    if (build_variant != null) builder.append(", build_variant=").append(build_variant);
    if (partner_id != null) builder.append(", partner_id=").append(partner_id);
    if (platform != null) builder.append(", platform=").append(platform);
    if (platform_version != null) builder.append(", platform_version=").append(platform_version);
    // Replaces the first two characters with the prefix: with only code 5 set, ", code=5" becomes
    // "Product{code=5}", and with nothing set the empty buffer becomes "Product{}" because replace
    // clamps its end to the length.
    return builder.replace(0, 2, "Product{").append('}').toString();
  }

  private static final class ProtoAdapter_Product extends ProtoAdapter<Product> {
    ProtoAdapter_Product() {
      // LENGTH_DELIMITED means an enclosing message writes a Product as a length prefix followed
      // by its bytes, as Record does under tag 4.
      super(FieldEncoding.LENGTH_DELIMITED, Product.class);
    }

    @Override
    public int encodedSize(Product value) {
      // Must agree byte for byte with encode: each present field adds its tag plus value size,
      // absent fields add 0, and the raw unknown bytes are counted last, just as encode writes
      // them last.
      return (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.code) : 0)
          + (value.version != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.version) : 0)
          + (value.internal_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.internal_version) : 0)
          + (value.variant != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.variant) : 0)
          + (value.build_variant != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.build_variant) : 0)
          + (value.partner_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.partner_id) : 0)
          + (value.platform != null ? Platform.ADAPTER.encodedSizeWithTag(3, value.platform) : 0)
          + (value.platform_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.platform_version) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Product value) throws IOException {
      // Fields go out in declaration order (tags 7, 2, 9, 8, 6, 10, 3, 4) rather than by tag
      // number; decode accepts tags in any order, so this order carries no meaning.
      if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.code);
      if (value.version != null) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.version);
      if (value.internal_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.internal_version);
      if (value.variant != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.variant);
      if (value.build_variant != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.build_variant);
      if (value.partner_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.partner_id);
      if (value.platform != null) Platform.ADAPTER.encodeWithTag(writer, 3, value.platform);
      if (value.platform_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.platform_version);
      // Unknown fields, including any platform number decode could not map, are written back
      // unchanged after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Product decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and the matching endMessage bound this message's bytes, so the loop stops at
      // its end even when the Product is nested inside a Record.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up; a tag seen twice calls its setter
      // again, so the last value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 7: builder.code(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.version(ProtoAdapter.BYTES.decode(reader)); break;
          case 9: builder.internal_version(ProtoAdapter.INT32.decode(reader)); break;
          case 8: builder.variant(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.build_variant(ProtoAdapter.INT32.decode(reader)); break;
          case 10: builder.partner_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: {
            // A platform number with no Platform constant is kept as a VARINT unknown field under
            // tag 3 rather than failing the decode; platform then stays null, or keeps an earlier
            // value if tag 3 appeared before.
            try {
              builder.platform(Platform.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 4: builder.platform_version(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is read with the raw adapter for its wire encoding and stored as an
          // unknown field, so data this class has no member for survives a round trip.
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
    public Product redact(Product value) {
      // No Product field is marked for redaction, so redacting only copies the values and drops
      // unknown fields; Record's redact calls this for its product.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart used by decode and newBuilder; its public fields can be set directly or
   * through the chained setters, which store values without any check.
   */
  public static final class Builder extends Message.Builder<Product, Builder> {
    public Integer code;

    public ByteString version;

    public Integer internal_version;

    public Integer variant;

    public Integer build_variant;

    public String partner_id;

    public Platform platform;

    public String platform_version;

    public Builder() {
    }

    /**
     * Product id code.
     */
    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    /**
     * The product's externally visible version, as raw bytes.
     */
    public Builder version(ByteString version) {
      this.version = version;
      return this;
    }

    /**
     * The product's internal version.
     */
    public Builder internal_version(Integer internal_version) {
      this.internal_version = internal_version;
      return this;
    }

    /**
     * The variant of the product.
     */
    public Builder variant(Integer variant) {
      this.variant = variant;
      return this;
    }

    /**
     * The variant of the product build.
     */
    public Builder build_variant(Integer build_variant) {
      this.build_variant = build_variant;
      return this;
    }

    /**
     * The external cooperation identifier.
     */
    public Builder partner_id(String partner_id) {
      this.partner_id = partner_id;
      return this;
    }

    /**
     * The identification of the platform the product is monitoring.
     */
    public Builder platform(Platform platform) {
      this.platform = platform;
      return this;
    }

    /**
     * The version of the monitored platform.
     */
    public Builder platform_version(String platform_version) {
      this.platform_version = platform_version;
      return this;
    }

    @Override
    public Product build() {
      // Each call creates a new immutable Product from the current values, so one builder can
      // yield several messages; buildUnknownFields supplies the bytes gathered by addUnknownField
      // and addUnknownFields.
      return new Product(code, version, internal_version, variant, build_variant, partner_id, platform, platform_version, buildUnknownFields());
    }
  }
}
