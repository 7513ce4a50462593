/*
 * Defines lite protocol-buffer message classes for an analytics payload. An Envelope carries
 * Records. Each Record holds repeated Events and optional Identity, Product and Connection
 * messages, and each Event holds repeated CustomParams. Every message type has the same parts: an
 * immutable instance whose bitField0_ bits record which optional fields were set, a private
 * constructor that parses a CodedInputStream with a tag switch, a memoized getSerializedSize that
 * writeTo calls before writing, and a Builder that collects values and copies them into a new
 * instance in buildPartial. Builders hand their lists to built messages read-only and copy them
 * before the next change. Origin and Platform map enum constants to their wire numbers.
 */
package com.avast.analytics.sender.proto;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the nested message, builder and enum types; it declares no state or methods of its own.
 */
public final class AnalyticsProto {

  /**
   * Marker interface with no methods; both Envelope and its Builder implement it, so code can
   * accept either through this type.
   */
  public static abstract interface EnvelopeOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Top-level message with a single field: field 1, repeated Record. It has no optional scalar
   * fields, so it needs no presence bits.
   */
  public static final class Envelope extends GeneratedMessageLite
    implements AnalyticsProto.EnvelopeOrBuilder
  {
    /**
     * Used only by Builder.buildPartial, which assigns record_ right after this returns. The memo
     * fields start at -1, which means "not yet computed".
     */
    private Envelope(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
    }
    
    /**
     * Used once, to create the shared default instance. The flag argument is ignored; record_
     * stays null here until the static block calls initFields.
     */
    private Envelope(boolean paramBoolean)
    {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
    }
    
    /**
     * Shared empty Envelope. Builder.mergeFrom compares against it by reference to skip merging.
     */
    private static final Envelope defaultInstance = new Envelope(true);
    /**
     * Tri-state cache for isInitialized: -1 means not yet checked and 1 means initialized. No code
     * in this class stores any other value.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached result of getSerializedSize, or -1 before the first call. The message cannot change
     * after construction, so the cached value stays correct.
     */
    private int memoizedSerializedSize;
    /**
     * After parsing or building, this is either the shared empty list or an unmodifiable wrapper,
     * so callers of getRecordList cannot change a built message.
     */
    private List<AnalyticsProto.Record> record_;
    
    /**
     * Must run after defaultInstance exists, because the boolean constructor leaves record_ null;
     * without this the default instance would fail on size or write calls.
     */
    static
    {
      defaultInstance.initFields();
    }
    
    public static Envelope getDefaultInstance()
    {
      return defaultInstance;
    }
    
    /**
     * Sets the field defaults. The parsing constructor also calls it first, so a stream with no
     * records yields an empty list rather than null.
     */
    private void initFields()
    {
      this.record_ = Collections.emptyList();
    }
    
    /**
     * Parser used by parseFrom and by Builder.mergeFrom. Each call to parsePartialFrom runs the
     * private streaming constructor on a new instance.
     */
    public static Parser<Envelope> PARSER = new AbstractParser<Envelope>()
    {
      public AnalyticsProto.Envelope parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.Envelope(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes each record as field 1, length-delimited, in list order. Nothing is written for an
     * empty list, so an empty Envelope encodes to zero bytes.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      // Fills the size cache first, matching the pattern of the other messages. The per-record
      // sizes are then computed inside writeMessage.
      getSerializedSize();
      for (int i = 0; i < this.record_.size(); i++) {
        paramCodedOutputStream.writeMessage(1, this.record_.get(i));
      }
    }
    
    public List<AnalyticsProto.Record> getRecordList()
    {
      return this.record_;
    }
    
    public int getRecordCount()
    {
      return this.record_.size();
    }
    
    /**
     * No field of this message is required, so the answer is true. The first call stores 1 and
     * later calls return the stored value.
     */
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    /**
     * Java serialization hook; it hands the object to GeneratedMessageLite's own replacement form.
     */
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until readTag returns 0 at end of input, or until parseUnknownField returns
     * false. Bit 0x1 of i records that record_ has been swapped for a private ArrayList, so the
     * shared empty list is never mutated.
     */
    private Envelope(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      initFields();
      boolean bool = false;
      int i = 0;
      while (!bool) {
        try
        {
          try
          {
            // A tag is the field number shifted left three bits, ORed with the wire type.
            int j = paramCodedInputStream.readTag();
            switch (j)
            {
            case 0: 
              bool = true;
              break;
            default: 
              // Tags not matched below go to the base class; a false result stops the loop, the
              // same as end of input.
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, j)) {
                bool = true;
              }
              break;
            // Tag 10 is field 1 with wire type 2 (1<<3|2). Each occurrence appends one Record, so
            // the list keeps stream order and keeps duplicates.
            case 10: 
              // The first record replaces the immutable empty list with a fresh ArrayList, and
              // later records append to it. Setting bit 0x1 keeps the list from being recreated.
              if ((i & 0x1) != 1)
              {
                this.record_ = new ArrayList();
                i |= 0x1;
              }
              this.record_.add(paramCodedInputStream.readMessage(AnalyticsProto.Record.PARSER, paramExtensionRegistryLite));
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            // Attaches the partly filled instance so a caller such as Builder.mergeFrom can still
            // merge the records read before the error.
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            // Non-protocol I/O failures are rewrapped so callers see one exception type, with the
            // partial message attached as well.
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          // Even on failure the list is made read-only before rethrowing, so the unfinished
          // message carried by the exception is as immutable as a finished one.
          if ((i & 0x1) == 1) {
            this.record_ = Collections.unmodifiableList(this.record_);
          }
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      // Normal end of input: the list built during parsing is frozen the same way before the
      // instance is handed out.
      if ((i & 0x1) == 1) {
        this.record_ = Collections.unmodifiableList(this.record_);
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Each record costs its tag byte, a varint length and its own size. Example: records of 3 and
     * 200 bytes give (1+1+3) + (1+2+200) = 208, because 200 needs a two-byte varint.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      for (int k = 0; k < this.record_.size(); k++) {
        j += CodedOutputStream.computeMessageSize(1, this.record_.get(k));
      }
      this.memoizedSerializedSize = j;
      return j;
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    /**
     * Parses the whole stream as one Envelope through PARSER; malformed input surfaces as an
     * IOException subtype.
     */
    public static Envelope parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    /**
     * Mutable collector for an Envelope. Records are added with addRecord or merged from other
     * Envelopes, then build or buildPartial produces the message.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.Envelope, Builder>
      implements AnalyticsProto.EnvelopeOrBuilder
    {
      /**
       * Bit 0x1 set means record_ is an ArrayList owned by this builder and may be changed in
       * place; clear means it may be shared and must be copied first.
       */
      private int bitField0_;
      /**
       * Starts as the immutable shared empty list. The first addRecord replaces it through
       * ensureRecordIsMutable.
       */
      private List<AnalyticsProto.Record> record_ = Collections.emptyList();
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      /**
       * Takes a snapshot with buildPartial and merges it into a new builder. Because buildPartial
       * freezes the list, both builders hold it read-only until one of them adds a record and
       * copies it.
       */
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      /**
       * Throws only when the result reports itself uninitialized; Envelope.isInitialized returns
       * true, so in practice this returns the buildPartial result.
       */
      public AnalyticsProto.Envelope build()
      {
        AnalyticsProto.Envelope localEnvelope = buildPartial();
        if (!localEnvelope.isInitialized()) {
          throw newUninitializedMessageException(localEnvelope);
        }
        return localEnvelope;
      }
      
      /**
       * Gives the new message the builder's current list. If the builder owned a mutable list, it
       * is wrapped read-only and the ownership bit is cleared, so a later addRecord copies it
       * instead of changing the built message.
       */
      public AnalyticsProto.Envelope buildPartial()
      {
        AnalyticsProto.Envelope localEnvelope = new AnalyticsProto.Envelope(this);
        int i = this.bitField0_;
        if ((this.bitField0_ & 0x1) == 1)
        {
          this.record_ = Collections.unmodifiableList(this.record_);
          this.bitField0_ &= 0xFFFFFFFE;
        }
        localEnvelope.record_ = this.record_;
        return localEnvelope;
      }
      
      public Builder mergeFrom(AnalyticsProto.Envelope paramEnvelope)
      {
        // Merging the shared default instance would add nothing, so it returns immediately.
        if (paramEnvelope == AnalyticsProto.Envelope.getDefaultInstance()) {
          return this;
        }
        // Records from the argument are appended after any records already present, so merging two
        // Envelopes of 2 and 3 records gives 5 in that order.
        if (!paramEnvelope.record_.isEmpty()) {
          if (this.record_.isEmpty())
          {
            // With nothing of its own, the builder adopts the other message's read-only list
            // without copying. Clearing bit 0x1 ensures any later change copies it first.
            this.record_ = paramEnvelope.record_;
            this.bitField0_ &= 0xFFFFFFFE;
          }
          else
          {
            // The builder's list may be shared with a built message, so it is copied before
            // appending.
            ensureRecordIsMutable();
            this.record_.addAll(paramEnvelope.record_);
          }
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      /**
       * Parses a complete Envelope from the stream and merges it into this builder. If parsing
       * fails, the finally block still merges the records read before the failure, and then the
       * exception propagates.
       */
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.Envelope localEnvelope = null;
        try
        {
          localEnvelope = AnalyticsProto.Envelope.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          // Recovers the partial instance that the parsing constructor attached via
          // setUnfinishedMessage, so the finally block can merge it.
          localEnvelope = (AnalyticsProto.Envelope)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localEnvelope != null) {
            mergeFrom(localEnvelope);
          }
        }
        return this;
      }
      
      /**
       * Copy-on-write step. Example: after buildPartial freezes a two-record list, addRecord
       * copies it into a new ArrayList, appends a third record, and the built message still sees
       * two.
       */
      private void ensureRecordIsMutable()
      {
        if ((this.bitField0_ & 0x1) != 1)
        {
          this.record_ = new ArrayList(this.record_);
          this.bitField0_ |= 0x1;
        }
      }
      
      /**
       * A null record throws NullPointerException before the list is touched, so the list never
       * holds null.
       */
      public Builder addRecord(AnalyticsProto.Record paramRecord)
      {
        if (paramRecord == null) {
          throw new NullPointerException();
        }
        ensureRecordIsMutable();
        this.record_.add(paramRecord);
        return this;
      }
    }
  }
  
  /**
   * Marker interface shared by Record and its Builder.
   */
  public static abstract interface RecordOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Message with five fields: 1 Identity, 2 repeated Event, 4 Product, 8 int32 protoVersion and 10
   * Connection. The three nested messages and protoVersion each have a presence bit; the event
   * list needs none.
   */
  public static final class Record extends GeneratedMessageLite
    implements AnalyticsProto.RecordOrBuilder
  {
    private Record(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
    }
    
    private Record(boolean paramBoolean)
    {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
    }
    
    private static final Record defaultInstance = new Record(true);
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    private AnalyticsProto.Identity identity_;
    /**
     * Presence bits on the message: 0x1 protoVersion, 0x2 identity, 0x4 product, 0x8 connection.
     * These differ from the builder's layout, and buildPartial translates between them.
     */
    private int bitField0_;
    private List<AnalyticsProto.Event> event_;
    private AnalyticsProto.Product product_;
    private int protoVersion_;
    /**
     * Like identity_ and product_, this holds the type's default instance when unset, never null.
     */
    private AnalyticsProto.Connection connection_;
    
    static
    {
      defaultInstance.initFields();
    }
    
    public static Record getDefaultInstance()
    {
      return defaultInstance;
    }
    
    /**
     * Nested fields start at their types' shared default instances, so getIdentity, getProduct and
     * getConnection return an empty message, not null, when the matching has-method is false.
     */
    private void initFields()
    {
      this.protoVersion_ = 0;
      this.event_ = Collections.emptyList();
      this.identity_ = AnalyticsProto.Identity.getDefaultInstance();
      this.product_ = AnalyticsProto.Product.getDefaultInstance();
      this.connection_ = AnalyticsProto.Connection.getDefaultInstance();
    }
    
    /**
     * Parser for Record, also used by Envelope's constructor to read each length-delimited entry.
     */
    public static Parser<Record> PARSER = new AbstractParser<Record>()
    {
      public AnalyticsProto.Record parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.Record(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes the fields in ascending field-number order (1, 2, 4, 8, 10), which is not the order
     * of their presence bits. Fields whose bit is clear are skipped, even if they hold non-default
     * values.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      getSerializedSize();
      if ((this.bitField0_ & 0x2) == 2) {
        paramCodedOutputStream.writeMessage(1, this.identity_);
      }
      for (int i = 0; i < this.event_.size(); i++) {
        paramCodedOutputStream.writeMessage(2, this.event_.get(i));
      }
      if ((this.bitField0_ & 0x4) == 4) {
        paramCodedOutputStream.writeMessage(4, this.product_);
      }
      if ((this.bitField0_ & 0x1) == 1) {
        // protoVersion is plain int32, so a negative value is written as a ten-byte varint.
        paramCodedOutputStream.writeInt32(8, this.protoVersion_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        paramCodedOutputStream.writeMessage(10, this.connection_);
      }
    }
    
    public boolean hasProtoVersion()
    {
      return (this.bitField0_ & 0x1) == 1;
    }
    
    public int getProtoVersion()
    {
      return this.protoVersion_;
    }
    
    /**
     * Read-only once the message is built or parsed. The events keep the order in which they were
     * parsed or added.
     */
    public List<AnalyticsProto.Event> getEventList()
    {
      return this.event_;
    }
    
    public int getEventCount()
    {
      return this.event_.size();
    }
    
    public boolean hasIdentity()
    {
      return (this.bitField0_ & 0x2) == 2;
    }
    
    /**
     * Returns the shared empty Identity when none was set; check hasIdentity to tell "absent" from
     * "present but empty".
     */
    public AnalyticsProto.Identity getIdentity()
    {
      return this.identity_;
    }
    
    public boolean hasProduct()
    {
      return (this.bitField0_ & 0x4) == 4;
    }
    
    public AnalyticsProto.Product getProduct()
    {
      return this.product_;
    }
    
    public boolean hasConnection()
    {
      return (this.bitField0_ & 0x8) == 8;
    }
    
    public AnalyticsProto.Connection getConnection()
    {
      return this.connection_;
    }
    
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until end of input. i is the stop flag. Bit 0x2 of j records that event_ has been
     * replaced by a private ArrayList; no other bit of j is used.
     */
    private Record(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      initFields();
      int i = 0;
      int j = 0;
      while (i == 0) {
        try
        {
          try
          {
            int k = paramCodedInputStream.readTag();
            switch (k)
            {
            case 0: 
              i = 1;
              break;
            // Tag 64 is field 8 with varint wire type (8<<3|0). A repeated occurrence overwrites
            // the earlier value.
            case 64: 
              this.bitField0_ |= 1;
              this.protoVersion_ = paramCodedInputStream.readInt32();
              break;
            // Tag 10 is field 1. If an Identity was already read, the new one is merged onto it
            // through a builder, so fields present in either survive and the later value wins per
            // field.
            case 10: 
              AnalyticsProto.Identity.Builder localBuilder1 = null;
              if ((this.bitField0_ & 0x2) == 2) {
                localBuilder1 = this.identity_.toBuilder();
              }
              // readMessage reads a length prefix and parses exactly that many bytes with the
              // given parser.
              this.identity_ = paramCodedInputStream.readMessage(AnalyticsProto.Identity.PARSER, paramExtensionRegistryLite);
              if (localBuilder1 != null)
              {
                localBuilder1.mergeFrom(this.identity_);
                this.identity_ = localBuilder1.buildPartial();
              }
              this.bitField0_ |= 2;
              break;
            // Tag 18 is field 2. Each occurrence appends one Event.
            case 18: 
              if ((j & 0x2) != 2)
              {
                this.event_ = new ArrayList();
                j |= 2;
              }
              this.event_.add(paramCodedInputStream.readMessage(AnalyticsProto.Event.PARSER, paramExtensionRegistryLite));
              break;
            // Tag 34 is field 4, Product, with the same merge-on-repeat handling as Identity.
            case 34: 
              AnalyticsProto.Product.Builder localBuilder2 = null;
              if ((this.bitField0_ & 0x4) == 4) {
                localBuilder2 = this.product_.toBuilder();
              }
              this.product_ = paramCodedInputStream.readMessage(AnalyticsProto.Product.PARSER, paramExtensionRegistryLite);
              if (localBuilder2 != null)
              {
                localBuilder2.mergeFrom(this.product_);
                this.product_ = localBuilder2.buildPartial();
              }
              this.bitField0_ |= 4;
              break;
            // Tag 82 is field 10 (10<<3|2), Connection, also merged with any earlier occurrence.
            case 82: 
              AnalyticsProto.Connection.Builder localBuilder3 = null;
              if ((this.bitField0_ & 0x8) == 8) {
                localBuilder3 = this.connection_.toBuilder();
              }
              this.connection_ = paramCodedInputStream.readMessage(AnalyticsProto.Connection.PARSER, paramExtensionRegistryLite);
              if (localBuilder3 != null)
              {
                localBuilder3.mergeFrom(this.connection_);
                this.connection_ = localBuilder3.buildPartial();
              }
              this.bitField0_ |= 8;
              break;
            default: 
              // Any other tag goes to the base class; false ends parsing.
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, k)) {
                i = 1;
              }
              break;
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          // On failure the event list is still frozen before rethrowing, so the unfinished Record
          // attached to the exception cannot be changed.
          if ((j & 0x2) == 2) {
            this.event_ = Collections.unmodifiableList(this.event_);
          }
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      if ((j & 0x2) == 2) {
        this.event_ = Collections.unmodifiableList(this.event_);
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Adds tag, length and payload for each present field. Example: only protoVersion = 3 present
     * gives computeInt32Size(8, 3) = 1 tag byte + 1 value byte = 2.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      if ((this.bitField0_ & 0x2) == 2) {
        j += CodedOutputStream.computeMessageSize(1, this.identity_);
      }
      for (int k = 0; k < this.event_.size(); k++) {
        j += CodedOutputStream.computeMessageSize(2, this.event_.get(k));
      }
      if ((this.bitField0_ & 0x4) == 4) {
        j += CodedOutputStream.computeMessageSize(4, this.product_);
      }
      if ((this.bitField0_ & 0x1) == 1) {
        j += CodedOutputStream.computeInt32Size(8, this.protoVersion_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        j += CodedOutputStream.computeMessageSize(10, this.connection_);
      }
      this.memoizedSerializedSize = j;
      return j;
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    /**
     * Starts a builder pre-filled from an existing Record; toBuilder uses it, and so does the
     * parser when merging repeated nested fields.
     */
    public static Builder newBuilder(Record paramRecord)
    {
      return newBuilder().mergeFrom(paramRecord);
    }
    
    public Builder toBuilder()
    {
      return newBuilder(this);
    }
    
    /**
     * Parses a complete Record from a byte array and throws InvalidProtocolBufferException on
     * malformed input.
     */
    public static Record parseFrom(byte[] paramArrayOfByte)
      throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(paramArrayOfByte);
    }
    
    public static Record parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    /**
     * Builder presence bits: 0x1 protoVersion, 0x2 event list owned, 0x4 identity, 0x8 product,
     * 0x10 connection. Bit 0x2 is about list ownership, not presence, which is why the later bits
     * are shifted by one relative to the message.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.Record, Builder>
      implements AnalyticsProto.RecordOrBuilder
    {
      /**
       * Returns the builder's current Connection: the default instance until setConnection or
       * mergeConnection stores another.
       */
      public AnalyticsProto.Connection getConnection()
      {
        return this.connection_;
      }
      private int bitField0_;
      private int protoVersion_;
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      /**
       * Starts as the shared empty list; addEvent or a merge swaps in a private copy before
       * changing it.
       */
      private List<AnalyticsProto.Event> event_ = Collections.emptyList();
      
      /**
       * Nested fields start at the default instances, so merge methods can tell "never set" by
       * reference comparison.
       */
      private AnalyticsProto.Identity identity_ = AnalyticsProto.Identity.getDefaultInstance();
      private AnalyticsProto.Product product_ = AnalyticsProto.Product.getDefaultInstance();
      private AnalyticsProto.Connection connection_ = AnalyticsProto.Connection.getDefaultInstance();
      
      public AnalyticsProto.Record build()
      {
        AnalyticsProto.Record localRecord = buildPartial();
        if (!localRecord.isInitialized()) {
          throw newUninitializedMessageException(localRecord);
        }
        return localRecord;
      }
      
      /**
       * Translates builder bits to message bits. Example: builder bits 0x1|0x4|0x10 = 0x15
       * (protoVersion, identity, connection) become message bits 0x1|0x2|0x8 = 0xB. Values are
       * copied even when unset, so the message always holds defaults, never nulls.
       */
      public AnalyticsProto.Record buildPartial()
      {
        AnalyticsProto.Record localRecord = new AnalyticsProto.Record(this);
        int i = this.bitField0_;
        int j = 0;
        if ((i & 0x1) == 1) {
          j |= 1;
        }
        localRecord.protoVersion_ = this.protoVersion_;
        if ((this.bitField0_ & 0x2) == 2)
        {
          // Freezes the owned event list and drops ownership, so the next addEvent copies instead
          // of changing the built Record.
          this.event_ = Collections.unmodifiableList(this.event_);
          this.bitField0_ &= 0xFFFFFFFD;
        }
        localRecord.event_ = this.event_;
        if ((i & 0x4) == 4) {
          j |= 2;
        }
        localRecord.identity_ = this.identity_;
        if ((i & 0x8) == 8) {
          j |= 4;
        }
        localRecord.product_ = this.product_;
        if ((i & 0x10) == 16) {
          j |= 8;
        }
        localRecord.connection_ = this.connection_;
        localRecord.bitField0_ = j;
        return localRecord;
      }
      
      /**
       * Set scalars overwrite, events from the argument are appended after the builder's own, and
       * present nested messages are merged field by field, not replaced.
       */
      public Builder mergeFrom(AnalyticsProto.Record paramRecord)
      {
        if (paramRecord == AnalyticsProto.Record.getDefaultInstance()) {
          return this;
        }
        if (paramRecord.hasProtoVersion()) {
          setProtoVersion(paramRecord.getProtoVersion());
        }
        if (!paramRecord.event_.isEmpty()) {
          if (this.event_.isEmpty())
          {
            // Adopts the argument's read-only list without copying and marks it as not owned, so a
            // later addEvent copies it first.
            this.event_ = paramRecord.event_;
            this.bitField0_ &= 0xFFFFFFFD;
          }
          else
          {
            ensureEventIsMutable();
            this.event_.addAll(paramRecord.event_);
          }
        }
        if (paramRecord.hasIdentity()) {
          mergeIdentity(paramRecord.getIdentity());
        }
        if (paramRecord.hasProduct()) {
          mergeProduct(paramRecord.getProduct());
        }
        if (paramRecord.hasConnection()) {
          mergeConnection(paramRecord.getConnection());
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      /**
       * Parses one Record and merges it in. On a parse error the partly parsed Record is still
       * merged in the finally block before the exception propagates.
       */
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.Record localRecord = null;
        try
        {
          localRecord = AnalyticsProto.Record.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          localRecord = (AnalyticsProto.Record)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localRecord != null) {
            mergeFrom(localRecord);
          }
        }
        return this;
      }
      
      /**
       * Sets the value and marks it present; setting 0 still counts as present and is written.
       */
      public Builder setProtoVersion(int paramInt)
      {
        this.bitField0_ |= 0x1;
        this.protoVersion_ = paramInt;
        return this;
      }
      
      /**
       * Copies event_ into a new ArrayList the first time the builder needs to change it while it
       * is shared or frozen.
       */
      private void ensureEventIsMutable()
      {
        if ((this.bitField0_ & 0x2) != 2)
        {
          this.event_ = new ArrayList(this.event_);
          this.bitField0_ |= 0x2;
        }
      }
      
      /**
       * Rejects null with NullPointerException, then appends after making sure the list is owned.
       */
      public Builder addEvent(AnalyticsProto.Event paramEvent)
      {
        if (paramEvent == null) {
          throw new NullPointerException();
        }
        ensureEventIsMutable();
        this.event_.add(paramEvent);
        return this;
      }
      
      /**
       * Replaces any earlier Identity completely, unlike mergeIdentity, which combines fields.
       */
      public Builder setIdentity(AnalyticsProto.Identity paramIdentity)
      {
        if (paramIdentity == null) {
          throw new NullPointerException();
        }
        this.identity_ = paramIdentity;
        this.bitField0_ |= 0x4;
        return this;
      }
      
      /**
       * Combines only when an Identity was already set and is not the default instance; otherwise
       * the argument is stored as is. Example: an existing Identity with field 2 set, merged with
       * one carrying field 8, keeps both.
       */
      public Builder mergeIdentity(AnalyticsProto.Identity paramIdentity)
      {
        if (((this.bitField0_ & 0x4) == 4) && (this.identity_ != AnalyticsProto.Identity.getDefaultInstance())) {
          this.identity_ = AnalyticsProto.Identity.newBuilder(this.identity_).mergeFrom(paramIdentity).buildPartial();
        } else {
          this.identity_ = paramIdentity;
        }
        this.bitField0_ |= 0x4;
        return this;
      }
      
      /**
       * Replaces any earlier Product outright and marks bit 0x8.
       */
      public Builder setProduct(AnalyticsProto.Product paramProduct)
      {
        if (paramProduct == null) {
          throw new NullPointerException();
        }
        this.product_ = paramProduct;
        this.bitField0_ |= 0x8;
        return this;
      }
      
      /**
       * Field-wise merge onto an existing non-default Product; otherwise the argument is taken
       * unchanged.
       */
      public Builder mergeProduct(AnalyticsProto.Product paramProduct)
      {
        if (((this.bitField0_ & 0x8) == 8) && (this.product_ != AnalyticsProto.Product.getDefaultInstance())) {
          this.product_ = AnalyticsProto.Product.newBuilder(this.product_).mergeFrom(paramProduct).buildPartial();
        } else {
          this.product_ = paramProduct;
        }
        this.bitField0_ |= 0x8;
        return this;
      }
      
      /**
       * Replaces the Connection outright and marks bit 0x10 present.
       */
      public Builder setConnection(AnalyticsProto.Connection paramConnection)
      {
        if (paramConnection == null) {
          throw new NullPointerException();
        }
        this.connection_ = paramConnection;
        this.bitField0_ |= 0x10;
        return this;
      }
      
      /**
       * Stores the result of paramBuilder.build(), a separate instance, so later changes to that
       * builder do not reach this Record.
       */
      public Builder setConnection(AnalyticsProto.Connection.Builder paramBuilder)
      {
        this.connection_ = paramBuilder.build();
        this.bitField0_ |= 0x10;
        return this;
      }
      
      /**
       * Field-wise merge onto an existing non-default Connection; otherwise the argument becomes
       * the stored value.
       */
      public Builder mergeConnection(AnalyticsProto.Connection paramConnection)
      {
        if (((this.bitField0_ & 0x10) == 16) && (this.connection_ != AnalyticsProto.Connection.getDefaultInstance())) {
          this.connection_ = AnalyticsProto.Connection.newBuilder(this.connection_).mergeFrom(paramConnection).buildPartial();
        } else {
          this.connection_ = paramConnection;
        }
        this.bitField0_ |= 0x10;
        return this;
      }
    }
  }
  
  /**
   * Marker interface shared by Event and its Builder.
   */
  public static abstract interface EventOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Message with fields 1 repeated int32 type (packed), 2 sint64 time, 3 repeated CustomParam, 5
   * sint32 timeZone, 11 bytes blob and 12 int32 blobType. Message bits: 0x1 time, 0x2 timeZone,
   * 0x4 blob, 0x8 blobType.
   */
  public static final class Event extends GeneratedMessageLite
    implements AnalyticsProto.EventOrBuilder
  {
    private Event(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
      this.typeMemoizedSerializedSize = -1;
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
    }
    
    private Event(boolean paramBoolean)
    {
      this.typeMemoizedSerializedSize = -1;
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
    }
    
    private static final Event defaultInstance = new Event(true);
    /**
     * Byte length of the packed type values alone, without tag or length prefix. getSerializedSize
     * sets it and writeTo reads it as the length prefix.
     */
    private int typeMemoizedSerializedSize;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Boxed Integers; when non-empty after parsing or building, an unmodifiable wrapper.
     */
    private List<Integer> type_;
    private List<AnalyticsProto.CustomParam> params_;
    private int bitField0_;
    /**
     * Zigzag-encoded on the wire as sint64, so small negative values stay short.
     */
    private long time_;
    private int timeZone_;
    private ByteString blob_;
    private int blobType_;
    
    static
    {
      defaultInstance.initFields();
    }
    
    public static Event getDefaultInstance()
    {
      return defaultInstance;
    }
    
    /**
     * Both lists start as the shared empty list and blob as ByteString.EMPTY, so getters return
     * empty values, never null, when fields are absent.
     */
    private void initFields()
    {
      this.type_ = Collections.emptyList();
      this.time_ = 0L;
      this.timeZone_ = 0;
      this.blob_ = ByteString.EMPTY;
      this.blobType_ = 0;
      this.params_ = Collections.emptyList();
    }
    
    /**
     * Parser for Event, also used by Record's constructor for each field-2 entry.
     */
    public static Parser<Event> PARSER = new AbstractParser<Event>()
    {
      public AnalyticsProto.Event parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.Event(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes field 1 as one packed block, then fields 2, 3, 5, 11 and 12 in number order; fields
     * with a clear bit are skipped.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      // Required here: this call sets typeMemoizedSerializedSize. Without it the packed length
      // prefix below would be written as -1.
      getSerializedSize();
      if (getTypeList().size() > 0)
      {
        // Tag 10 (field 1, length-delimited) is written by hand because the values that follow
        // carry no tags of their own.
        paramCodedOutputStream.writeRawVarint32(10);
        paramCodedOutputStream.writeRawVarint32(this.typeMemoizedSerializedSize);
      }
      for (int i = 0; i < this.type_.size(); i++) {
        // Each type is a bare varint; with an empty list neither the tag nor any value is written.
        paramCodedOutputStream.writeInt32NoTag(this.type_.get(i).intValue());
      }
      if ((this.bitField0_ & 0x1) == 1) {
        paramCodedOutputStream.writeSInt64(2, this.time_);
      }
      for (int i = 0; i < this.params_.size(); i++) {
        paramCodedOutputStream.writeMessage(3, this.params_.get(i));
      }
      if ((this.bitField0_ & 0x2) == 2) {
        paramCodedOutputStream.writeSInt32(5, this.timeZone_);
      }
      if ((this.bitField0_ & 0x4) == 4) {
        paramCodedOutputStream.writeBytes(11, this.blob_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        paramCodedOutputStream.writeInt32(12, this.blobType_);
      }
    }
    
    public List<Integer> getTypeList()
    {
      return this.type_;
    }
    
    public int getTypeCount()
    {
      return this.type_.size();
    }
    
    /**
     * Throws IndexOutOfBoundsException from the list for an index outside 0 to getTypeCount()-1.
     */
    public int getType(int paramInt)
    {
      return this.type_.get(paramInt).intValue();
    }
    
    public boolean hasTime()
    {
      return (this.bitField0_ & 0x1) == 1;
    }
    
    public long getTime()
    {
      return this.time_;
    }
    
    public boolean hasTimeZone()
    {
      return (this.bitField0_ & 0x2) == 2;
    }
    
    public int getTimeZone()
    {
      return this.timeZone_;
    }
    
    public boolean hasBlob()
    {
      return (this.bitField0_ & 0x4) == 4;
    }
    
    public ByteString getBlob()
    {
      return this.blob_;
    }
    
    public boolean hasBlobType()
    {
      return (this.bitField0_ & 0x8) == 8;
    }
    
    public int getBlobType()
    {
      return this.blobType_;
    }
    
    /**
     * Read-only once built or parsed; entries keep stream or insertion order.
     */
    public List<AnalyticsProto.CustomParam> getParamsList()
    {
      return this.params_;
    }
    
    public int getParamsCount()
    {
      return this.params_.size();
    }
    
    public AnalyticsProto.CustomParam getParams(int paramInt)
    {
      return this.params_.get(paramInt);
    }
    
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until end of input. Bit 0x1 of j records that type_ is a private ArrayList and
     * bit 0x20 that params_ is.
     */
    private Event(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      this.typeMemoizedSerializedSize = -1;
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      
      initFields();
      int i = 0;
      int j = 0;
      while (i == 0) {
        try
        {
          try
          {
            int k = paramCodedInputStream.readTag();
            int m;
            switch (k)
            {
            case 0: 
              i = 1;
              break;
            default: 
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, k)) {
                i = 1;
              }
              break;
            case 10: 
              // packed encoding of the repeated type values
              m = paramCodedInputStream.pushLimit(paramCodedInputStream.readRawVarint32());
              // A zero-length packed block creates no list, so type_ stays the shared empty list.
              if (((j & 0x1) != 1) && (paramCodedInputStream.getBytesUntilLimit() > 0))
              {
                this.type_ = new ArrayList();
                j |= 0x1;
              }
              // Reads varints until the limit is used up, so a block of length 3 holding 1 and 300
              // yields two values.
              while (paramCodedInputStream.getBytesUntilLimit() > 0) {
                this.type_.add(Integer.valueOf(paramCodedInputStream.readInt32()));
              }
              paramCodedInputStream.popLimit(m);
              break;
            // Tag 8 is field 1 in unpacked varint form. Both forms append to the same list, so a
            // stream mixing them keeps every value in order.
            case 8: 
              if ((j & 0x1) != 1)
              {
                this.type_ = new ArrayList();
                j |= 0x1;
              }
              this.type_.add(Integer.valueOf(paramCodedInputStream.readInt32()));
              break;
            // Tag 16 is field 2; readSInt64 undoes the zigzag encoding.
            case 16: 
              this.bitField0_ |= 0x1;
              this.time_ = paramCodedInputStream.readSInt64();
              break;
            // Tag 40 is field 5 (5<<3|0), read as zigzag sint32.
            case 40: 
              this.bitField0_ |= 0x2;
              this.timeZone_ = paramCodedInputStream.readSInt32();
              break;
            // Tag 90 is field 11 (11<<3|2); the blob is kept as raw bytes with no UTF-8 check.
            case 90: 
              this.bitField0_ |= 0x4;
              this.blob_ = paramCodedInputStream.readBytes();
              break;
            // Tag 96 is field 12 (12<<3|0).
            case 96: 
              this.bitField0_ |= 0x8;
              this.blobType_ = paramCodedInputStream.readInt32();
              break;
            // Tag 26 is field 3. Each occurrence appends one CustomParam.
            case 26: 
              if ((j & 0x20) != 32)
              {
                this.params_ = new ArrayList();
                j |= 0x20;
              }
              this.params_.add(paramCodedInputStream.readMessage(AnalyticsProto.CustomParam.PARSER, paramExtensionRegistryLite));
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          // Both lists are frozen even on failure, so the unfinished Event attached to the
          // exception is read-only.
          if ((j & 0x1) == 1) {
            this.type_ = Collections.unmodifiableList(this.type_);
          }
          if ((j & 0x20) == 32) {
            this.params_ = Collections.unmodifiableList(this.params_);
          }
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      if ((j & 0x1) == 1) {
        this.type_ = Collections.unmodifiableList(this.type_);
      }
      if ((j & 0x20) == 32) {
        this.params_ = Collections.unmodifiableList(this.params_);
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Example: types [1, 300] give a payload j = 1 + 2 = 3 bytes, so m = 3 + 1 tag + 1 length = 5
     * and typeMemoizedSerializedSize = 3. Adding time = -1 (zigzag 1) adds computeSInt64Size(2,
     * -1) = 2, for a total of 7.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      for (int k = 0; k < this.type_.size(); k++) {
        // A negative type value costs 10 bytes here, because int32 values are sign-extended to 64
        // bits.
        j += CodedOutputStream.computeInt32SizeNoTag(this.type_.get(k).intValue());
      }
      
      int m = j;
      if (!getTypeList().isEmpty())
      {
        // The hand-written tag 10 fits in one byte, hence the plain increment.
        m++;
        m += CodedOutputStream.computeInt32SizeNoTag(j);
      }
      // Must be stored before writeTo runs, because writeTo uses it as the packed length prefix.
      this.typeMemoizedSerializedSize = j;
      if ((this.bitField0_ & 0x1) == 1) {
        m += CodedOutputStream.computeSInt64Size(2, this.time_);
      }
      for (int k = 0; k < this.params_.size(); k++) {
        m += CodedOutputStream.computeMessageSize(3, this.params_.get(k));
      }
      if ((this.bitField0_ & 0x2) == 2) {
        m += CodedOutputStream.computeSInt32Size(5, this.timeZone_);
      }
      if ((this.bitField0_ & 0x4) == 4) {
        m += CodedOutputStream.computeBytesSize(11, this.blob_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        m += CodedOutputStream.computeInt32Size(12, this.blobType_);
      }
      this.memoizedSerializedSize = m;
      return m;
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    public static Builder newBuilder(Event paramEvent)
    {
      return newBuilder().mergeFrom(paramEvent);
    }
    
    public Builder toBuilder()
    {
      return newBuilder(this);
    }
    
    public static Event parseFrom(byte[] paramArrayOfByte)
      throws InvalidProtocolBufferException
    {
      return PARSER.parseFrom(paramArrayOfByte);
    }
    
    public static Event parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    /**
     * Builder bits: 0x1 type list owned, 0x2 time, 0x4 timeZone, 0x8 blob, 0x10 blobType, 0x20
     * params list owned. The presence bits sit one position higher than on the message.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.Event, Builder>
      implements AnalyticsProto.EventOrBuilder
    {
      private int bitField0_;
      private long time_;
      private int timeZone_;
      private int blobType_;
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      /**
       * Starts shared and empty; ensureTypeIsMutable copies it before the first change.
       */
      private List<Integer> type_ = Collections.emptyList();
      private ByteString blob_ = ByteString.EMPTY;
      
      private List<AnalyticsProto.CustomParam> params_ = Collections.emptyList();
      
      public AnalyticsProto.Event build()
      {
        AnalyticsProto.Event localEvent = buildPartial();
        if (!localEvent.isInitialized()) {
          throw newUninitializedMessageException(localEvent);
        }
        return localEvent;
      }
      
      /**
       * Translates builder bits to message bits. Example: builder bits 0x2|0x8 (time, blob) become
       * message bits 0x1|0x4. Both owned lists are frozen and handed over, and their ownership
       * bits are cleared.
       */
      public AnalyticsProto.Event buildPartial()
      {
        AnalyticsProto.Event localEvent = new AnalyticsProto.Event(this);
        int i = this.bitField0_;
        int j = 0;
        if ((this.bitField0_ & 0x1) == 1)
        {
          this.type_ = Collections.unmodifiableList(this.type_);
          this.bitField0_ &= 0xFFFFFFFE;
        }
        localEvent.type_ = this.type_;
        if ((i & 0x2) == 2) {
          j |= 1;
        }
        localEvent.time_ = this.time_;
        if ((i & 0x4) == 4) {
          j |= 2;
        }
        localEvent.timeZone_ = this.timeZone_;
        if ((i & 0x8) == 8) {
          j |= 4;
        }
        localEvent.blob_ = this.blob_;
        if ((i & 0x10) == 16) {
          j |= 8;
        }
        localEvent.blobType_ = this.blobType_;
        if ((this.bitField0_ & 0x20) == 32)
        {
          this.params_ = Collections.unmodifiableList(this.params_);
          this.bitField0_ &= 0xFFFFFFDF;
        }
        localEvent.params_ = this.params_;
        localEvent.bitField0_ = j;
        return localEvent;
      }
      
      /**
       * Types and params from the argument are appended after the builder's own; each set scalar
       * overwrites the builder's value.
       */
      public Builder mergeFrom(AnalyticsProto.Event paramEvent)
      {
        if (paramEvent == AnalyticsProto.Event.getDefaultInstance()) {
          return this;
        }
        if (!paramEvent.type_.isEmpty()) {
          if (this.type_.isEmpty())
          {
            // Adopts the argument's read-only list and clears ownership, so a later change copies
            // it first.
            this.type_ = paramEvent.type_;
            this.bitField0_ &= 0xFFFFFFFE;
          }
          else
          {
            ensureTypeIsMutable();
            this.type_.addAll(paramEvent.type_);
          }
        }
        if (paramEvent.hasTime()) {
          setTime(paramEvent.getTime());
        }
        if (paramEvent.hasTimeZone()) {
          setTimeZone(paramEvent.getTimeZone());
        }
        if (paramEvent.hasBlob()) {
          setBlob(paramEvent.getBlob());
        }
        if (paramEvent.hasBlobType()) {
          setBlobType(paramEvent.getBlobType());
        }
        if (!paramEvent.params_.isEmpty()) {
          if (this.params_.isEmpty())
          {
            this.params_ = paramEvent.params_;
            this.bitField0_ &= 0xFFFFFFDF;
          }
          else
          {
            ensureParamsIsMutable();
            this.params_.addAll(paramEvent.params_);
          }
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      /**
       * Parses a whole Event and merges it; on a parse error, the part read before the failure is
       * merged in the finally block, then the exception propagates.
       */
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.Event localEvent = null;
        try
        {
          localEvent = AnalyticsProto.Event.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          localEvent = (AnalyticsProto.Event)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localEvent != null) {
            mergeFrom(localEvent);
          }
        }
        return this;
      }
      
      /**
       * Copy-on-write for type_; only the first change after sharing or freezing pays for the
       * copy.
       */
      private void ensureTypeIsMutable()
      {
        if ((this.bitField0_ & 0x1) != 1)
        {
          this.type_ = new ArrayList(this.type_);
          this.bitField0_ |= 0x1;
        }
      }
      
      /**
       * Replaces the value at an existing index; an index outside the list throws from
       * ArrayList.set.
       */
      public Builder setType(int paramInt1, int paramInt2)
      {
        ensureTypeIsMutable();
        this.type_.set(paramInt1, Integer.valueOf(paramInt2));
        return this;
      }
      
      /**
       * Appends every element of the iterable in iteration order to the owned list.
       */
      public Builder addAllType(Iterable<? extends Integer> paramIterable)
      {
        ensureTypeIsMutable();
        GeneratedMessageLite.Builder.addAll(paramIterable, this.type_);
        return this;
      }
      
      /**
       * Marks time present even for 0, so a zero time is still written.
       */
      public Builder setTime(long paramLong)
      {
        this.bitField0_ |= 0x2;
        this.time_ = paramLong;
        return this;
      }
      
      public Builder setTimeZone(int paramInt)
      {
        this.bitField0_ |= 0x4;
        this.timeZone_ = paramInt;
        return this;
      }
      
      /**
       * Null is rejected; any ByteString, including an empty one, marks the blob present.
       */
      public Builder setBlob(ByteString paramByteString)
      {
        if (paramByteString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x8;
        this.blob_ = paramByteString;
        return this;
      }
      
      public Builder setBlobType(int paramInt)
      {
        this.bitField0_ |= 0x10;
        this.blobType_ = paramInt;
        return this;
      }
      
      /**
       * Copy-on-write for params_, using ownership bit 0x20.
       */
      private void ensureParamsIsMutable()
      {
        if ((this.bitField0_ & 0x20) != 32)
        {
          this.params_ = new ArrayList(this.params_);
          this.bitField0_ |= 0x20;
        }
      }
      
      /**
       * Appends all given params, in iteration order, after the existing ones.
       */
      public Builder addAllParams(Iterable<? extends AnalyticsProto.CustomParam> paramIterable)
      {
        ensureParamsIsMutable();
        GeneratedMessageLite.Builder.addAll(paramIterable, this.params_);
        return this;
      }
    }
  }
  
  /**
   * Marker interface shared by CustomParam and its Builder.
   */
  public static abstract interface CustomParamOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Key-value message with fields 1 string key, 2 string value and 3 int64 numValue. Presence bits
   * 0x1, 0x2 and 0x4 are the same on the message and its builder.
   */
  public static final class CustomParam extends GeneratedMessageLite
    implements AnalyticsProto.CustomParamOrBuilder
  {
    private CustomParam(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
    }
    
    private CustomParam(boolean paramBoolean)
    {
    }
    
    /**
     * Created before the static block runs; initFields there gives it empty strings and zero.
     */
    private static final CustomParam defaultInstance = new CustomParam(true);
    /**
     * The memo fields are set by field initializers, so the constructors here need not reset them.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private int bitField0_;
    /**
     * Holds either a String (from setKey) or a ByteString (from parsing); the getters convert
     * lazily and cache the result.
     */
    private Object key_;
    private Object value_;
    private long numValue_;
    
    static
    {
      defaultInstance.initFields();
    }
    
    public static CustomParam getDefaultInstance()
    {
      return defaultInstance;
    }
    
    private void initFields()
    {
      this.key_ = "";
      this.value_ = "";
      this.numValue_ = 0L;
    }
    
    /**
     * Parser for CustomParam, used by Event's constructor for each field-3 entry.
     */
    public static Parser<CustomParam> PARSER = new AbstractParser<CustomParam>()
    {
      public AnalyticsProto.CustomParam parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.CustomParam(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes present fields in number order; strings go out through the byte accessors, which
     * encode a String to UTF-8 once and cache the result.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      getSerializedSize();
      if ((this.bitField0_ & 0x1) == 1) {
        paramCodedOutputStream.writeBytes(1, getKeyBytes());
      }
      if ((this.bitField0_ & 0x2) == 2) {
        paramCodedOutputStream.writeBytes(2, getValueBytes());
      }
      if ((this.bitField0_ & 0x4) == 4) {
        paramCodedOutputStream.writeInt64(3, this.numValue_);
      }
    }
    
    public boolean hasKey()
    {
      return (this.bitField0_ & 0x1) == 1;
    }
    
    /**
     * Decodes stored bytes as UTF-8. The String is cached only when the bytes are valid UTF-8, so
     * invalid input keeps its original bytes for getKeyBytes while callers receive the decoded
     * text with replacement characters.
     */
    public String getKey()
    {
      Object localObject = this.key_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.key_ = str;
      }
      return str;
    }
    
    /**
     * Encodes a stored String once and keeps the ByteString, so later size and write calls reuse
     * the bytes.
     */
    public ByteString getKeyBytes()
    {
      Object localObject = this.key_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.key_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasValue()
    {
      return (this.bitField0_ & 0x2) == 2;
    }
    
    /**
     * Same lazy decode-and-cache rule as getKey, applied to the value field.
     */
    public String getValue()
    {
      Object localObject = this.value_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.value_ = str;
      }
      return str;
    }
    
    /**
     * Same lazy encode-and-cache rule as getKeyBytes.
     */
    public ByteString getValueBytes()
    {
      Object localObject = this.value_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.value_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasNumValue()
    {
      return (this.bitField0_ & 0x4) == 4;
    }
    
    public long getNumValue()
    {
      return this.numValue_;
    }
    
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until end of input. Strings are stored as raw ByteStrings without checking UTF-8;
     * checking is left to the getters.
     */
    private CustomParam(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      initFields();
      boolean bool = false;
      while (!bool) {
        try
        {
          try
          {
            int j = paramCodedInputStream.readTag();
            switch (j)
            {
            case 0: 
              bool = true;
              break;
            default: 
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, j)) {
                bool = true;
              }
              break;
            // Tag 10 is field 1, length-delimited.
            case 10: 
              this.bitField0_ |= 0x1;
              this.key_ = paramCodedInputStream.readBytes();
              break;
            case 18: 
              this.bitField0_ |= 0x2;
              this.value_ = paramCodedInputStream.readBytes();
              break;
            // Tag 24 is field 3 (3<<3|0), a plain int64 varint.
            case 24: 
              this.bitField0_ |= 0x4;
              this.numValue_ = paramCodedInputStream.readInt64();
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Example: key "a" and numValue 5 give computeBytesSize(1, 1 byte) = 1 + 1 + 1 = 3 plus
     * computeInt64Size(3, 5) = 2, so 5 bytes in total.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      if ((this.bitField0_ & 0x1) == 1) {
        j += CodedOutputStream.computeBytesSize(1, getKeyBytes());
      }
      if ((this.bitField0_ & 0x2) == 2) {
        j += CodedOutputStream.computeBytesSize(2, getValueBytes());
      }
      if ((this.bitField0_ & 0x4) == 4) {
        j += CodedOutputStream.computeInt64Size(3, this.numValue_);
      }
      this.memoizedSerializedSize = j;
      return j;
    }
    
    public static CustomParam parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    /**
     * Builder for CustomParam; setters reject null strings and mark the matching presence bit.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.CustomParam, Builder>
      implements AnalyticsProto.CustomParamOrBuilder
    {
      private int bitField0_;
      private long numValue_;
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      /**
       * Setters store String objects here; mergeFrom may store the other message's ByteString
       * unchanged.
       */
      private Object key_ = "";
      private Object value_ = "";
      
      public AnalyticsProto.CustomParam build()
      {
        AnalyticsProto.CustomParam localCustomParam = buildPartial();
        if (!localCustomParam.isInitialized()) {
          throw newUninitializedMessageException(localCustomParam);
        }
        return localCustomParam;
      }
      
      /**
       * Bits map one-to-one because this builder keeps no list-ownership bits; string fields pass
       * their stored objects through unconverted.
       */
      public AnalyticsProto.CustomParam buildPartial()
      {
        AnalyticsProto.CustomParam localCustomParam = new AnalyticsProto.CustomParam(this);
        int i = this.bitField0_;
        int j = 0;
        if ((i & 0x1) == 1) {
          j |= 1;
        }
        localCustomParam.key_ = this.key_;
        if ((i & 0x2) == 2) {
          j |= 2;
        }
        localCustomParam.value_ = this.value_;
        if ((i & 0x4) == 4) {
          j |= 4;
        }
        localCustomParam.numValue_ = this.numValue_;
        localCustomParam.bitField0_ = j;
        return localCustomParam;
      }
      
      /**
       * Copies the stored String or ByteString object as is, so merging never decodes or encodes.
       */
      public Builder mergeFrom(AnalyticsProto.CustomParam paramCustomParam)
      {
        if (paramCustomParam == AnalyticsProto.CustomParam.getDefaultInstance()) {
          return this;
        }
        if (paramCustomParam.hasKey())
        {
          this.bitField0_ |= 0x1;
          this.key_ = paramCustomParam.key_;
        }
        if (paramCustomParam.hasValue())
        {
          this.bitField0_ |= 0x2;
          this.value_ = paramCustomParam.value_;
        }
        if (paramCustomParam.hasNumValue()) {
          setNumValue(paramCustomParam.getNumValue());
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.CustomParam localCustomParam = null;
        try
        {
          localCustomParam = AnalyticsProto.CustomParam.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          localCustomParam = (AnalyticsProto.CustomParam)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localCustomParam != null) {
            mergeFrom(localCustomParam);
          }
        }
        return this;
      }
      
      public Builder setKey(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x1;
        this.key_ = paramString;
        return this;
      }
      
      public Builder setValue(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x2;
        this.value_ = paramString;
        return this;
      }
      
      public Builder setNumValue(long paramLong)
      {
        this.bitField0_ |= 0x4;
        this.numValue_ = paramLong;
        return this;
      }
    }
  }
  
  public static abstract interface IdentityOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Message with fifteen fields numbered 2 to 9 and 11 to 17. Field 5 is int64 and the rest are
   * strings. Presence bits run from 0x1 for field 2 to 0x4000 for field 17 in field order, and the
   * builder uses the same layout.
   */
  public static final class Identity extends GeneratedMessageLite
    implements AnalyticsProto.IdentityOrBuilder
  {
    private Identity(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
    }
    
    private Identity(boolean paramBoolean)
    {
    }
    
    /**
     * Shared empty instance; Builder.mergeFrom and Record.Builder.mergeIdentity compare against it
     * by reference.
     */
    private static final Identity defaultInstance = new Identity(true);
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private int bitField0_;
    /**
     * Like the other Object-typed fields below, holds a String or a ByteString and is converted
     * lazily by its getters.
     */
    private Object uuid_;
    private Object recno_;
    private Object google_;
    private long facebook_;
    private Object auid_;
    private Object grimeFighter_;
    private Object hwid_;
    private Object guid_;
    private Object license_;
    private Object hwidShort_;
    private Object vpnName_;
    private Object activationCode_;
    private Object walletKey_;
    private Object containerId_;
    private Object machineId_;
    
    static
    {
      defaultInstance.initFields();
    }
    
    public static Identity getDefaultInstance()
    {
      return defaultInstance;
    }
    
    /**
     * Every string starts as "" and the numeric field as 0, so getters never return null for
     * absent fields.
     */
    private void initFields()
    {
      this.uuid_ = "";
      this.recno_ = "";
      this.google_ = "";
      this.facebook_ = 0L;
      this.auid_ = "";
      this.grimeFighter_ = "";
      this.hwid_ = "";
      this.guid_ = "";
      this.license_ = "";
      this.hwidShort_ = "";
      this.vpnName_ = "";
      this.activationCode_ = "";
      this.walletKey_ = "";
      this.containerId_ = "";
      this.machineId_ = "";
    }
    
    /**
     * Parser for Identity, used by Record's constructor for field 1.
     */
    public static Parser<Identity> PARSER = new AbstractParser<Identity>()
    {
      public AnalyticsProto.Identity parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.Identity(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes present fields in field-number order; each string is written through its byte
     * accessor, which caches the UTF-8 encoding.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      getSerializedSize();
      if ((this.bitField0_ & 0x1) == 1) {
        paramCodedOutputStream.writeBytes(2, getUuidBytes());
      }
      if ((this.bitField0_ & 0x2) == 2) {
        paramCodedOutputStream.writeBytes(3, getRecnoBytes());
      }
      if ((this.bitField0_ & 0x4) == 4) {
        paramCodedOutputStream.writeBytes(4, getGoogleBytes());
      }
      if ((this.bitField0_ & 0x8) == 8) {
        paramCodedOutputStream.writeInt64(5, this.facebook_);
      }
      if ((this.bitField0_ & 0x10) == 16) {
        paramCodedOutputStream.writeBytes(6, getAuidBytes());
      }
      if ((this.bitField0_ & 0x20) == 32) {
        paramCodedOutputStream.writeBytes(7, getGrimeFighterBytes());
      }
      if ((this.bitField0_ & 0x40) == 64) {
        paramCodedOutputStream.writeBytes(8, getHwidBytes());
      }
      if ((this.bitField0_ & 0x80) == 128) {
        paramCodedOutputStream.writeBytes(9, getGuidBytes());
      }
      if ((this.bitField0_ & 0x100) == 256) {
        paramCodedOutputStream.writeBytes(11, getLicenseBytes());
      }
      if ((this.bitField0_ & 0x200) == 512) {
        paramCodedOutputStream.writeBytes(12, getHwidShortBytes());
      }
      if ((this.bitField0_ & 0x400) == 1024) {
        paramCodedOutputStream.writeBytes(13, getVpnNameBytes());
      }
      if ((this.bitField0_ & 0x800) == 2048) {
        paramCodedOutputStream.writeBytes(14, getActivationCodeBytes());
      }
      if ((this.bitField0_ & 0x1000) == 4096) {
        paramCodedOutputStream.writeBytes(15, getWalletKeyBytes());
      }
      if ((this.bitField0_ & 0x2000) == 8192) {
        paramCodedOutputStream.writeBytes(16, getContainerIdBytes());
      }
      if ((this.bitField0_ & 0x4000) == 16384) {
        paramCodedOutputStream.writeBytes(17, getMachineIdBytes());
      }
    }
    
    public boolean hasUuid()
    {
      return (this.bitField0_ & 0x1) == 1;
    }
    
    /**
     * Returns a stored String directly; stored bytes are decoded, and the String is cached only if
     * the bytes are valid UTF-8.
     */
    public String getUuid()
    {
      Object localObject = this.uuid_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.uuid_ = str;
      }
      return str;
    }
    
    /**
     * Encodes a stored String once and caches the ByteString for later size and write calls.
     */
    public ByteString getUuidBytes()
    {
      Object localObject = this.uuid_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.uuid_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasRecno()
    {
      return (this.bitField0_ & 0x2) == 2;
    }
    
    public String getRecno()
    {
      Object localObject = this.recno_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.recno_ = str;
      }
      return str;
    }
    
    public ByteString getRecnoBytes()
    {
      Object localObject = this.recno_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.recno_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasGoogle()
    {
      return (this.bitField0_ & 0x4) == 4;
    }
    
    public String getGoogle()
    {
      Object localObject = this.google_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.google_ = str;
      }
      return str;
    }
    
    public ByteString getGoogleBytes()
    {
      Object localObject = this.google_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.google_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasFacebook()
    {
      return (this.bitField0_ & 0x8) == 8;
    }
    
    /**
     * Plain int64; a negative value costs ten bytes on the wire.
     */
    public long getFacebook()
    {
      return this.facebook_;
    }
    
    public boolean hasAuid()
    {
      return (this.bitField0_ & 0x10) == 16;
    }
    
    public String getAuid()
    {
      Object localObject = this.auid_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.auid_ = str;
      }
      return str;
    }
    
    public ByteString getAuidBytes()
    {
      Object localObject = this.auid_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.auid_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasGrimeFighter()
    {
      return (this.bitField0_ & 0x20) == 32;
    }
    
    public String getGrimeFighter()
    {
      Object localObject = this.grimeFighter_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.grimeFighter_ = str;
      }
      return str;
    }
    
    public ByteString getGrimeFighterBytes()
    {
      Object localObject = this.grimeFighter_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.grimeFighter_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasHwid()
    {
      return (this.bitField0_ & 0x40) == 64;
    }
    
    public String getHwid()
    {
      Object localObject = this.hwid_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.hwid_ = str;
      }
      return str;
    }
    
    public ByteString getHwidBytes()
    {
      Object localObject = this.hwid_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.hwid_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasGuid()
    {
      return (this.bitField0_ & 0x80) == 128;
    }
    
    public String getGuid()
    {
      Object localObject = this.guid_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.guid_ = str;
      }
      return str;
    }
    
    public ByteString getGuidBytes()
    {
      Object localObject = this.guid_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.guid_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasLicense()
    {
      return (this.bitField0_ & 0x100) == 256;
    }
    
    /**
     * Same encode-once caching as the other byte accessors, for field 11 and bit 0x100.
     */
    public ByteString getLicenseBytes()
    {
      Object localObject = this.license_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.license_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    /**
     * Marked deprecated, but the field is still parsed, sized, written and merged like the others.
     */
    @Deprecated
    public boolean hasHwidShort()
    {
      return (this.bitField0_ & 0x200) == 512;
    }
    
    @Deprecated
    public ByteString getHwidShortBytes()
    {
      Object localObject = this.hwidShort_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.hwidShort_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasVpnName()
    {
      return (this.bitField0_ & 0x400) == 1024;
    }
    
    public String getVpnName()
    {
      Object localObject = this.vpnName_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.vpnName_ = str;
      }
      return str;
    }
    
    public ByteString getVpnNameBytes()
    {
      Object localObject = this.vpnName_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.vpnName_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasActivationCode()
    {
      return (this.bitField0_ & 0x800) == 2048;
    }
    
    public String getActivationCode()
    {
      Object localObject = this.activationCode_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.activationCode_ = str;
      }
      return str;
    }
    
    public ByteString getActivationCodeBytes()
    {
      Object localObject = this.activationCode_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.activationCode_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasWalletKey()
    {
      return (this.bitField0_ & 0x1000) == 4096;
    }
    
    public String getWalletKey()
    {
      Object localObject = this.walletKey_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.walletKey_ = str;
      }
      return str;
    }
    
    public ByteString getWalletKeyBytes()
    {
      Object localObject = this.walletKey_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.walletKey_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasContainerId()
    {
      return (this.bitField0_ & 0x2000) == 8192;
    }
    
    public String getContainerId()
    {
      Object localObject = this.containerId_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.containerId_ = str;
      }
      return str;
    }
    
    public ByteString getContainerIdBytes()
    {
      Object localObject = this.containerId_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.containerId_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasMachineId()
    {
      return (this.bitField0_ & 0x4000) == 16384;
    }
    
    public String getMachineId()
    {
      Object localObject = this.machineId_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.machineId_ = str;
      }
      return str;
    }
    
    public ByteString getMachineIdBytes()
    {
      Object localObject = this.machineId_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.machineId_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until end of input, storing strings as raw ByteStrings. Tags above 127 take two
     * bytes on the wire, but readTag returns the decoded value; for example field 16 gives 16<<3|2
     * = 130.
     */
    private Identity(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      initFields();
      int i = 0;
      while (i == 0) {
        try
        {
          try
          {
            int k = paramCodedInputStream.readTag();
            switch (k)
            {
            case 0: 
              i = 1;
              break;
            default: 
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, k)) {
                i = 1;
              }
              break;
            case 18: 
              this.bitField0_ |= 0x1;
              this.uuid_ = paramCodedInputStream.readBytes();
              break;
            case 26: 
              this.bitField0_ |= 0x2;
              this.recno_ = paramCodedInputStream.readBytes();
              break;
            case 34: 
              this.bitField0_ |= 0x4;
              this.google_ = paramCodedInputStream.readBytes();
              break;
            // Tag 40 is field 5 (5<<3|0), the only varint field in this message.
            case 40: 
              this.bitField0_ |= 0x8;
              this.facebook_ = paramCodedInputStream.readInt64();
              break;
            case 50: 
              this.bitField0_ |= 0x10;
              this.auid_ = paramCodedInputStream.readBytes();
              break;
            case 58: 
              this.bitField0_ |= 0x20;
              this.grimeFighter_ = paramCodedInputStream.readBytes();
              break;
            case 66: 
              this.bitField0_ |= 0x40;
              this.hwid_ = paramCodedInputStream.readBytes();
              break;
            case 74: 
              this.bitField0_ |= 0x80;
              this.guid_ = paramCodedInputStream.readBytes();
              break;
            // Tag 90 is field 11; no field 10 case exists, so a tag for field 10 falls to the
            // default branch.
            case 90: 
              this.bitField0_ |= 0x100;
              this.license_ = paramCodedInputStream.readBytes();
              break;
            case 98: 
              this.bitField0_ |= 0x200;
              this.hwidShort_ = paramCodedInputStream.readBytes();
              break;
            case 106: 
              this.bitField0_ |= 0x400;
              this.vpnName_ = paramCodedInputStream.readBytes();
              break;
            case 114: 
              this.bitField0_ |= 0x800;
              this.activationCode_ = paramCodedInputStream.readBytes();
              break;
            case 122: 
              this.bitField0_ |= 0x1000;
              this.walletKey_ = paramCodedInputStream.readBytes();
              break;
            case 130: 
              this.bitField0_ |= 0x2000;
              this.containerId_ = paramCodedInputStream.readBytes();
              break;
            case 138: 
              this.bitField0_ |= 0x4000;
              this.machineId_ = paramCodedInputStream.readBytes();
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Sums tag, length and payload of each present field. Example: only field 2 with a 36-byte
     * value gives 1 + 1 + 36 = 38. Calling the byte accessors here also caches the encodings that
     * writeTo reuses.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      if ((this.bitField0_ & 0x1) == 1) {
        j += CodedOutputStream.computeBytesSize(2, getUuidBytes());
      }
      if ((this.bitField0_ & 0x2) == 2) {
        j += CodedOutputStream.computeBytesSize(3, getRecnoBytes());
      }
      if ((this.bitField0_ & 0x4) == 4) {
        j += CodedOutputStream.computeBytesSize(4, getGoogleBytes());
      }
      if ((this.bitField0_ & 0x8) == 8) {
        j += CodedOutputStream.computeInt64Size(5, this.facebook_);
      }
      if ((this.bitField0_ & 0x10) == 16) {
        j += CodedOutputStream.computeBytesSize(6, getAuidBytes());
      }
      if ((this.bitField0_ & 0x20) == 32) {
        j += CodedOutputStream.computeBytesSize(7, getGrimeFighterBytes());
      }
      if ((this.bitField0_ & 0x40) == 64) {
        j += CodedOutputStream.computeBytesSize(8, getHwidBytes());
      }
      if ((this.bitField0_ & 0x80) == 128) {
        j += CodedOutputStream.computeBytesSize(9, getGuidBytes());
      }
      if ((this.bitField0_ & 0x100) == 256) {
        j += CodedOutputStream.computeBytesSize(11, getLicenseBytes());
      }
      if ((this.bitField0_ & 0x200) == 512) {
        j += CodedOutputStream.computeBytesSize(12, getHwidShortBytes());
      }
      if ((this.bitField0_ & 0x400) == 1024) {
        j += CodedOutputStream.computeBytesSize(13, getVpnNameBytes());
      }
      if ((this.bitField0_ & 0x800) == 2048) {
        j += CodedOutputStream.computeBytesSize(14, getActivationCodeBytes());
      }
      if ((this.bitField0_ & 0x1000) == 4096) {
        j += CodedOutputStream.computeBytesSize(15, getWalletKeyBytes());
      }
      if ((this.bitField0_ & 0x2000) == 8192) {
        j += CodedOutputStream.computeBytesSize(16, getContainerIdBytes());
      }
      if ((this.bitField0_ & 0x4000) == 16384) {
        j += CodedOutputStream.computeBytesSize(17, getMachineIdBytes());
      }
      this.memoizedSerializedSize = j;
      return j;
    }
    
    public static Identity parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    /**
     * Builder pre-filled from an existing Identity; used by toBuilder and by Record's parser when
     * field 1 repeats.
     */
    public static Builder newBuilder(Identity paramIdentity)
    {
      return newBuilder().mergeFrom(paramIdentity);
    }
    
    public Builder toBuilder()
    {
      return newBuilder(this);
    }
    
    /**
     * Builder for Identity; its bits match the message's, so buildPartial copies them one-to-one.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.Identity, Builder>
      implements AnalyticsProto.IdentityOrBuilder
    {
      private int bitField0_;
      private long facebook_;
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      /**
       * String fields start as "" and may later hold either a String from a setter or a ByteString
       * copied by mergeFrom.
       */
      private Object uuid_ = "";
      private Object recno_ = "";
      private Object google_ = "";
      private Object auid_ = "";
      private Object grimeFighter_ = "";
      private Object hwid_ = "";
      private Object guid_ = "";
      private Object license_ = "";
      private Object hwidShort_ = "";
      private Object vpnName_ = "";
      private Object activationCode_ = "";
      private Object walletKey_ = "";
      private Object containerId_ = "";
      private Object machineId_ = "";
      
      public AnalyticsProto.Identity build()
      {
        AnalyticsProto.Identity localIdentity = buildPartial();
        if (!localIdentity.isInitialized()) {
          throw newUninitializedMessageException(localIdentity);
        }
        return localIdentity;
      }
      
      /**
       * Each value is copied whether or not its bit is set, so unset fields carry the builder's
       * defaults; only the bits decide what is written.
       */
      public AnalyticsProto.Identity buildPartial()
      {
        AnalyticsProto.Identity localIdentity = new AnalyticsProto.Identity(this);
        int i = this.bitField0_;
        int j = 0;
        if ((i & 0x1) == 1) {
          j |= 1;
        }
        localIdentity.uuid_ = this.uuid_;
        if ((i & 0x2) == 2) {
          j |= 2;
        }
        localIdentity.recno_ = this.recno_;
        if ((i & 0x4) == 4) {
          j |= 4;
        }
        localIdentity.google_ = this.google_;
        if ((i & 0x8) == 8) {
          j |= 8;
        }
        localIdentity.facebook_ = this.facebook_;
        if ((i & 0x10) == 16) {
          j |= 16;
        }
        localIdentity.auid_ = this.auid_;
        if ((i & 0x20) == 32) {
          j |= 32;
        }
        localIdentity.grimeFighter_ = this.grimeFighter_;
        if ((i & 0x40) == 64) {
          j |= 64;
        }
        localIdentity.hwid_ = this.hwid_;
        if ((i & 0x80) == 128) {
          j |= 128;
        }
        localIdentity.guid_ = this.guid_;
        if ((i & 0x100) == 256) {
          j |= 256;
        }
        localIdentity.license_ = this.license_;
        if ((i & 0x200) == 512) {
          j |= 512;
        }
        localIdentity.hwidShort_ = this.hwidShort_;
        if ((i & 0x400) == 1024) {
          j |= 1024;
        }
        localIdentity.vpnName_ = this.vpnName_;
        if ((i & 0x800) == 2048) {
          j |= 2048;
        }
        localIdentity.activationCode_ = this.activationCode_;
        if ((i & 0x1000) == 4096) {
          j |= 4096;
        }
        localIdentity.walletKey_ = this.walletKey_;
        if ((i & 0x2000) == 8192) {
          j |= 8192;
        }
        localIdentity.containerId_ = this.containerId_;
        if ((i & 0x4000) == 16384) {
          j |= 16384;
        }
        localIdentity.machineId_ = this.machineId_;
        localIdentity.bitField0_ = j;
        return localIdentity;
      }
      
      /**
       * Each present field in the argument overwrites the builder's value; the stored String or
       * ByteString object is copied without conversion, and the numeric field 5 goes through its
       * setter.
       */
      public Builder mergeFrom(AnalyticsProto.Identity paramIdentity)
      {
        if (paramIdentity == AnalyticsProto.Identity.getDefaultInstance()) {
          return this;
        }
        if (paramIdentity.hasUuid())
        {
          this.bitField0_ |= 0x1;
          this.uuid_ = paramIdentity.uuid_;
        }
        if (paramIdentity.hasRecno())
        {
          this.bitField0_ |= 0x2;
          this.recno_ = paramIdentity.recno_;
        }
        if (paramIdentity.hasGoogle())
        {
          this.bitField0_ |= 0x4;
          this.google_ = paramIdentity.google_;
        }
        if (paramIdentity.hasFacebook()) {
          setFacebook(paramIdentity.getFacebook());
        }
        if (paramIdentity.hasAuid())
        {
          this.bitField0_ |= 0x10;
          this.auid_ = paramIdentity.auid_;
        }
        if (paramIdentity.hasGrimeFighter())
        {
          this.bitField0_ |= 0x20;
          this.grimeFighter_ = paramIdentity.grimeFighter_;
        }
        if (paramIdentity.hasHwid())
        {
          this.bitField0_ |= 0x40;
          this.hwid_ = paramIdentity.hwid_;
        }
        if (paramIdentity.hasGuid())
        {
          this.bitField0_ |= 0x80;
          this.guid_ = paramIdentity.guid_;
        }
        if (paramIdentity.hasLicense())
        {
          this.bitField0_ |= 0x100;
          this.license_ = paramIdentity.license_;
        }
        if (paramIdentity.hasHwidShort())
        {
          this.bitField0_ |= 0x200;
          this.hwidShort_ = paramIdentity.hwidShort_;
        }
        if (paramIdentity.hasVpnName())
        {
          this.bitField0_ |= 0x400;
          this.vpnName_ = paramIdentity.vpnName_;
        }
        if (paramIdentity.hasActivationCode())
        {
          this.bitField0_ |= 0x800;
          this.activationCode_ = paramIdentity.activationCode_;
        }
        if (paramIdentity.hasWalletKey())
        {
          this.bitField0_ |= 0x1000;
          this.walletKey_ = paramIdentity.walletKey_;
        }
        if (paramIdentity.hasContainerId())
        {
          this.bitField0_ |= 0x2000;
          this.containerId_ = paramIdentity.containerId_;
        }
        if (paramIdentity.hasMachineId())
        {
          this.bitField0_ |= 0x4000;
          this.machineId_ = paramIdentity.machineId_;
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      /**
       * Parses one Identity and merges it; on a parse error, whatever was read before the failure
       * is still merged before the exception propagates.
       */
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.Identity localIdentity = null;
        try
        {
          localIdentity = AnalyticsProto.Identity.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          localIdentity = (AnalyticsProto.Identity)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localIdentity != null) {
            mergeFrom(localIdentity);
          }
        }
        return this;
      }
      
      /**
       * Sets field 5 and marks presence bit 0x8, even for a value of 0.
       */
      public Builder setFacebook(long paramLong)
      {
        this.bitField0_ |= 0x8;
        this.facebook_ = paramLong;
        return this;
      }
      
      /**
       * Each string setter in this builder rejects null with NullPointerException, then stores the
       * String and marks the field's bit.
       */
      public Builder setAuid(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x10;
        this.auid_ = paramString;
        return this;
      }
      
      public Builder setHwid(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x40;
        this.hwid_ = paramString;
        return this;
      }
      
      public Builder setGuid(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x80;
        this.guid_ = paramString;
        return this;
      }
      
      public Builder setVpnName(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x400;
        this.vpnName_ = paramString;
        return this;
      }
      
      public Builder setWalletKey(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x1000;
        this.walletKey_ = paramString;
        return this;
      }
      
      public Builder setContainerId(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x2000;
        this.containerId_ = paramString;
        return this;
      }
      
      public Builder setMachineId(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x4000;
        this.machineId_ = paramString;
        return this;
      }
    }
  }
  
  /**
   * Marker interface shared by Product and its Builder.
   */
  public static abstract interface ProductOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Message with fields 2 bytes version, 3 Platform enum, 4 string platformVersion, 6
   * buildVariant, 7 code, 8 variant, 9 internalVersion (all int32) and 10 string partnerId. Bits
   * follow declaration order, not field number: 0x1 code through 0x80 platformVersion.
   */
  public static final class Product extends GeneratedMessageLite
    implements AnalyticsProto.ProductOrBuilder
  {
    private Product(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
    }
    
    private Product(boolean paramBoolean)
    {
    }
    
    private static final Product defaultInstance = new Product(true);
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private int bitField0_;
    /**
     * Kept as raw bytes rather than a String, so no UTF-8 handling applies.
     */
    private ByteString version_;
    private AnalyticsProto.Platform platform_;
    private Object platformVersion_;
    private int buildVariant_;
    private int code_;
    private int variant_;
    private int internalVersion_;
    private Object partnerId_;
    
    static
    {
      defaultInstance.initFields();
    }
    
    public static Product getDefaultInstance()
    {
      return defaultInstance;
    }
    
    private void initFields()
    {
      this.code_ = 0;
      this.version_ = ByteString.EMPTY;
      this.internalVersion_ = 0;
      this.variant_ = 0;
      this.buildVariant_ = 0;
      this.partnerId_ = "";
      // WINDOWS is the default, so getPlatform returns WINDOWS when hasPlatform is false.
      this.platform_ = AnalyticsProto.Platform.WINDOWS;
      this.platformVersion_ = "";
    }
    
    public static Parser<Product> PARSER = new AbstractParser<Product>()
    {
      public AnalyticsProto.Product parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.Product(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes present fields in field-number order (2, 3, 4, 6, 7, 8, 9, 10), which differs from
     * the bit order.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      getSerializedSize();
      if ((this.bitField0_ & 0x2) == 2) {
        paramCodedOutputStream.writeBytes(2, this.version_);
      }
      if ((this.bitField0_ & 0x40) == 64) {
        // The enum is written by its wire number, for example 1 for WINDOWS.
        paramCodedOutputStream.writeEnum(3, this.platform_.getNumber());
      }
      if ((this.bitField0_ & 0x80) == 128) {
        paramCodedOutputStream.writeBytes(4, getPlatformVersionBytes());
      }
      if ((this.bitField0_ & 0x10) == 16) {
        paramCodedOutputStream.writeInt32(6, this.buildVariant_);
      }
      if ((this.bitField0_ & 0x1) == 1) {
        paramCodedOutputStream.writeInt32(7, this.code_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        paramCodedOutputStream.writeInt32(8, this.variant_);
      }
      if ((this.bitField0_ & 0x4) == 4) {
        paramCodedOutputStream.writeInt32(9, this.internalVersion_);
      }
      if ((this.bitField0_ & 0x20) == 32) {
        paramCodedOutputStream.writeBytes(10, getPartnerIdBytes());
      }
    }
    
    public boolean hasCode()
    {
      return (this.bitField0_ & 0x1) == 1;
    }
    
    public int getCode()
    {
      return this.code_;
    }
    
    public boolean hasVersion()
    {
      return (this.bitField0_ & 0x2) == 2;
    }
    
    public ByteString getVersion()
    {
      return this.version_;
    }
    
    public boolean hasInternalVersion()
    {
      return (this.bitField0_ & 0x4) == 4;
    }
    
    public int getInternalVersion()
    {
      return this.internalVersion_;
    }
    
    public boolean hasVariant()
    {
      return (this.bitField0_ & 0x8) == 8;
    }
    
    public int getVariant()
    {
      return this.variant_;
    }
    
    public boolean hasBuildVariant()
    {
      return (this.bitField0_ & 0x10) == 16;
    }
    
    public int getBuildVariant()
    {
      return this.buildVariant_;
    }
    
    public boolean hasPartnerId()
    {
      return (this.bitField0_ & 0x20) == 32;
    }
    
    public String getPartnerId()
    {
      Object localObject = this.partnerId_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.partnerId_ = str;
      }
      return str;
    }
    
    public ByteString getPartnerIdBytes()
    {
      Object localObject = this.partnerId_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.partnerId_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public boolean hasPlatform()
    {
      return (this.bitField0_ & 0x40) == 64;
    }
    
    public AnalyticsProto.Platform getPlatform()
    {
      return this.platform_;
    }
    
    public boolean hasPlatformVersion()
    {
      return (this.bitField0_ & 0x80) == 128;
    }
    
    public String getPlatformVersion()
    {
      Object localObject = this.platformVersion_;
      if (localObject instanceof String) {
        return (String)localObject;
      }
      ByteString localByteString = (ByteString)localObject;
      String str = localByteString.toStringUtf8();
      if (localByteString.isValidUtf8()) {
        this.platformVersion_ = str;
      }
      return str;
    }
    
    public ByteString getPlatformVersionBytes()
    {
      Object localObject = this.platformVersion_;
      if (localObject instanceof String)
      {
        ByteString localByteString = ByteString.copyFromUtf8((String)localObject);
        this.platformVersion_ = localByteString;
        return localByteString;
      }
      return (ByteString)localObject;
    }
    
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until end of input; the case order in the switch does not matter because each tag
     * selects its own case.
     */
    private Product(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      initFields();
      int i = 0;
      while (i == 0) {
        try
        {
          try
          {
            int k = paramCodedInputStream.readTag();
            switch (k)
            {
            case 0: 
              i = 1;
              break;
            default: 
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, k)) {
                i = 1;
              }
              break;
            // Tag 56 is field 7 (7<<3|0), code.
            case 56: 
              this.bitField0_ |= 0x1;
              this.code_ = paramCodedInputStream.readInt32();
              break;
            case 18: 
              this.bitField0_ |= 0x2;
              this.version_ = paramCodedInputStream.readBytes();
              break;
            // Tag 72 is field 9, internalVersion.
            case 72: 
              this.bitField0_ |= 0x4;
              this.internalVersion_ = paramCodedInputStream.readInt32();
              break;
            // Tag 64 is field 8, variant.
            case 64: 
              this.bitField0_ |= 0x8;
              this.variant_ = paramCodedInputStream.readInt32();
              break;
            // Tag 48 is field 6, buildVariant.
            case 48: 
              this.bitField0_ |= 0x10;
              this.buildVariant_ = paramCodedInputStream.readInt32();
              break;
            case 82: 
              this.bitField0_ |= 0x20;
              this.partnerId_ = paramCodedInputStream.readBytes();
              break;
            case 24: 
              // valueOf returns null for numbers outside 1 to 5; the value is then dropped, and
              // platform stays WINDOWS with its bit clear.
              AnalyticsProto.Platform localPlatform = AnalyticsProto.Platform.valueOf(paramCodedInputStream.readEnum());
              if (localPlatform != null)
              {
                this.bitField0_ |= 0x40;
                this.platform_ = localPlatform;
              }
              break;
            case 34: 
              this.bitField0_ |= 0x80;
              this.platformVersion_ = paramCodedInputStream.readBytes();
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Example: only code = 7 and platform ANDROID present give computeInt32Size(7, 7) = 2 plus
     * computeEnumSize(3, 5) = 2, so 4 bytes.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      if ((this.bitField0_ & 0x2) == 2) {
        j += CodedOutputStream.computeBytesSize(2, this.version_);
      }
      if ((this.bitField0_ & 0x40) == 64) {
        j += CodedOutputStream.computeEnumSize(3, this.platform_.getNumber());
      }
      if ((this.bitField0_ & 0x80) == 128) {
        j += CodedOutputStream.computeBytesSize(4, getPlatformVersionBytes());
      }
      if ((this.bitField0_ & 0x10) == 16) {
        j += CodedOutputStream.computeInt32Size(6, this.buildVariant_);
      }
      if ((this.bitField0_ & 0x1) == 1) {
        j += CodedOutputStream.computeInt32Size(7, this.code_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        j += CodedOutputStream.computeInt32Size(8, this.variant_);
      }
      if ((this.bitField0_ & 0x4) == 4) {
        j += CodedOutputStream.computeInt32Size(9, this.internalVersion_);
      }
      if ((this.bitField0_ & 0x20) == 32) {
        j += CodedOutputStream.computeBytesSize(10, getPartnerIdBytes());
      }
      this.memoizedSerializedSize = j;
      return j;
    }
    
    public static Product parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    public static Builder newBuilder(Product paramProduct)
    {
      return newBuilder().mergeFrom(paramProduct);
    }
    
    public Builder toBuilder()
    {
      return newBuilder(this);
    }
    
    /**
     * Builder for Product; its bits match the message's, so buildPartial copies them directly.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.Product, Builder>
      implements AnalyticsProto.ProductOrBuilder
    {
      private int bitField0_;
      private int code_;
      private int internalVersion_;
      private int variant_;
      private int buildVariant_;
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      private ByteString version_ = ByteString.EMPTY;
      private Object partnerId_ = "";
      /**
       * Default WINDOWS matches the message default; setPlatform rejects null.
       */
      private AnalyticsProto.Platform platform_ = AnalyticsProto.Platform.WINDOWS;
      private Object platformVersion_ = "";
      
      public AnalyticsProto.Product build()
      {
        AnalyticsProto.Product localProduct = buildPartial();
        if (!localProduct.isInitialized()) {
          throw newUninitializedMessageException(localProduct);
        }
        return localProduct;
      }
      
      /**
       * Copies all eight values and rebuilds the presence bits one by one; the enum and string
       * objects are shared, not copied.
       */
      public AnalyticsProto.Product buildPartial()
      {
        AnalyticsProto.Product localProduct = new AnalyticsProto.Product(this);
        int i = this.bitField0_;
        int j = 0;
        if ((i & 0x1) == 1) {
          j |= 1;
        }
        localProduct.code_ = this.code_;
        if ((i & 0x2) == 2) {
          j |= 2;
        }
        localProduct.version_ = this.version_;
        if ((i & 0x4) == 4) {
          j |= 4;
        }
        localProduct.internalVersion_ = this.internalVersion_;
        if ((i & 0x8) == 8) {
          j |= 8;
        }
        localProduct.variant_ = this.variant_;
        if ((i & 0x10) == 16) {
          j |= 16;
        }
        localProduct.buildVariant_ = this.buildVariant_;
        if ((i & 0x20) == 32) {
          j |= 32;
        }
        localProduct.partnerId_ = this.partnerId_;
        if ((i & 0x40) == 64) {
          j |= 64;
        }
        localProduct.platform_ = this.platform_;
        if ((i & 0x80) == 128) {
          j |= 128;
        }
        localProduct.platformVersion_ = this.platformVersion_;
        localProduct.bitField0_ = j;
        return localProduct;
      }
      
      /**
       * Present fields overwrite; partnerId and platformVersion copy the stored String or
       * ByteString object without conversion.
       */
      public Builder mergeFrom(AnalyticsProto.Product paramProduct)
      {
        if (paramProduct == AnalyticsProto.Product.getDefaultInstance()) {
          return this;
        }
        if (paramProduct.hasCode()) {
          setCode(paramProduct.getCode());
        }
        if (paramProduct.hasVersion()) {
          setVersion(paramProduct.getVersion());
        }
        if (paramProduct.hasInternalVersion()) {
          setInternalVersion(paramProduct.getInternalVersion());
        }
        if (paramProduct.hasVariant()) {
          setVariant(paramProduct.getVariant());
        }
        if (paramProduct.hasBuildVariant()) {
          setBuildVariant(paramProduct.getBuildVariant());
        }
        if (paramProduct.hasPartnerId())
        {
          this.bitField0_ |= 0x20;
          this.partnerId_ = paramProduct.partnerId_;
        }
        if (paramProduct.hasPlatform()) {
          setPlatform(paramProduct.getPlatform());
        }
        if (paramProduct.hasPlatformVersion())
        {
          this.bitField0_ |= 0x80;
          this.platformVersion_ = paramProduct.platformVersion_;
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      /**
       * Parses one Product and merges it; a failed parse still merges the part already read before
       * the exception propagates.
       */
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.Product localProduct = null;
        try
        {
          localProduct = AnalyticsProto.Product.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          localProduct = (AnalyticsProto.Product)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localProduct != null) {
            mergeFrom(localProduct);
          }
        }
        return this;
      }
      
      public Builder setCode(int paramInt)
      {
        this.bitField0_ |= 0x1;
        this.code_ = paramInt;
        return this;
      }
      
      /**
       * Null is rejected; an empty ByteString still marks version present.
       */
      public Builder setVersion(ByteString paramByteString)
      {
        if (paramByteString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x2;
        this.version_ = paramByteString;
        return this;
      }
      
      public Builder setInternalVersion(int paramInt)
      {
        this.bitField0_ |= 0x4;
        this.internalVersion_ = paramInt;
        return this;
      }
      
      public Builder setVariant(int paramInt)
      {
        this.bitField0_ |= 0x8;
        this.variant_ = paramInt;
        return this;
      }
      
      public Builder setBuildVariant(int paramInt)
      {
        this.bitField0_ |= 0x10;
        this.buildVariant_ = paramInt;
        return this;
      }
      
      public Builder setPartnerId(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x20;
        this.partnerId_ = paramString;
        return this;
      }
      
      public Builder setPlatform(AnalyticsProto.Platform paramPlatform)
      {
        if (paramPlatform == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x40;
        this.platform_ = paramPlatform;
        return this;
      }
      
      public Builder setPlatformVersion(String paramString)
      {
        if (paramString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x80;
        this.platformVersion_ = paramString;
        return this;
      }
    }
  }
  
  /**
   * Marker interface shared by Connection and its Builder.
   */
  public static abstract interface ConnectionOrBuilder extends MessageLiteOrBuilder {}
  
  /**
   * Message with fields 1 Origin enum, 2 int64 sendTime, 3 int64 receptionTime, 4 bytes ip and 5
   * bytes ip6. Presence bits 0x1 to 0x10 follow field order on both the message and its builder.
   */
  public static final class Connection extends GeneratedMessageLite
    implements AnalyticsProto.ConnectionOrBuilder
  {
    private Connection(GeneratedMessageLite.Builder paramBuilder)
    {
      super(paramBuilder);
    }
    
    private Connection(boolean paramBoolean)
    {
    }
    
    private static final Connection defaultInstance = new Connection(true);
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private AnalyticsProto.Origin origin_;
    private int bitField0_;
    private long receptionTime_;
    private long sendTime_;
    private ByteString ip_;
    private ByteString ip6_;
    
    static
    {
      defaultInstance.initFields();
    }
    
    public static Connection getDefaultInstance()
    {
      return defaultInstance;
    }
    
    private void initFields()
    {
      // CLIENT is the default, so getOrigin returns CLIENT when hasOrigin is false.
      this.origin_ = AnalyticsProto.Origin.CLIENT;
      this.sendTime_ = 0L;
      this.receptionTime_ = 0L;
      this.ip_ = ByteString.EMPTY;
      this.ip6_ = ByteString.EMPTY;
    }
    
    /**
     * Parser for Connection, used by Record's constructor for field 10.
     */
    public static Parser<Connection> PARSER = new AbstractParser<Connection>()
    {
      public AnalyticsProto.Connection parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
        throws InvalidProtocolBufferException
      {
        return new AnalyticsProto.Connection(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
      }
    };
    
    /**
     * Writes present fields in field-number order; ip and ip6 go out as raw bytes.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
      throws IOException
    {
      getSerializedSize();
      if ((this.bitField0_ & 0x1) == 1) {
        paramCodedOutputStream.writeEnum(1, this.origin_.getNumber());
      }
      if ((this.bitField0_ & 0x2) == 2) {
        paramCodedOutputStream.writeInt64(2, this.sendTime_);
      }
      if ((this.bitField0_ & 0x4) == 4) {
        paramCodedOutputStream.writeInt64(3, this.receptionTime_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        paramCodedOutputStream.writeBytes(4, this.ip_);
      }
      if ((this.bitField0_ & 0x10) == 16) {
        paramCodedOutputStream.writeBytes(5, this.ip6_);
      }
    }
    
    public boolean hasOrigin()
    {
      return (this.bitField0_ & 0x1) == 1;
    }
    
    public AnalyticsProto.Origin getOrigin()
    {
      return this.origin_;
    }
    
    public boolean hasSendTime()
    {
      return (this.bitField0_ & 0x2) == 2;
    }
    
    public long getSendTime()
    {
      return this.sendTime_;
    }
    
    public boolean hasReceptionTime()
    {
      return (this.bitField0_ & 0x4) == 4;
    }
    
    public long getReceptionTime()
    {
      return this.receptionTime_;
    }
    
    public boolean hasIp()
    {
      return (this.bitField0_ & 0x8) == 8;
    }
    
    public ByteString getIp()
    {
      return this.ip_;
    }
    
    public boolean hasIp6()
    {
      return (this.bitField0_ & 0x10) == 16;
    }
    
    public ByteString getIp6()
    {
      return this.ip6_;
    }
    
    public final boolean isInitialized()
    {
      int i = this.memoizedIsInitialized;
      if (i == -1) {
        this.memoizedIsInitialized = 1;
      } else {
        return i == 1;
      }
      return true;
    }
    
    protected Object writeReplace()
      throws ObjectStreamException
    {
      return super.writeReplace();
    }
    
    /**
     * Reads tags until end of input; ip and ip6 are stored as raw bytes with no length or format
     * check.
     */
    private Connection(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
      throws InvalidProtocolBufferException
    {
      initFields();
      int i = 0;
      while (i == 0) {
        try
        {
          try
          {
            int j = paramCodedInputStream.readTag();
            switch (j)
            {
            case 0: 
              i = 1;
              break;
            default: 
              if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, j)) {
                i = 1;
              }
              break;
            case 16: 
              this.bitField0_ |= 0x2;
              this.sendTime_ = paramCodedInputStream.readInt64();
              break;
            case 24: 
              this.bitField0_ |= 0x4;
              this.receptionTime_ = paramCodedInputStream.readInt64();
              break;
            case 34: 
              this.bitField0_ |= 0x8;
              this.ip_ = paramCodedInputStream.readBytes();
              break;
            case 42: 
              this.bitField0_ |= 0x10;
              this.ip6_ = paramCodedInputStream.readBytes();
              break;
            // Tag 8 is field 1. An unknown enum number makes valueOf return null, so the value is
            // dropped, origin stays CLIENT and its bit stays clear.
            case 8: 
              AnalyticsProto.Origin localOrigin = AnalyticsProto.Origin.valueOf(paramCodedInputStream.readEnum());
              if (localOrigin != null)
              {
                this.bitField0_ |= 0x1;
                this.origin_ = localOrigin;
              }
              break;
            }
          }
          catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
          {
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
          }
          catch (IOException localIOException)
          {
            throw new InvalidProtocolBufferException(localIOException.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable localThrowable)
        {
          makeExtensionsImmutable();
          throw localThrowable;
        }
      }
      makeExtensionsImmutable();
    }
    
    /**
     * Example: origin PROXY and sendTime 1000 give computeEnumSize(1, 3) = 2 plus
     * computeInt64Size(2, 1000) = 1 + 2 = 3, so 5 bytes.
     */
    public int getSerializedSize()
    {
      int i = this.memoizedSerializedSize;
      if (i != -1) {
        return i;
      }
      int j = 0;
      if ((this.bitField0_ & 0x1) == 1) {
        j += CodedOutputStream.computeEnumSize(1, this.origin_.getNumber());
      }
      if ((this.bitField0_ & 0x2) == 2) {
        j += CodedOutputStream.computeInt64Size(2, this.sendTime_);
      }
      if ((this.bitField0_ & 0x4) == 4) {
        j += CodedOutputStream.computeInt64Size(3, this.receptionTime_);
      }
      if ((this.bitField0_ & 0x8) == 8) {
        j += CodedOutputStream.computeBytesSize(4, this.ip_);
      }
      if ((this.bitField0_ & 0x10) == 16) {
        j += CodedOutputStream.computeBytesSize(5, this.ip6_);
      }
      this.memoizedSerializedSize = j;
      return j;
    }
    
    public static Connection parseFrom(InputStream paramInputStream)
      throws IOException
    {
      return PARSER.parseFrom(paramInputStream);
    }
    
    public static Builder newBuilder()
    {
      return Builder.create();
    }
    
    public static Builder newBuilder(Connection paramConnection)
    {
      return newBuilder().mergeFrom(paramConnection);
    }
    
    public Builder toBuilder()
    {
      return newBuilder(this);
    }
    
    /**
     * Builder for Connection; setters mark one presence bit each, and buildPartial copies the bits
     * one-to-one.
     */
    public static final class Builder
      extends GeneratedMessageLite.Builder<AnalyticsProto.Connection, Builder>
      implements AnalyticsProto.ConnectionOrBuilder
    {
      private int bitField0_;
      private long receptionTime_;
      private long sendTime_;
      
      private Builder()
      {
        maybeForceBuilderInitialization();
      }
      
      private void maybeForceBuilderInitialization() {}
      
      private static Builder create()
      {
        return new Builder();
      }
      
      public Builder clone()
      {
        return create().mergeFrom(buildPartial());
      }
      
      private AnalyticsProto.Origin origin_ = AnalyticsProto.Origin.CLIENT;
      private ByteString ip_ = ByteString.EMPTY;
      private ByteString ip6_ = ByteString.EMPTY;
      
      public AnalyticsProto.Connection build()
      {
        AnalyticsProto.Connection localConnection = buildPartial();
        if (!localConnection.isInitialized()) {
          throw newUninitializedMessageException(localConnection);
        }
        return localConnection;
      }
      
      public AnalyticsProto.Connection buildPartial()
      {
        AnalyticsProto.Connection localConnection = new AnalyticsProto.Connection(this);
        int i = this.bitField0_;
        int j = 0;
        if ((i & 0x1) == 1) {
          j |= 1;
        }
        localConnection.origin_ = this.origin_;
        if ((i & 0x2) == 2) {
          j |= 2;
        }
        localConnection.sendTime_ = this.sendTime_;
        if ((i & 0x4) == 4) {
          j |= 4;
        }
        localConnection.receptionTime_ = this.receptionTime_;
        if ((i & 0x8) == 8) {
          j |= 8;
        }
        localConnection.ip_ = this.ip_;
        if ((i & 0x10) == 16) {
          j |= 16;
        }
        localConnection.ip6_ = this.ip6_;
        localConnection.bitField0_ = j;
        return localConnection;
      }
      
      /**
       * Each present field of the argument overwrites the builder's value through the matching
       * setter.
       */
      public Builder mergeFrom(AnalyticsProto.Connection paramConnection)
      {
        if (paramConnection == AnalyticsProto.Connection.getDefaultInstance()) {
          return this;
        }
        if (paramConnection.hasOrigin()) {
          setOrigin(paramConnection.getOrigin());
        }
        if (paramConnection.hasSendTime()) {
          setSendTime(paramConnection.getSendTime());
        }
        if (paramConnection.hasReceptionTime()) {
          setReceptionTime(paramConnection.getReceptionTime());
        }
        if (paramConnection.hasIp()) {
          setIp(paramConnection.getIp());
        }
        if (paramConnection.hasIp6()) {
          setIp6(paramConnection.getIp6());
        }
        return this;
      }
      
      public final boolean isInitialized()
      {
        return true;
      }
      
      /**
       * Parses one Connection and merges it; on a parse error the part read so far is merged
       * before the exception propagates.
       */
      public Builder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
        throws IOException
      {
        AnalyticsProto.Connection localConnection = null;
        try
        {
          localConnection = AnalyticsProto.Connection.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
          localConnection = (AnalyticsProto.Connection)localInvalidProtocolBufferException.getUnfinishedMessage();
          throw localInvalidProtocolBufferException;
        }
        finally
        {
          if (localConnection != null) {
            mergeFrom(localConnection);
          }
        }
        return this;
      }
      
      /**
       * Null is rejected before the bit is set, so origin_ never becomes null.
       */
      public Builder setOrigin(AnalyticsProto.Origin paramOrigin)
      {
        if (paramOrigin == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x1;
        this.origin_ = paramOrigin;
        return this;
      }
      
      public Builder setSendTime(long paramLong)
      {
        this.bitField0_ |= 0x2;
        this.sendTime_ = paramLong;
        return this;
      }
      
      public Builder setReceptionTime(long paramLong)
      {
        this.bitField0_ |= 0x4;
        this.receptionTime_ = paramLong;
        return this;
      }
      
      public Builder setIp(ByteString paramByteString)
      {
        if (paramByteString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x8;
        this.ip_ = paramByteString;
        return this;
      }
      
      public Builder setIp6(ByteString paramByteString)
      {
        if (paramByteString == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 0x10;
        this.ip6_ = paramByteString;
        return this;
      }
    }
  }
  
  /**
   * The first constructor argument is an ordinal-style index that is not stored; the second is the
   * wire number used by getNumber and valueOf.
   */
  public static enum Origin {
    CLIENT(0, 1),  BACKEND(1, 2),  PROXY(2, 3);

    /**
     * Number-to-constant lookup that delegates to valueOf(int).
     */
    private static Internal.EnumLiteMap<Origin> internalValueMap =
      new Internal.EnumLiteMap<Origin>() {
        public Origin findValueByNumber(int number) {
          return Origin.valueOf(number);
        }
      };
    private final int value;
  
    public final int getNumber() {
      return this.value;
    }
  
    /**
     * Maps wire numbers 1 to 3 to constants; any other number yields null, which the Connection
     * parser treats as an unrecognized value. This overloads the enum's built-in valueOf(String).
     */
    public static Origin valueOf(int value) {
      switch (value) {
      case 1: return CLIENT;
      case 2: return BACKEND;
      case 3: return PROXY;
      }
      return null;
    }
  
    private Origin(int index, int value) {
      this.value = value;
    }
  }
  
  /**
   * Platform constants with wire numbers 1 to 5; as with Origin, the first constructor argument is
   * not kept.
   */
  public static enum Platform {
    WINDOWS(0, 1),  OSX(1, 2),  IOS(2, 3),  LINUX(3, 4),  ANDROID(4, 5);

    private static Internal.EnumLiteMap<Platform> internalValueMap =
      new Internal.EnumLiteMap<Platform>() {
        public Platform findValueByNumber(int number) {
          return Platform.valueOf(number);
        }
      };
    private final int value;
  
    public final int getNumber() {
      return this.value;
    }
  
    /**
     * Maps wire numbers 1 to 5 to constants and returns null otherwise, which makes Product's
     * parser leave the field unset.
     */
    public static Platform valueOf(int value) {
      switch (value) {
      case 1: return WINDOWS;
      case 2: return OSX;
      case 3: return IOS;
      case 4: return LINUX;
      case 5: return ANDROID;
      }
      return null;
    }
  
    private Platform(int index, int value) {
      this.value = value;
    }
  }
}
