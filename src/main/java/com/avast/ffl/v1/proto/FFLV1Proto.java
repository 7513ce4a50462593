/*
 * Defines four protocol-buffer lite message types: an identity record, a metadata record holding
 * one message id, and a registration request and response that nest them. Each type reads itself
 * from the wire format, computes its encoded size and writes itself back out. Parsing starts at a
 * static PARSER, which calls a private stream constructor. That constructor reads tags until end
 * of input and sets a presence bit in bitField0_ for each field it stores. writeTo and
 * getSerializedSize then emit or count only the fields whose bit is set. Builders keep their own
 * field values and bits, which buildPartial copies into a fresh message; the response type has no
 * builder and is only parsed.
 */
package com.avast.ffl.v1.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for the nested message classes and their marker interfaces; it keeps no state of its own.
 */
public final class FFLV1Proto {
    public FFLV1Proto() {
        super();
    }

    /**
     * Message with ten optional fields numbered 1 to 10, mostly raw bytes, plus one enum and one
     * zigzag-encoded int. Presence bits run from 0x1 for field 1 up to 0x200 for field 10.
     */
    public static final class Identity extends GeneratedMessageLite implements IdentityOrBuilder {

        /**
         * Used only by Builder.buildPartial, which assigns every field and the presence bits right
         * after this call.
         */
        private Identity(Builder builder) {
            super(builder);
        }

        /**
         * Leaves every field null; it is used only for the default instance, and the static block
         * calls initFields straight afterwards.
         */
        private Identity(boolean noInit) {
         }

        /**
         * Shared entry point for parseFrom, for Builder.mergeFrom and for nested reads inside the
         * request message. parsePartialFrom builds the message through the stream constructor and
         * does not run the isInitialized check itself.
         */
        public static Parser<Identity> PARSER =
            new AbstractParser<Identity>() {
                public Identity parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                    return new Identity(input, extensionRegistry);
                }
            };

        /**
         * Single shared empty instance with no presence bits set. Builders compare against it by
         * reference to skip merging it.
         */
        private static final Identity defaultInstance;

        public static Identity getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Reads tags one by one and stores each known field, so a message comes back with only the
         * fields present on the wire marked as set.
         */
        private Identity(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            // Runs before the loop so that absent fields read as empty bytes, CHROME or 0 rather
            // than null.
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and wire type as (field << 3) | type. readTag
                    // returns 0 once input is exhausted, which case 0 treats as the normal end.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 10 is field 1 with wire type 2, which is length-delimited bytes. The
                        // same pattern gives 18, 26, 34, 58, 66, 74 and 82 for fields 2, 3, 4, 7,
                        // 8, 9 and 10.
                        case 10:
                            bitField0_ |= 0x00000001;
                            guid_ = input.readBytes();
                            break;
                        case 18:
                            bitField0_ |= 0x00000002;
                            uuid_ = input.readBytes();
                            break;
                        case 26:
                            bitField0_ |= 0x00000004;
                            token_ = input.readBytes();
                            break;
                        case 34:
                            bitField0_ |= 0x00000008;
                            auid_ = input.readBytes();
                            break;
                        // 40 is field 5 with wire type 0, which is a varint.
                        case 40: {
                            // Unknown enum numbers are skipped
                            Identity.BrowserType value = Identity.BrowserType.valueOf(input.readEnum());
                            // For a number such as 9, valueOf returns null, so the bit stays clear
                            // and browserType_ keeps its earlier value. That value is CHROME
                            // unless an earlier occurrence of field 5 set it.
                            if (value != null) {
                                bitField0_ |= 0x00000010;
                                browserType_ = value;
                            }
                            break;
                        }
                        // 48 is field 6 as a varint. readSInt32 undoes zigzag encoding, so the
                        // wire value 1 becomes -1 and 2 becomes 1.
                        case 48:
                            bitField0_ |= 0x00000020;
                            tokenVerified_ = input.readSInt32();
                            break;
                        case 58:
                            bitField0_ |= 0x00000040;
                            ipAddress_ = input.readBytes();
                            break;
                        case 66:
                            bitField0_ |= 0x00000080;
                            userid_ = input.readBytes();
                            break;
                        case 74:
                            bitField0_ |= 0x00000100;
                            product_ = input.readBytes();
                            break;
                        case 82:
                            bitField0_ |= 0x00000200;
                            version_ = input.readBytes();
                            break;
                        // Reached for any other tag, including a known field number sent with an
                        // unexpected wire type, such as tag 8 for field 1 as a varint.
                        // parseUnknownField returns false on an end-group tag, which also ends the
                        // loop.
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this half-filled message lets Builder.mergeFrom recover the fields
                // read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other stream failures are rethrown as the same exception type, so callers handle
                // a single kind of error and still get the partial message.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Inside finally so that it runs whether parsing finished normally or threw.
                makeExtensionsImmutable();
            }
        }

        /**
         * Presence bits, one per field in field-number order. If a bytes field appears twice on
         * the wire, the second value overwrites the first and the bit stays set.
         */
        private int bitField0_;
        private ByteString guid_;

        /**
         * True only when field 1 was parsed or copied from a builder that set it. An explicitly
         * set empty value still counts as present.
         */
        public boolean hasGuid() {
            return (bitField0_ & 0x00000001) == 0x00000001;
        }

        public ByteString getGuid() {
            return guid_;
        }

        private ByteString uuid_;

        public boolean hasUuid() {
            return (bitField0_ & 0x00000002) == 0x00000002;
        }

        public ByteString getUuid() {
            return uuid_;
        }

        private ByteString token_;

        public boolean hasToken() {
            return (bitField0_ & 0x00000004) == 0x00000004;
        }

        public ByteString getToken() {
            return token_;
        }

        private ByteString auid_;

        public boolean hasAuid() {
            return (bitField0_ & 0x00000008) == 0x00000008;
        }

        public ByteString getAuid() {
            return auid_;
        }

        /**
         * Wire numbers 0 to 6. Of the two constructor arguments, only the second is kept, and it
         * becomes the number that is written.
         */
        public enum BrowserType {
            CHROME(0, 0),
            FIREFOX(1, 1),
            IE(2, 2),
            OPERA(3, 3),
            SAFAR(4, 4),
            PRODUCTS(5, 5),
            VIDEO(6, 6),
            ;


            private final int value;
            public final int getNumber() { return value; }

            /**
             * Maps a wire number to its constant and returns null for anything outside 0 to 6, so
             * every caller must check for null.
             */
            public static BrowserType valueOf(int value) {
                switch (value) {
                    case 0: return CHROME;
                    case 1: return FIREFOX;
                    case 2: return IE;
                    case 3: return OPERA;
                    case 4: return SAFAR;
                    case 5: return PRODUCTS;
                    case 6: return VIDEO;
                    default: return null;
                }
            }

            /**
             * Lookup object for the library's enum handling; it delegates to valueOf, so unknown
             * numbers give null here as well.
             */
            private static Internal.EnumLiteMap<BrowserType>
                internalValueMap =
                    new Internal.EnumLiteMap<BrowserType>() {
                        public BrowserType findValueByNumber(int number) {
                            return BrowserType.valueOf(number);
                        }
                    };

            private BrowserType(int index, int value) {
                this.value = value;
            }
        }

        /**
         * Holds CHROME until field 5 is read or copied, because CHROME carries number 0.
         */
        private Identity.BrowserType browserType_;

        public boolean hasBrowserType() {
            return (bitField0_ & 0x00000010) == 0x00000010;
        }

        public Identity.BrowserType getBrowserType() {
            return browserType_;
        }

        /**
         * Stored already decoded; the wire form uses zigzag encoding so that small negative values
         * stay short.
         */
        private int tokenVerified_;

        public boolean hasTokenVerified() {
            return (bitField0_ & 0x00000020) == 0x00000020;
        }


        public int getTokenVerified() {
            return tokenVerified_;
        }

        private ByteString ipAddress_;

        public boolean hasIpAddress() {
            return (bitField0_ & 0x00000040) == 0x00000040;
        }

        public ByteString getIpAddress() {
            return ipAddress_;
        }

        private ByteString userid_;

        public boolean hasUserid() {
            return (bitField0_ & 0x00000080) == 0x00000080;
        }

        public ByteString getUserid() {
            return userid_;
        }

        private ByteString product_;

        public boolean hasProduct() {
            return (bitField0_ & 0x00000100) == 0x00000100;
        }

        public ByteString getProduct() {
            return product_;
        }

        private ByteString version_;

        public boolean hasVersion() {
            return (bitField0_ & 0x00000200) == 0x00000200;
        }

        public ByteString getVersion() {
            return version_;
        }

        /**
         * Sets every field to its protobuf default. Each default here is either ByteString.EMPTY,
         * CHROME or 0, so no field is null afterwards.
         */
        private void initFields() {
            guid_ = ByteString.EMPTY;
            uuid_ = ByteString.EMPTY;
            token_ = ByteString.EMPTY;
            auid_ = ByteString.EMPTY;
            browserType_ = Identity.BrowserType.CHROME;
            tokenVerified_ = 0;
            ipAddress_ = ByteString.EMPTY;
            userid_ = ByteString.EMPTY;
            product_ = ByteString.EMPTY;
            version_ = ByteString.EMPTY;
        }

        /**
         * -1 means not yet checked, 1 means initialized and 0 means not initialized. This type has
         * no required fields, so the first call stores 1 and the code here never stores 0.
         */
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in ascending field-number order, each as its tag followed by its
         * payload. A field whose bit is clear is left out entirely, even if it holds a non-default
         * value.
         */
        public void writeTo(CodedOutputStream output)
            throws IOException {
            // Computes and caches the size before writing anything. The cache stays valid because
            // a message is not changed after it is parsed or built.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // A set but empty guid is still written, as one tag byte and one zero length byte.
                output.writeBytes(1, guid_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, uuid_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, token_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, auid_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // Writes the enum's number, not its ordinal position.
                output.writeEnum(5, browserType_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeSInt32(6, tokenVerified_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeBytes(7, ipAddress_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeBytes(8, userid_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeBytes(9, product_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeBytes(10, version_);
            }
        }

        /**
         * -1 marks the size as not yet computed. It is filled on the first call to
         * getSerializedSize and reused after that.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Adds up the encoded length of each present field. Absent fields contribute nothing, so
         * the default instance has size 0.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // For a 3-byte guid this adds 1 tag byte, 1 length byte and 3 data bytes, which is
                // 5.
                size += CodedOutputStream.computeBytesSize(1, guid_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, uuid_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, token_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, auid_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
            // One tag byte plus the varint of the number, so SAFAR with number 4 adds 2 bytes.
            size += CodedOutputStream
                .computeEnumSize(5, browserType_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                // Zigzag maps -1 to 1 and 1 to 2, so either value adds 1 tag byte and 1 data byte.
                size += CodedOutputStream
                    .computeSInt32Size(6, tokenVerified_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeBytesSize(7, ipAddress_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeBytesSize(8, userid_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream.computeBytesSize(9, product_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                // Field 10's tag is 82, which is still below 128, so it costs one byte like the
                // others.
                size += CodedOutputStream.computeBytesSize(10, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Hands Java serialization the base class's replacement object instead of this message's
         * own fields.
         */
        protected Object writeReplace()
            throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Reads the stream to its end as a single message. Malformed input raises
         * InvalidProtocolBufferException.
         */
        public static Identity parseFrom(InputStream input)
            throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Starts from an empty builder and copies over only the prototype's set fields.
         */
        public static Builder newBuilder(Identity prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Gives a builder pre-filled with this message's set fields, so the message itself is
         * never altered.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart of Identity with its own copy of every field and presence bit. It
         * can keep being used after build, because later setter calls change only the builder.
         */
        public static final class Builder extends
                                              GeneratedMessageLite.Builder<Identity, Builder>
            implements IdentityOrBuilder {
            // Construct using com.avast.ffl.v1.proto.FFLV1Proto.Identity.newBuilder()
            private Builder() {
                // Called from the private constructor; its body is empty.
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Snapshots the current state through buildPartial and copies the set fields into a
             * fresh builder.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Identity has no required fields, so isInitialized is always true here and the
             * exception branch is not taken.
             */
            public Identity build() {
                Identity result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value whether or not it was set, so unset fields carry the builder's
             * defaults. Bits are copied only for set fields. For example, after setGuid and
             * setBrowserType(IE) alone, the result's bits are 0x11.
             */
            public Identity buildPartial() {
                Identity result = new Identity(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0x00000000;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.guid_ = guid_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.uuid_ = uuid_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.token_ = token_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.auid_ = auid_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.browserType_ = browserType_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.tokenVerified_ = tokenVerified_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.ipAddress_ = ipAddress_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.userid_ = userid_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.product_ = product_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.version_ = version_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(Identity other) {
                // This is a reference comparison. A different empty instance still runs the checks
                // below and changes nothing, because none of its bits are set.
                if (other == Identity.getDefaultInstance()) return this;
                // Each field set in other overwrites the builder's value through its setter, which
                // also sets the bit. Fields unset in other leave the builder's values untouched.
                if (other.hasGuid()) {
                    setGuid(other.getGuid());
                }
                if (other.hasUuid()) {
                    setUuid(other.getUuid());
                }
                if (other.hasToken()) {
                    setToken(other.getToken());
                }
                if (other.hasAuid()) {
                    setAuid(other.getAuid());
                }
                if (other.hasBrowserType()) {
                    setBrowserType(other.getBrowserType());
                }
                if (other.hasTokenVerified()) {
                    setTokenVerified(other.getTokenVerified());
                }
                if (other.hasIpAddress()) {
                    setIpAddress(other.getIpAddress());
                }
                if (other.hasUserid()) {
                    setUserid(other.getUserid());
                }
                if (other.hasProduct()) {
                    setProduct(other.getProduct());
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                return this;
            }

            /**
             * No field is required, so a builder is always buildable.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one message from the stream and merges its set fields into this builder.
             */
            public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
                Identity parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse error, the half-read message is recovered from the exception. The
                    // finally block still merges it in before the error propagates, so the builder
                    // keeps whatever fields were read.
                    parsedMessage = (Identity) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder presence bits, using the same layout as the message; buildPartial copies
             * them across.
             */
            private int bitField0_;

            private ByteString guid_ = ByteString.EMPTY;

            /**
             * A null value throws before any state changes, so a failed call leaves the builder as
             * it was.
             */
            public Builder setGuid(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                guid_ = value;

                return this;
            }

            private ByteString uuid_ = ByteString.EMPTY;

            public Builder setUuid(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                uuid_ = value;

                return this;
            }

            private ByteString token_ = ByteString.EMPTY;

            public Builder setToken(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                token_ = value;

                return this;
            }

            private ByteString auid_ = ByteString.EMPTY;

            public Builder setAuid(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                auid_ = value;

                return this;
            }

            private Identity.BrowserType browserType_ = Identity.BrowserType.CHROME;

            public Builder setBrowserType(Identity.BrowserType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                browserType_ = value;

                return this;
            }

            private int tokenVerified_;

            /**
             * Takes a primitive, so there is no null check. Any value, including 0, marks the
             * field as set and it will be written.
             */
            public Builder setTokenVerified(int value) {
                bitField0_ |= 0x00000020;
                tokenVerified_ = value;

                return this;
            }

            private ByteString ipAddress_ = ByteString.EMPTY;

            public Builder setIpAddress(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                ipAddress_ = value;

                return this;
            }

            private ByteString userid_ = ByteString.EMPTY;

            public Builder setUserid(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                userid_ = value;

                return this;
            }

            private ByteString product_ = ByteString.EMPTY;

            public Builder setProduct(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000100;
                product_ = value;

                return this;
            }

            private ByteString version_ = ByteString.EMPTY;

            public Builder setVersion(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000200;
                version_ = value;

                return this;
            }
        }

        static {
            // The default instance is made with the no-init constructor and then filled with
            // defaults. All its bits are zero, so it encodes to zero bytes.
            defaultInstance = new Identity(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Marker type that adds no methods to the base interface.
     */
    public interface IdentityOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message with one optional bytes field, messageId, as field 1, tracked by bit 0x1.
     */
    public static final class SbMetadata extends GeneratedMessageLite implements SbMetadataOrBuilder {

        private SbMetadata(Builder builder) {
            super(builder);
        }

        private SbMetadata(boolean noInit) {
         }

        /**
         * Used by parseFrom, by Builder.mergeFrom and by both registration messages when they read
         * their nested field 1.
         */
        public static Parser<SbMetadata> PARSER =
            new AbstractParser<SbMetadata>() {
                public SbMetadata parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                    return new SbMetadata(input, extensionRegistry);
                }
            };

        /**
         * Empty shared instance; messageId is empty and its bit is clear.
         */
        private static final SbMetadata defaultInstance;

        public static SbMetadata getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Same tag loop as Identity, except that only tag 10 is known and every other tag goes
         * through parseUnknownField.
         */
        private SbMetadata(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 10 is field 1 in length-delimited form. A repeated occurrence overwrites
                        // the earlier value.
                        case 10:
                            bitField0_ |= 0x00000001;
                            messageId_ = input.readBytes();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial message travels with the error so that Builder.mergeFrom can keep
                // what was read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Placed in finally so that it runs on both success and failure.
                makeExtensionsImmutable();
            }
        }

        private int bitField0_;
        private ByteString messageId_;

        public boolean hasMessageId() {
            return (bitField0_ & 0x00000001) == 0x00000001;
        }

        public ByteString getMessageId() {
            return messageId_;
        }

        /**
         * Makes messageId empty instead of null until it is read or set.
         */
        private void initFields() {
            messageId_ = ByteString.EMPTY;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * No required fields, so the first call stores 1 and every call returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            // Caches the size first, which is what the enclosing messages read when they write
            // this one with a length prefix.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, messageId_);
            }
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // A 16-byte messageId adds 1 tag byte, 1 length byte and 16 data bytes, which is
                // 18.
                size += CodedOutputStream.computeBytesSize(1, messageId_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
            throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Reads the entire stream as one SbMetadata.
         */
        public static SbMetadata parseFrom(InputStream input)
            throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(SbMetadata prototype) {
            // Copies only the prototype's set field into a new builder.
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * The request's parse loop calls this when field 1 occurs more than once, so that the
         * occurrences can be combined.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable holder for messageId and its presence bit.
         */
        public static final class Builder extends
                                              GeneratedMessageLite.Builder<SbMetadata, Builder>
            implements SbMetadataOrBuilder {
            // Construct using com.avast.ffl.v1.proto.FFLV1Proto.SbMetadata.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clone() {
                // Copies the current state through buildPartial into an independent builder.
                return create().mergeFrom(buildPartial());
            }

            /**
             * Never fails in practice, because isInitialized is always true for this type.
             */
            public SbMetadata build() {
                SbMetadata result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Always copies messageId, and sets the bit only if the builder had it set.
             */
            public SbMetadata buildPartial() {
                SbMetadata result = new SbMetadata(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0x00000000;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.messageId_ = messageId_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(SbMetadata other) {
                // A reference check against the shared empty instance; anything else falls through
                // to the single field check.
                if (other == SbMetadata.getDefaultInstance()) return this;
                if (other.hasMessageId()) {
                    setMessageId(other.getMessageId());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses from the stream and merges the result in. A partially parsed message is still
             * merged before any error propagates.
             */
            public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
                SbMetadata parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SbMetadata) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private ByteString messageId_ = ByteString.EMPTY;

            /**
             * Rejects null before changing the value or the bit.
             */
            public Builder setMessageId(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                messageId_ = value;

                return this;
            }
        }

        static {
            // Builds the shared empty instance once, when the class loads.
            defaultInstance = new SbMetadata(true);
            defaultInstance.initFields();
        }
    }

    public interface SbMetadataOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Request message with nested SbMetadata as field 1, nested Identity as field 2 and bytes
     * oldKeyId as field 3.
     */
    public static final class SbClientRegistrationRequest extends GeneratedMessageLite implements SbClientRegistrationRequestOrBuilder {

        private SbClientRegistrationRequest(Builder builder) {
            super(builder);
        }

        private SbClientRegistrationRequest(boolean noInit) {
         }

        /**
         * Parses a whole request. The nested messages are read through their own PARSER objects.
         */
        public static Parser<SbClientRegistrationRequest> PARSER =
            new AbstractParser<SbClientRegistrationRequest>() {
                public SbClientRegistrationRequest parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                    return new SbClientRegistrationRequest(input, extensionRegistry);
                }
            };

        private static final SbClientRegistrationRequest defaultInstance;

        public static SbClientRegistrationRequest getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Reads nested messages as length-delimited submessages, merging them when a field
         * repeats, and reads oldKeyId as plain bytes.
         */
        private SbClientRegistrationRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // If field 1 appears twice, the first copy becomes a builder and the
                        // second is merged over it. For example, a first copy with messageId A
                        // followed by a second copy without messageId gives A.
                        case 10: {
                            SbMetadata.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                subBuilder = metadata_.toBuilder();
                            }
                            // Reads the length prefix and parses exactly that many bytes with
                            // SbMetadata's parser.
                            metadata_ = input.readMessage(SbMetadata.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(metadata_);
                                metadata_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // Field 2 is combined the same way as field 1, with fields set in the
                        // later Identity overriding the earlier ones.
                        case 18: {
                            Identity.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                                subBuilder = identity_.toBuilder();
                            }
                            identity_ = input.readMessage(Identity.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(identity_);
                                identity_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        // 26 is field 3 in length-delimited form; a later copy replaces an earlier
                        // one.
                        case 26:
                            bitField0_ |= 0x00000004;
                            oldKeyId_ = input.readBytes();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        private int bitField0_;
        /**
         * Points at the shared SbMetadata default until field 1 is read, so getMetadata does not
         * return null.
         */
        private SbMetadata metadata_;

        public boolean hasMetadata() {
            return (bitField0_ & 0x00000001) == 0x00000001;
        }

        public SbMetadata getMetadata() {
            return metadata_;
        }

        private Identity identity_;

        public boolean hasIdentity() {
            return (bitField0_ & 0x00000002) == 0x00000002;
        }

        public Identity getIdentity() {
            return identity_;
        }

        private ByteString oldKeyId_;

        public boolean hasOldKeyId() {
            return (bitField0_ & 0x00000004) == 0x00000004;
        }

        public ByteString getOldKeyId() {
            return oldKeyId_;
        }

        /**
         * The nested defaults are the shared default instances, which have no fields set.
         */
        private void initFields() {
            metadata_ = SbMetadata.getDefaultInstance();
            identity_ = Identity.getDefaultInstance();
            oldKeyId_ = ByteString.EMPTY;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * None of the three fields is required, and the nested types also report true, so this
         * returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            // Caches this message's size first. Writing a nested message needs its size for the
            // length prefix, and that size is cached the same way.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Emitted as a tag, then the nested message's length, then its own encoded fields.
                output.writeMessage(1, metadata_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, identity_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, oldKeyId_);
            }
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Adds 1 tag byte, the varint of the nested size and the nested bytes themselves.
                // A metadata message of 18 bytes therefore adds 1 + 1 + 18 = 20.
                size += CodedOutputStream
                    .computeMessageSize(1, metadata_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                    .computeMessageSize(2, identity_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, oldKeyId_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
            throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Reads the full stream as one request.
         */
        public static SbClientRegistrationRequest parseFrom(InputStream input)
            throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Mutable form of the request. Nested fields hold finished messages, not sub-builders.
         */
        public static final class Builder extends
                                              GeneratedMessageLite.Builder<SbClientRegistrationRequest, Builder>
            implements SbClientRegistrationRequestOrBuilder {
            // Construct using com.avast.ffl.v1.proto.FFLV1Proto.SbClientRegistrationRequest.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clone() {
                // Snapshots the state and merges it into a fresh builder, so nested messages are
                // combined through mergeMetadata and mergeIdentity.
                return create().mergeFrom(buildPartial());
            }

            /**
             * Never throws in practice, since no field of this type or its nested types is
             * required.
             */
            public SbClientRegistrationRequest build() {
                SbClientRegistrationRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Nested messages are passed by reference. Those objects are not changed after they
             * are built, so the builder and the result can share them.
             */
            public SbClientRegistrationRequest buildPartial() {
                SbClientRegistrationRequest result = new SbClientRegistrationRequest(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0x00000000;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.metadata_ = metadata_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.identity_ = identity_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.oldKeyId_ = oldKeyId_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Nested fields are merged field by field rather than replaced, while oldKeyId is
             * replaced outright.
             */
            public Builder mergeFrom(SbClientRegistrationRequest other) {
                if (other == SbClientRegistrationRequest.getDefaultInstance()) return this;
                if (other.hasMetadata()) {
                    mergeMetadata(other.getMetadata());
                }
                if (other.hasIdentity()) {
                    mergeIdentity(other.getIdentity());
                }
                if (other.hasOldKeyId()) {
                    setOldKeyId(other.getOldKeyId());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses the stream and merges the result in, keeping any partial result when parsing
             * fails.
             */
            public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
                SbClientRegistrationRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input,
                        extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SbClientRegistrationRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * The same three presence bits as the message; buildPartial copies them across.
             */
            private int bitField0_;

            private SbMetadata metadata_ = SbMetadata.getDefaultInstance();

            /**
             * Calls build on the given builder now, so later changes to that builder do not reach
             * this request.
             */
            public Builder setMetadata(
                SbMetadata.Builder builderForValue) {
                metadata_ = builderForValue.build();

                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * If metadata is already set and is not the shared default, the fields set in value
             * override it. Otherwise value is stored as it is. For example, an existing messageId
             * A merged with a value lacking messageId stays A.
             */
            public Builder mergeMetadata(SbMetadata value) {
                if (((bitField0_ & 0x00000001) == 0x00000001) &&
                    metadata_ != SbMetadata.getDefaultInstance()) {
                    metadata_ =
                        SbMetadata.newBuilder(metadata_).mergeFrom(value).buildPartial();
                } else {
                    metadata_ = value;

                }

                bitField0_ |= 0x00000001;
                return this;
            }

            private Identity identity_ = Identity.getDefaultInstance();

            /**
             * Replaces the whole Identity, unlike mergeIdentity, which combines it with the
             * existing one.
             */
            public Builder setIdentity(Identity value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                identity_ = value;

                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * If identity is already set and is not the shared default, the fields set in value
             * overwrite the matching ones and the rest are kept. Otherwise value is taken as it
             * is.
             */
            public Builder mergeIdentity(Identity value) {
                if (((bitField0_ & 0x00000002) == 0x00000002) &&
                    identity_ != Identity.getDefaultInstance()) {
                    identity_ =
                        Identity.newBuilder(identity_).mergeFrom(value).buildPartial();
                } else {
                    identity_ = value;

                }

                bitField0_ |= 0x00000002;
                return this;
            }

            private ByteString oldKeyId_ = ByteString.EMPTY;

            /**
             * Null is rejected before any state changes.
             */
            public Builder setOldKeyId(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                oldKeyId_ = value;

                return this;
            }
        }

        static {
            // Builds the shared empty request with both nested fields pointing at their own
            // default instances.
            defaultInstance = new SbClientRegistrationRequest(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Marker type that adds no methods to the base interface.
     */
    public interface SbClientRegistrationRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Response message with nested SbMetadata as field 1, bytes keyId as field 2, bytes key as
     * field 3 and int64 keyExpiration as field 4. It has no builder, so instances come from PARSER
     * or parseFrom.
     */
    public static final class SbClientRegistrationResponse extends GeneratedMessageLite implements SbClientRegistrationResponseOrBuilder {

        /**
         * Used only by the static block to make the default instance.
         */
        private SbClientRegistrationResponse(boolean noInit) {
         }

        /**
         * The only shown way to obtain a response with content.
         */
        public static Parser<SbClientRegistrationResponse> PARSER =
            new AbstractParser<SbClientRegistrationResponse>() {
                public SbClientRegistrationResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                    return new SbClientRegistrationResponse(input, extensionRegistry);
                }
            };

        private static final SbClientRegistrationResponse defaultInstance;

        /**
         * Same tag loop as the request. It merges a repeated metadata field and overwrites
         * repeated scalar fields.
         */
        private SbClientRegistrationResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // A second occurrence of field 1 is merged over the first, with the later
                        // copy's set messageId taking effect.
                        case 10: {
                            SbMetadata.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                subBuilder = metadata_.toBuilder();
                            }
                            metadata_ = input.readMessage(SbMetadata.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(metadata_);
                                metadata_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        case 18:
                            bitField0_ |= 0x00000002;
                            keyId_ = input.readBytes();
                            break;
                        case 26:
                            bitField0_ |= 0x00000004;
                            key_ = input.readBytes();
                            break;
                        // 32 is field 4 with wire type 0, which is a plain varint read as a signed
                        // 64-bit value.
                        case 32:
                            bitField0_ |= 0x00000008;
                            keyExpiration_ = input.readInt64();
                            break;
                        default:
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        private int bitField0_;
        private SbMetadata metadata_;

        private ByteString keyId_;

        /**
         * There is no presence accessor in this type, so callers cannot tell an absent keyId from
         * an empty one; both read as empty.
         */
        public ByteString getKeyId() {
            return keyId_;
        }

        private ByteString key_;

        public ByteString getKey() {
            return key_;
        }

        /**
         * Reads as 0 when field 4 is absent.
         */
        private long keyExpiration_;

        public long getKeyExpiration() {
            return keyExpiration_;
        }

        /**
         * Gives every field its default before parsing, so the getters never return null.
         */
        private void initFields() {
            metadata_ = SbMetadata.getDefaultInstance();
            keyId_ = ByteString.EMPTY;
            key_ = ByteString.EMPTY;
            keyExpiration_ = 0L;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * No required fields, so the first call stores 1 and it always returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            // Caches the size before writing. That also computes the nested metadata size that the
            // length prefix needs.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeMessage(1, metadata_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, keyId_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, key_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Uses plain varint encoding, not zigzag. A value of 1000 takes 2 bytes, but any
                // negative value takes 10.
                output.writeInt64(4, keyExpiration_);
            }
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                    .computeMessageSize(1, metadata_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeBytesSize(2, keyId_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, key_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // Adds 1 tag byte plus the varint length, so -1 adds 11 and 1000 adds 3.
                size += CodedOutputStream
                    .computeInt64Size(4, keyExpiration_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
            throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses the complete stream into one response; malformed bytes raise
         * InvalidProtocolBufferException.
         */
        public static SbClientRegistrationResponse parseFrom(InputStream input)
            throws IOException {
            return PARSER.parseFrom(input);
        }

        static {
            // Creates the private empty instance, whose nested metadata is SbMetadata's default
            // instance.
            defaultInstance = new SbClientRegistrationResponse(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Marker type that adds no methods to the base interface.
     */
    public interface SbClientRegistrationResponseOrBuilder extends MessageLiteOrBuilder {
    }

}
