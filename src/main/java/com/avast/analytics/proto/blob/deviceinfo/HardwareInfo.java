/*
 * Wire protobuf message describing a device's hardware: model and vendor strings, CPU details,
 * RAM, BIOS install date and screen size and density, each optional and null when absent.
 * Instances are immutable and are made through Builder, either from scratch or by copying an
 * existing message with newBuilder. ADAPTER converts between the object and protobuf bytes using
 * fixed tags 1 to 14, and carries any unrecognised tags along as unknown fields so they are
 * re-emitted on encode. equals and hashCode take every field and the unknown bytes into account,
 * and the hash is computed once and cached.
 */
package com.avast.analytics.proto.blob.deviceinfo;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class HardwareInfo extends Message<HardwareInfo, HardwareInfo.Builder> {
  /**
   * Shared codec for this type; the constructor hands it to the superclass, which ties each
   * instance to this encoder and decoder.
   */
  public static final ProtoAdapter<HardwareInfo> ADAPTER = new ProtoAdapter_HardwareInfo();

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults paired with the numeric fields; the encode, decode and build paths in this class
   * never apply them, so an absent field stays null.
   */
  public static final Long DEFAULT_BIOS_INSTALL_DATE = 0L;

  public static final Integer DEFAULT_CPU_FREQUENCY = 0;

  public static final Integer DEFAULT_CPU_PHYSICAL_COUNT = 0;

  public static final Integer DEFAULT_CPU_VIRTUAL_COUNT = 0;

  public static final Integer DEFAULT_RAM = 0;

  public static final Integer DEFAULT_SCREEN_WIDTH = 0;

  public static final Integer DEFAULT_SCREEN_HEIGHT = 0;

  public static final Integer DEFAULT_SCREEN_DPI = 0;

  /**
   * The tag number is the field's identity on the wire; the hand-written adapter below repeats
   * these tags, so any change must be made in both places and breaks compatibility with bytes
   * already written under the old tag.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String device_model;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String brand;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String cpu_name;

  /**
   * INT64 is written as a varint, so small dates take few bytes while a negative value always
   * takes ten.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 4
  )
  public final Long bios_install_date;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 5
  )
  public final String manufacturer;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 6
  )
  public final String cpu;

  /**
   * INT32 fields are varints too; a negative int is sign-extended and costs ten bytes on the wire.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 7
  )
  public final Integer cpu_frequency;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 8
  )
  public final Integer cpu_physical_count;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 9
  )
  public final Integer cpu_virtual_count;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 10
  )
  public final Integer ram;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 11
  )
  public final Integer screen_width;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 12
  )
  public final Integer screen_height;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 13
  )
  public final String cpu_architecture;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 14
  )
  public final Integer screen_dpi;

  /**
   * Stores each reference as given without null checks, so any field may be null; unknownFields
   * goes to the superclass, which keeps the raw bytes of tags this class does not recognise.
   */
  public HardwareInfo(String device_model, String brand, String cpu_name, Long bios_install_date,
      String manufacturer, String cpu, Integer cpu_frequency, Integer cpu_physical_count,
      Integer cpu_virtual_count, Integer ram, Integer screen_width, Integer screen_height,
      String cpu_architecture, Integer screen_dpi, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.device_model = device_model;
    this.brand = brand;
    this.cpu_name = cpu_name;
    this.bios_install_date = bios_install_date;
    this.manufacturer = manufacturer;
    this.cpu = cpu;
    this.cpu_frequency = cpu_frequency;
    this.cpu_physical_count = cpu_physical_count;
    this.cpu_virtual_count = cpu_virtual_count;
    this.ram = ram;
    this.screen_width = screen_width;
    this.screen_height = screen_height;
    this.cpu_architecture = cpu_architecture;
    this.screen_dpi = screen_dpi;
  }

  /**
   * Copies every field and the unknown bytes into a fresh Builder, so a modified copy built from
   * it still re-emits data this class could not interpret.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.device_model = device_model;
    builder.brand = brand;
    builder.cpu_name = cpu_name;
    builder.bios_install_date = bios_install_date;
    builder.manufacturer = manufacturer;
    builder.cpu = cpu;
    builder.cpu_frequency = cpu_frequency;
    builder.cpu_physical_count = cpu_physical_count;
    builder.cpu_virtual_count = cpu_virtual_count;
    builder.ram = ram;
    builder.screen_width = screen_width;
    builder.screen_height = screen_height;
    builder.cpu_architecture = cpu_architecture;
    builder.screen_dpi = screen_dpi;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields are compared first, so two messages with identical known fields but different
   * unrecognised bytes are not equal; Internal.equals treats two nulls as equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof HardwareInfo)) return false;
    HardwareInfo o = (HardwareInfo) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(device_model, o.device_model)
        && Internal.equals(brand, o.brand)
        && Internal.equals(cpu_name, o.cpu_name)
        && Internal.equals(bios_install_date, o.bios_install_date)
        && Internal.equals(manufacturer, o.manufacturer)
        && Internal.equals(cpu, o.cpu)
        && Internal.equals(cpu_frequency, o.cpu_frequency)
        && Internal.equals(cpu_physical_count, o.cpu_physical_count)
        && Internal.equals(cpu_virtual_count, o.cpu_virtual_count)
        && Internal.equals(ram, o.ram)
        && Internal.equals(screen_width, o.screen_width)
        && Internal.equals(screen_height, o.screen_height)
        && Internal.equals(cpu_architecture, o.cpu_architecture)
        && Internal.equals(screen_dpi, o.screen_dpi);
  }

  /**
   * The inherited hashCode slot caches the result, with 0 meaning not yet computed; a hash that
   * truly comes out as 0 is recomputed on every call. Each step multiplies by 37 and adds the next
   * field's hash (0 for null), so with only device_model set the result is u*37^14 + h*37^13 with
   * int overflow wrapping.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (device_model != null ? device_model.hashCode() : 0);
      result = result * 37 + (brand != null ? brand.hashCode() : 0);
      result = result * 37 + (cpu_name != null ? cpu_name.hashCode() : 0);
      result = result * 37 + (bios_install_date != null ? bios_install_date.hashCode() : 0);
      result = result * 37 + (manufacturer != null ? manufacturer.hashCode() : 0);
      result = result * 37 + (cpu != null ? cpu.hashCode() : 0);
      result = result * 37 + (cpu_frequency != null ? cpu_frequency.hashCode() : 0);
      result = result * 37 + (cpu_physical_count != null ? cpu_physical_count.hashCode() : 0);
      result = result * 37 + (cpu_virtual_count != null ? cpu_virtual_count.hashCode() : 0);
      result = result * 37 + (ram != null ? ram.hashCode() : 0);
      result = result * 37 + (screen_width != null ? screen_width.hashCode() : 0);
      result = result * 37 + (screen_height != null ? screen_height.hashCode() : 0);
      result = result * 37 + (cpu_architecture != null ? cpu_architecture.hashCode() : 0);
      result = result * 37 + (screen_dpi != null ? screen_dpi.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Each present field is appended with a leading ", ", and the first two characters are then
   * swapped for the type name. With only brand "X" set, ", brand=X" becomes
   * "HardwareInfo{brand=X}"; with every field null the buffer is empty, replace clamps its end to
   * length 0, and the result is "HardwareInfo{}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (device_model != null) builder.append(", device_model=").append(device_model);
    if (brand != null) builder.append(", brand=").append(brand);
    if (cpu_name != null) builder.append(", cpu_name=").append(cpu_name);
    if (bios_install_date != null) builder.append(", bios_install_date=").append(bios_install_date);
    if (manufacturer != null) builder.append(", manufacturer=").append(manufacturer);
    if (cpu != null) builder.append(", cpu=").append(cpu);
    if (cpu_frequency != null) builder.append(", cpu_frequency=").append(cpu_frequency);
    if (cpu_physical_count != null) builder.append(", cpu_physical_count=").append(cpu_physical_count);
    if (cpu_virtual_count != null) builder.append(", cpu_virtual_count=").append(cpu_virtual_count);
    if (ram != null) builder.append(", ram=").append(ram);
    if (screen_width != null) builder.append(", screen_width=").append(screen_width);
    if (screen_height != null) builder.append(", screen_height=").append(screen_height);
    if (cpu_architecture != null) builder.append(", cpu_architecture=").append(cpu_architecture);
    if (screen_dpi != null) builder.append(", screen_dpi=").append(screen_dpi);
    return builder.replace(0, 2, "HardwareInfo{").append('}').toString();
  }

  /**
   * Declared LENGTH_DELIMITED because an instance nested in another message is written as a length
   * prefix followed by its encoded fields.
   */
  private static final class ProtoAdapter_HardwareInfo extends ProtoAdapter<HardwareInfo> {
    ProtoAdapter_HardwareInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, HardwareInfo.class);
    }

    /**
     * Must equal exactly the number of bytes encode writes, since a parent uses it as the length
     * prefix; both methods skip null fields for that reason. A device_model of "ab" counts one key
     * byte, one length byte and two data bytes, 4 in all.
     */
    @Override
    public int encodedSize(HardwareInfo value) {
      return (value.device_model != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_model) : 0)
          + (value.brand != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.brand) : 0)
          + (value.cpu_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.cpu_name) : 0)
          + (value.bios_install_date != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.bios_install_date) : 0)
          + (value.manufacturer != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.manufacturer) : 0)
          + (value.cpu != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.cpu) : 0)
          + (value.cpu_frequency != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.cpu_frequency) : 0)
          + (value.cpu_physical_count != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.cpu_physical_count) : 0)
          + (value.cpu_virtual_count != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.cpu_virtual_count) : 0)
          + (value.ram != null ? ProtoAdapter.INT32.encodedSizeWithTag(10, value.ram) : 0)
          + (value.screen_width != null ? ProtoAdapter.INT32.encodedSizeWithTag(11, value.screen_width) : 0)
          + (value.screen_height != null ? ProtoAdapter.INT32.encodedSizeWithTag(12, value.screen_height) : 0)
          + (value.cpu_architecture != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.cpu_architecture) : 0)
          + (value.screen_dpi != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, value.screen_dpi) : 0)
          + value.unknownFields().size();
    }

    /**
     * Known fields are written in tag order and the saved unknown bytes are appended last, so
     * after a decode and encode round trip unrecognised fields sit at the end whatever their
     * original position.
     */
    @Override
    public void encode(ProtoWriter writer, HardwareInfo value) throws IOException {
      if (value.device_model != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_model);
      if (value.brand != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.brand);
      if (value.cpu_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cpu_name);
      if (value.bios_install_date != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.bios_install_date);
      if (value.manufacturer != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.manufacturer);
      if (value.cpu != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.cpu);
      if (value.cpu_frequency != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.cpu_frequency);
      if (value.cpu_physical_count != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.cpu_physical_count);
      if (value.cpu_virtual_count != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.cpu_virtual_count);
      if (value.ram != null) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.ram);
      if (value.screen_width != null) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.screen_width);
      if (value.screen_height != null) ProtoAdapter.INT32.encodeWithTag(writer, 12, value.screen_height);
      if (value.cpu_architecture != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.cpu_architecture);
      if (value.screen_dpi != null) ProtoAdapter.INT32.encodeWithTag(writer, 14, value.screen_dpi);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads tags until nextTag returns -1 at the end of this message's bytes. A tag that appears
     * twice goes through the setter twice, so the last value read is kept.
     */
    @Override
    public HardwareInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.device_model(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.brand(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.cpu_name(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.bios_install_date(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.manufacturer(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.cpu(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.cpu_frequency(ProtoAdapter.INT32.decode(reader)); break;
          case 8: builder.cpu_physical_count(ProtoAdapter.INT32.decode(reader)); break;
          case 9: builder.cpu_virtual_count(ProtoAdapter.INT32.decode(reader)); break;
          case 10: builder.ram(ProtoAdapter.INT32.decode(reader)); break;
          case 11: builder.screen_width(ProtoAdapter.INT32.decode(reader)); break;
          case 12: builder.screen_height(ProtoAdapter.INT32.decode(reader)); break;
          case 13: builder.cpu_architecture(ProtoAdapter.STRING.decode(reader)); break;
          case 14: builder.screen_dpi(ProtoAdapter.INT32.decode(reader)); break;
          // Tags outside 1 to 14 are read with the codec matching their wire type and stored on
          // the builder, so they survive into the built message instead of being dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token from beginMessage must be handed back here so the reader restores the limits of
      // any enclosing message before its parent continues reading.
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Only the unknown fields are removed; none of the known fields is marked for redaction, so
     * all of them are kept as they are.
     */
    @Override
    public HardwareInfo redact(HardwareInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart of the message; fields can be assigned directly or through the chained
   * setters, nothing is validated, and build can be called more than once.
   */
  public static final class Builder extends Message.Builder<HardwareInfo, Builder> {
    public String device_model;

    public String brand;

    public String cpu_name;

    public Long bios_install_date;

    public String manufacturer;

    public String cpu;

    public Integer cpu_frequency;

    public Integer cpu_physical_count;

    public Integer cpu_virtual_count;

    public Integer ram;

    public Integer screen_width;

    public Integer screen_height;

    public String cpu_architecture;

    public Integer screen_dpi;

    public Builder() {
    }

    /**
     * Each setter replaces the stored value and returns this for chaining; passing null marks the
     * field absent again.
     */
    public Builder device_model(String device_model) {
      this.device_model = device_model;
      return this;
    }

    public Builder brand(String brand) {
      this.brand = brand;
      return this;
    }

    public Builder cpu_name(String cpu_name) {
      this.cpu_name = cpu_name;
      return this;
    }

    public Builder bios_install_date(Long bios_install_date) {
      this.bios_install_date = bios_install_date;
      return this;
    }

    public Builder manufacturer(String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }

    public Builder cpu(String cpu) {
      this.cpu = cpu;
      return this;
    }

    public Builder cpu_frequency(Integer cpu_frequency) {
      this.cpu_frequency = cpu_frequency;
      return this;
    }

    public Builder cpu_physical_count(Integer cpu_physical_count) {
      this.cpu_physical_count = cpu_physical_count;
      return this;
    }

    public Builder cpu_virtual_count(Integer cpu_virtual_count) {
      this.cpu_virtual_count = cpu_virtual_count;
      return this;
    }

    public Builder ram(Integer ram) {
      this.ram = ram;
      return this;
    }

    public Builder screen_width(Integer screen_width) {
      this.screen_width = screen_width;
      return this;
    }

    public Builder screen_height(Integer screen_height) {
      this.screen_height = screen_height;
      return this;
    }

    public Builder cpu_architecture(String cpu_architecture) {
      this.cpu_architecture = cpu_architecture;
      return this;
    }

    public Builder screen_dpi(Integer screen_dpi) {
      this.screen_dpi = screen_dpi;
      return this;
    }

    /**
     * No field is required, so build succeeds with any combination of nulls; buildUnknownFields
     * supplies whatever bytes decode or newBuilder collected.
     */
    @Override
    public HardwareInfo build() {
      return new HardwareInfo(device_model, brand, cpu_name, bios_install_date, manufacturer, cpu, cpu_frequency, cpu_physical_count, cpu_virtual_count, ram, screen_width, screen_height, cpu_architecture, screen_dpi, buildUnknownFields());
    }
  }
}
