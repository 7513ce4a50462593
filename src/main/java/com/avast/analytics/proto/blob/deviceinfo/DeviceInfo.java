/*
 * Defines a protocol buffer lite message holding device hardware fields (model, brand, CPU
 * details, a long-valued BIOS field, manufacturer, RAM, screen size and DPI), along with its
 * Builder and parser. Data enters either through Builder setters or through PARSER, which runs the
 * private stream constructor. Both paths record each present field as one bit in bitField0_.
 * buildPartial copies the builder's values and presence bits into a new message. writeTo and
 * getSerializedSize handle only fields whose bit is set, in ascending field-number order. String
 * fields are held as Object so each can switch lazily between String and ByteString form.
 */
package com.avast.analytics.proto.blob.deviceinfo;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Outer holder with no state of its own; it only namespaces the message type and its builder
 * interface.
 */
public final class DeviceInfo {

    /**
     * Shared by the message and its Builder; it declares no accessors of its own, so code typed
     * against it sees only MessageLiteOrBuilder methods.
     */
    public static abstract interface HardwareInfoOrBuilder
            extends MessageLiteOrBuilder {
    }
    /**
     * Fields are assigned only by buildPartial, by the stream constructor, and by initFields on
     * the default instance. The only later change is the getters swapping a string field between
     * String and ByteString form, which alters representation but not content.
     */
    public static final class HardwareInfo extends
            GeneratedMessageLite
            implements HardwareInfoOrBuilder {
        // Use HardwareInfo.newBuilder() to construct.
        private HardwareInfo(Builder builder) {
            // Field values are not taken from the builder here; Builder.buildPartial assigns them
            // directly right after this constructor returns.
            super(builder);
        }
        /**
         * Used only for the default instance; every field stays null or zero until the static
         * initializer calls initFields.
         */
        private HardwareInfo(boolean noInit) {}

        /**
         * Shared empty message; Builder.mergeFrom compares against it by identity and skips
         * merging when it is passed in.
         */
        private static final HardwareInfo defaultInstance;
        public static HardwareInfo getDefaultInstance() {
            return defaultInstance;
        }

        public HardwareInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Presence bits, one per field in declaration order: 0x1 for deviceModel up to 0x2000 for
         * screenDpi. A field whose bit is clear is neither written nor counted in the size,
         * whatever its stored value.
         */
        private int bitField0_;
        /**
         * Holds either a String (from initFields or a builder setter) or a ByteString (raw bytes
         * read from the stream).
         */
        private Object deviceModel_;
        /**
         * True only when a value was set or parsed, even if that value equals the empty-string
         * default.
         */
        public boolean hasDeviceModel() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * Decodes a ByteString as UTF-8 on demand. The String is cached only when the bytes are
         * valid UTF-8. For invalid bytes the decoded String is lossy and is recomputed on every
         * call, while getDeviceModelBytes keeps returning the original bytes.
         */
        public String getDeviceModel() {
            Object ref = deviceModel_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    deviceModel_ = s;
                }
                return s;
            }
        }
        /**
         * The reverse conversion: a String is encoded to UTF-8 once and the ByteString replaces
         * it, so later serialization reuses the bytes without re-encoding.
         */
        public ByteString getDeviceModelBytes() {
            Object ref = deviceModel_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                deviceModel_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Same String/ByteString scheme as deviceModel_, with presence bit 0x2 and field number 2.
         */
        private Object brand_;
        public boolean hasBrand() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * Same lazy decode and conditional caching as getDeviceModel.
         */
        public String getBrand() {
            Object ref = brand_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    brand_ = s;
                }
                return s;
            }
        }
        public ByteString getBrandBytes() {
            Object ref = brand_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                brand_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Same String/ByteString scheme, presence bit 0x4, field number 3.
         */
        private Object cpuName_;
        public boolean hasCpuName() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public String getCpuName() {
            Object ref = cpuName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    cpuName_ = s;
                }
                return s;
            }
        }
        public ByteString getCpuNameBytes() {
            Object ref = cpuName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                cpuName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Plain long written as int64 field 4. It reads 0 when unset, so hasBiosInstallDate is the
         * only way to tell an explicit 0 from absence.
         */
        private long biosInstallDate_;
        public boolean hasBiosInstallDate() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public long getBiosInstallDate() {
            return biosInstallDate_;
        }

        /**
         * Same String/ByteString scheme, presence bit 0x10, field number 5.
         */
        private Object manufacturer_;
        public boolean hasManufacturer() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        public String getManufacturer() {
            Object ref = manufacturer_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    manufacturer_ = s;
                }
                return s;
            }
        }
        public ByteString getManufacturerBytes() {
            Object ref = manufacturer_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                manufacturer_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x20, field number 6; readable here only as bytes through getCpuBytes.
         */
        private Object cpu_;
        public boolean hasCpu() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        public ByteString getCpuBytes() {
            Object ref = cpu_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                cpu_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * This field and the other int fields (8 to 12 and 14) are written with writeInt32. A
         * negative value is sign-extended to a 64-bit varint and takes ten bytes on the wire.
         */
        private int cpuFrequency_;
        public boolean hasCpuFrequency() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        public int getCpuFrequency() {
            return cpuFrequency_;
        }

        private int cpuPhysicalCount_;
        public boolean hasCpuPhysicalCount() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        public int getCpuPhysicalCount() {
            return cpuPhysicalCount_;
        }

        private int cpuVirtualCount_;
        public boolean hasCpuVirtualCount() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        public int getCpuVirtualCount() {
            return cpuVirtualCount_;
        }

        /**
         * Presence bit 0x200, field number 10.
         */
        private int ram_;
        public boolean hasRam() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }
        public int getRam() {
            return ram_;
        }

        /**
         * Presence bit 0x400, field number 11; screenHeight_ follows with bit 0x800 and field 12.
         */
        private int screenWidth_;
        public boolean hasScreenWidth() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }
        public int getScreenWidth() {
            return screenWidth_;
        }

        private int screenHeight_;
        public boolean hasScreenHeight() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }
        public int getScreenHeight() {
            return screenHeight_;
        }

        /**
         * Presence bit 0x1000, field number 13; readable here only as bytes through
         * getCpuArchitectureBytes.
         */
        private Object cpuArchitecture_;
        public boolean hasCpuArchitecture() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }
        public ByteString getCpuArchitectureBytes() {
            Object ref = cpuArchitecture_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                cpuArchitecture_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x2000, field number 14, the last presence bit used.
         */
        private int screenDpi_;
        public boolean hasScreenDpi() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }
        public int getScreenDpi() {
            return screenDpi_;
        }

        /**
         * Resets every field to its proto default (empty String or 0) without touching bitField0_,
         * so every has* stays false. It runs on the default instance and at the start of stream
         * parsing, so fields missing from the input read as defaults rather than null.
         */
        private void initFields() {
            deviceModel_ = "";
            brand_ = "";
            cpuName_ = "";
            biosInstallDate_ = 0L;
            manufacturer_ = "";
            cpu_ = "";
            cpuFrequency_ = 0;
            cpuPhysicalCount_ = 0;
            cpuVirtualCount_ = 0;
            ram_ = 0;
            screenWidth_ = 0;
            screenHeight_ = 0;
            cpuArchitecture_ = "";
            screenDpi_ = 0;
        }
        /**
         * Tri-state cache: -1 not yet computed, 1 true, 0 false. The message has no required
         * fields, so the check always settles on true.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Calls getSerializedSize first so the size is memoized before any bytes go out. Each
         * present field is then written as tag plus value, in the same ascending field-number
         * order used by the size computation.
         */
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // getDeviceModelBytes may convert deviceModel_ from String to ByteString as a side
                // effect, so later writes reuse the encoded bytes.
                output.writeBytes(1, getDeviceModelBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getBrandBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getCpuNameBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Written as an int64 varint, so a negative value also takes ten bytes.
                output.writeInt64(4, biosInstallDate_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getManufacturerBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, getCpuBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt32(7, cpuFrequency_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeInt32(8, cpuPhysicalCount_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeInt32(9, cpuVirtualCount_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeInt32(10, ram_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeInt32(11, screenWidth_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeInt32(12, screenHeight_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeBytes(13, getCpuArchitectureBytes());
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.writeInt32(14, screenDpi_);
            }
        }

        /**
         * -1 means not yet computed. The result is cached because a built message's fields no
         * longer change in content.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // Example: with only ram = 8192 set, tag 80 takes 1 byte and 8192 takes a 2-byte
            // varint (128 <= 8192 < 16384), so the size is 3.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeBytesSize counts tag, length prefix and payload. A 5-character ASCII
                // deviceModel gives 1 + 1 + 5 = 7 bytes.
                size += CodedOutputStream
                        .computeBytesSize(1, getDeviceModelBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getBrandBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getCpuNameBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt64Size(4, biosInstallDate_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getManufacturerBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeBytesSize(6, getCpuBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                        .computeInt32Size(7, cpuFrequency_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeInt32Size(8, cpuPhysicalCount_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                        .computeInt32Size(9, cpuVirtualCount_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream
                        .computeInt32Size(10, ram_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream
                        .computeInt32Size(11, screenWidth_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += CodedOutputStream
                        .computeInt32Size(12, screenHeight_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += CodedOutputStream
                        .computeBytesSize(13, getCpuArchitectureBytes());
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += CodedOutputStream
                        .computeInt32Size(14, screenDpi_);
            }
            // Stored so writeTo's initial call and later callers reuse the total instead of
            // recomputing it.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Overridden only to delegate; Java serialization uses whatever replacement object the
         * superclass returns.
         */
        @Override
        protected Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Both overloads go through PARSER, which builds the message with the stream constructor;
         * malformed input surfaces as InvalidProtocolBufferException.
         */
        public static HardwareInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static HardwareInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies only fields whose presence bit is set, because Builder.mergeFrom checks has* for
         * each field.
         */
        public Builder toBuilder() { return newBuilder().mergeFrom(this); }

        /**
         * Mutable counterpart holding its own presence bits and field values. Setters return this
         * for chaining, and build or buildPartial snapshot the current state into a new message.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        HardwareInfo, Builder>
                implements HardwareInfoOrBuilder {
            // Construct using DeviceInfo.HardwareInfo.newBuilder()
            private Builder() {
                // The called method has an empty body, so construction leaves all fields at their
                // declared initial values.
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Copies through a built snapshot, so only fields with set presence bits reach the
             * clone.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public HardwareInfo getDefaultInstanceForType() {
                return HardwareInfo.getDefaultInstance();
            }

            /**
             * isInitialized is always true for this message, so build never throws here and
             * returns the same result as buildPartial.
             */
            public HardwareInfo build() {
                HardwareInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every field value regardless of presence, but rebuilds the result's presence
             * bits one by one from the builder's bits. An unset field's value is therefore carried
             * over but ignored by has* and writeTo. String and ByteString objects are shared by
             * reference; both types are immutable.
             */
            public HardwareInfo buildPartial() {
                HardwareInfo result = new HardwareInfo(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.deviceModel_ = deviceModel_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.brand_ = brand_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.cpuName_ = cpuName_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.biosInstallDate_ = biosInstallDate_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.manufacturer_ = manufacturer_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.cpu_ = cpu_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.cpuFrequency_ = cpuFrequency_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.cpuPhysicalCount_ = cpuPhysicalCount_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.cpuVirtualCount_ = cpuVirtualCount_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.ram_ = ram_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.screenWidth_ = screenWidth_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.screenHeight_ = screenHeight_;
                if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
                    to_bitField0_ |= 0x00001000;
                }
                result.cpuArchitecture_ = cpuArchitecture_;
                if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
                    to_bitField0_ |= 0x00002000;
                }
                result.screenDpi_ = screenDpi_;
                // Assigned after all the values, because each if block above only accumulates into
                // the local to_bitField0_.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Overwrites this builder's fields with each field present in other and leaves the
             * rest untouched. String fields copy the raw Object, so a ByteString stays undecoded.
             * Numeric fields go through the setters, which also set their presence bits.
             */
            public Builder mergeFrom(HardwareInfo other) {
                // The default instance has no bits set, so merging it would change nothing; the
                // identity check returns early.
                if (other == HardwareInfo.getDefaultInstance()) return this;
                if (other.hasDeviceModel()) {
                    bitField0_ |= 0x00000001;
                    deviceModel_ = other.deviceModel_;

                }
                if (other.hasBrand()) {
                    bitField0_ |= 0x00000002;
                    brand_ = other.brand_;

                }
                if (other.hasCpuName()) {
                    bitField0_ |= 0x00000004;
                    cpuName_ = other.cpuName_;

                }
                if (other.hasBiosInstallDate()) {
                    setBiosInstallDate(other.getBiosInstallDate());
                }
                if (other.hasManufacturer()) {
                    bitField0_ |= 0x00000010;
                    manufacturer_ = other.manufacturer_;

                }
                if (other.hasCpu()) {
                    bitField0_ |= 0x00000020;
                    cpu_ = other.cpu_;

                }
                if (other.hasCpuFrequency()) {
                    setCpuFrequency(other.getCpuFrequency());
                }
                if (other.hasCpuPhysicalCount()) {
                    setCpuPhysicalCount(other.getCpuPhysicalCount());
                }
                if (other.hasCpuVirtualCount()) {
                    setCpuVirtualCount(other.getCpuVirtualCount());
                }
                if (other.hasRam()) {
                    setRam(other.getRam());
                }
                if (other.hasScreenWidth()) {
                    setScreenWidth(other.getScreenWidth());
                }
                if (other.hasScreenHeight()) {
                    setScreenHeight(other.getScreenHeight());
                }
                if (other.hasCpuArchitecture()) {
                    bitField0_ |= 0x00001000;
                    cpuArchitecture_ = other.cpuArchitecture_;

                }
                if (other.hasScreenDpi()) {
                    setScreenDpi(other.getScreenDpi());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message from the stream and merges it into this builder. If parsing
             * fails, the partly read message attached to the exception is still merged in the
             * finally block before the exception propagates. The builder therefore keeps whatever
             * fields were read before the failure.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                HardwareInfo parsedMessage = null;
                try {
                    // parsePartialFrom runs the stream constructor and does not check
                    // isInitialized.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (HardwareInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Same bit layout as the message's bitField0_; buildPartial translates it bit by bit.
             */
            private int bitField0_;

            /**
             * Starts as an empty String. Setters store a String; mergeFrom may store a ByteString
             * taken straight from a parsed message.
             */
            private Object deviceModel_ = "";
            /**
             * Rejects null with NullPointerException so the field never holds null; the empty
             * string is accepted and still marks the field present.
             */
            public Builder setDeviceModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                deviceModel_ = value;

                return this;
            }

            private Object brand_ = "";
            public Builder setBrand(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                brand_ = value;

                return this;
            }

            private Object cpuName_ = "";
            public Builder setCpuName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                cpuName_ = value;

                return this;
            }

            private long biosInstallDate_;
            /**
             * No validation; any long, including 0 or negative, marks the field present.
             */
            public Builder setBiosInstallDate(long value) {
                bitField0_ |= 0x00000008;
                biosInstallDate_ = value;

                return this;
            }

            private Object manufacturer_ = "";
            public Builder setManufacturer(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                manufacturer_ = value;

                return this;
            }

            /**
             * No setter writes this field; it is filled only by mergeFrom from a message whose cpu
             * bit is set.
             */
            private Object cpu_ = "";

            private int cpuFrequency_;
            public Builder setCpuFrequency(int value) {
                bitField0_ |= 0x00000040;
                cpuFrequency_ = value;

                return this;
            }

            private int cpuPhysicalCount_;
            public Builder setCpuPhysicalCount(int value) {
                bitField0_ |= 0x00000080;
                cpuPhysicalCount_ = value;

                return this;
            }

            private int cpuVirtualCount_;
            public Builder setCpuVirtualCount(int value) {
                bitField0_ |= 0x00000100;
                cpuVirtualCount_ = value;

                return this;
            }

            private int ram_;
            public Builder setRam(int value) {
                bitField0_ |= 0x00000200;
                ram_ = value;

                return this;
            }

            private int screenWidth_;
            public Builder setScreenWidth(int value) {
                bitField0_ |= 0x00000400;
                screenWidth_ = value;

                return this;
            }

            private int screenHeight_;
            public Builder setScreenHeight(int value) {
                bitField0_ |= 0x00000800;
                screenHeight_ = value;

                return this;
            }

            /**
             * Like cpu_, filled only by mergeFrom from a message whose cpuArchitecture bit is set.
             */
            private Object cpuArchitecture_ = "";

            private int screenDpi_;
            public Builder setScreenDpi(int value) {
                bitField0_ |= 0x00002000;
                screenDpi_ = value;

                return this;
            }

        }

        static {
            // Built with the no-init constructor, then given defaults by initFields. bitField0_
            // stays 0, so every has* on the default instance is false.
            defaultInstance = new HardwareInfo(true);
            defaultInstance.initFields();
        }


        /**
         * Every parseFrom overload and Builder.mergeFrom(CodedInputStream, ...) route through this
         * parser, which builds a new message from the stream each time.
         */
        public static com.google.protobuf.Parser<HardwareInfo> PARSER =
                new com.google.protobuf.AbstractParser<HardwareInfo>() {
                    public HardwareInfo parsePartialFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws com.google.protobuf.InvalidProtocolBufferException {
                        return new HardwareInfo(input, extensionRegistry);
                    }
                };

        /**
         * Reads tag by tag until tag 0 (end of input) or until parseUnknownField returns false.
         * Each known tag is (field number << 3) | wire type: 10 = 1<<3|2 for length-delimited
         * deviceModel, and 32 = 4<<3|0 for the varint biosInstallDate. A field number that appears
         * twice overwrites the earlier value, so the last occurrence wins.
         */
        private HardwareInfo(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Must run before reading so fields missing from the input hold defaults instead of
            // null.
            initFields();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Receives unrecognized field numbers and known numbers arriving with a
                        // different wire type. Placing default before the cases does not change
                        // how the switch matches.
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            bitField0_ |= 0x00000001;
                            // Keeps the raw bytes; UTF-8 decoding and validation are deferred to
                            // getDeviceModel.
                            deviceModel_ = input.readBytes();
                            break;
                        }
                        case 18: {
                            bitField0_ |= 0x00000002;
                            brand_ = input.readBytes();
                            break;
                        }
                        case 26: {
                            bitField0_ |= 0x00000004;
                            cpuName_ = input.readBytes();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            // Varint read as a full 64-bit signed value.
                            biosInstallDate_ = input.readInt64();
                            break;
                        }
                        case 42: {
                            bitField0_ |= 0x00000010;
                            manufacturer_ = input.readBytes();
                            break;
                        }
                        case 50: {
                            bitField0_ |= 0x00000020;
                            cpu_ = input.readBytes();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            // Varint read and truncated to 32 bits as int32.
                            cpuFrequency_ = input.readInt32();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            cpuPhysicalCount_ = input.readInt32();
                            break;
                        }
                        case 72: {
                            bitField0_ |= 0x00000100;
                            cpuVirtualCount_ = input.readInt32();
                            break;
                        }
                        case 80: {
                            bitField0_ |= 0x00000200;
                            ram_ = input.readInt32();
                            break;
                        }
                        case 88: {
                            bitField0_ |= 0x00000400;
                            screenWidth_ = input.readInt32();
                            break;
                        }
                        case 96: {
                            bitField0_ |= 0x00000800;
                            screenHeight_ = input.readInt32();
                            break;
                        }
                        case 106: {
                            bitField0_ |= 0x00001000;
                            cpuArchitecture_ = input.readBytes();
                            break;
                        }
                        case 112: {
                            bitField0_ |= 0x00002000;
                            screenDpi_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // Attaches this partly filled message so Builder.mergeFrom can recover the fields
                // read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped in InvalidProtocolBufferException with the same
                // partial message, so callers handle a single exception type.
                throw new com.google.protobuf.InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure, after the last field has been read.
                makeExtensionsImmutable();
            }
        }
    }

}
