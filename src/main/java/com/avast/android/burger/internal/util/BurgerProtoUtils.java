/*
 * Breaks an analytics envelope whose encoded size is above a soft limit into several smaller
 * envelopes. splitEnvelope moves records one at a time from the front of the input into a new
 * chunk, and hands any record at or above the hard limit to splitRecord, which does the same with
 * the events inside that record. A chunk is emitted once it reaches the soft limit. A chunk above
 * the hard limit is split again recursively. Events at or above the hard limit are logged at
 * warning level and left out of the result.
 */
package com.avast.android.burger.internal.util;

import android.support.annotation.NonNull;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.math.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public final class BurgerProtoUtils {

    /**
     * Encoded byte size at which a chunk is emitted and the source stops being drained; a leftover
     * source at or below it is kept whole.
     */
    private static final int SOFT_MAX_SIZE = 500000;

    /**
     * Hard ceiling in encoded bytes: records or events at or above it are split or dropped, and
     * chunks above it are split again.
     */
    private static final int TRY_PUT_MAX_SIZE = 950000;

    /**
     * Null-safe equality: the same reference or two nulls give true, exactly one null gives false,
     * and otherwise equals decides.
     */
    public static boolean connectionEquals(Connection connection1, Connection connection2) {
        if (connection1 == connection2) {
            return true;
        }

        if (connection1 == null || connection2 == null) {
            return false;
        }

        return connection1.equals(connection2);
    }

    public static List<Envelope> splitEnvelope(@NonNull Envelope envelope) {
        List<Envelope> splitEnvelope = new ArrayList<>();

        // builderOld keeps every non-record field of the input, while builderNew starts empty, so
        // emitted chunks carry only records. Take four records of about 300,000 bytes each: after
        // the first, the chunk is below the soft limit; after the second, it is emitted at about
        // 600,000; after the third, the source holds about 300,000 and the loop stops. The result
        // is [r1 r2], [r4 with the other fields], [r3].
        Envelope.Builder builderOld = envelope.newBuilder();
        Envelope.Builder builderNew = new Envelope.Builder();

        int size = Envelope.ADAPTER.encodedSize(envelope);
        LH.burger.d("Splitting envelope with size:" + ConvertUtils.getHumanReadableByteCount(size) + " original record count:" + builderOld.record.size());
        while (size > SOFT_MAX_SIZE) {
            // get first record
            Record record = builderOld.record.get(0);

            // remove it from old builder
            builderOld.record.remove(0);

            // record too big to be put to another builder, need to be split
            if (Record.ADAPTER.encodedSize(record) >= TRY_PUT_MAX_SIZE) {
                builderNew.record.addAll(splitRecord(record));
            } else {
                builderNew.record.add(record);
            }

            // Size is recomputed from a fresh build on every pass, so the loop ends as soon as the
            // remaining records fit under the soft limit.
            size = Envelope.ADAPTER.encodedSize(builderOld.build());

            // builder too big
            if (Envelope.ADAPTER.encodedSize(builderNew.build()) > TRY_PUT_MAX_SIZE) {
                // Reached when a large record or the pieces from splitRecord push the chunk above
                // the hard limit; the recursion splits it into chunks again.
                splitEnvelope.addAll(splitEnvelope(builderNew.build()));
                // create new builder
                builderNew = new Envelope.Builder();
            } else if (Envelope.ADAPTER.encodedSize(builderNew.build()) >= SOFT_MAX_SIZE) {
                splitEnvelope.add(builderNew.build());
                // create new builder
                builderNew = new Envelope.Builder();
            }
        }

        // The remaining source is added before the last partial chunk, so the output order of
        // records can differ from their input order.
        if (builderOld.record.size() > 0) {
            splitEnvelope.add(builderOld.build());
        }

        if (builderNew.record.size() > 0) {
            splitEnvelope.add(builderNew.build());
        }

        return splitEnvelope;
    }

    public static List<Record> splitRecord(@NonNull Record record) {
        List<Record> splitRecord = new ArrayList<>();

        Record.Builder builderOld = record.newBuilder();
        // Template record with the same non-event fields and no events; every new piece starts
        // from it, so split records keep the original record's other fields.
        Record.Builder builderNew = record.newBuilder();
        builderNew.event.clear();
        final Record builderNewClear = builderNew.build();
        builderNew = builderNewClear.newBuilder();

        int size = Record.ADAPTER.encodedSize(builderOld.build());
        LH.burger.d("Splitting record with size:" + ConvertUtils.getHumanReadableByteCount(size));
        // The loop runs on the hard limit, not the soft one, so a record is drained only while its
        // remainder exceeds 950,000 bytes, while pieces are still emitted once they reach the soft
        // limit.
        while (size > TRY_PUT_MAX_SIZE) {
            // get first event
            Event event = builderOld.event.get(0);

            // remove it from old builder
            builderOld.event.remove(0);

            // An event at or above the hard limit cannot fit into any piece, so it is logged and
            // left out.
            if (Event.ADAPTER.encodedSize(event) < TRY_PUT_MAX_SIZE) {
                builderNew.event.add(event);
            } else {
                // TODO: beware! missing event. split it?
                LH.burger.w("Discarding too large event:" + EventUtils.getProtoEventType(event));
            }

            size = Record.ADAPTER.encodedSize(builderOld.build());

            // builder too big
            if (Record.ADAPTER.encodedSize(builderNew.build()) > TRY_PUT_MAX_SIZE) {
                splitRecord.addAll(splitRecord(builderNew.build()));
                // create new builder
                builderNew = builderNewClear.newBuilder();
            } else if (Record.ADAPTER.encodedSize(builderNew.build()) >= SOFT_MAX_SIZE) {
                splitRecord.add(builderNew.build());
                // create new builder
                builderNew = builderNewClear.newBuilder();
            }
        }

        if (builderOld.event.size() > 0) {
            splitRecord.add(builderOld.build());
        }

        if (builderNew.event.size() > 0) {
            splitRecord.add(builderNew.build());
        }

        return splitRecord;
    }
}
