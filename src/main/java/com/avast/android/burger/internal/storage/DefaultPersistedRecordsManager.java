/*
 * Persists encoded records, each carrying a batch of events with their product, identity and
 * connection, as one file per record in the "Records" subdirectory. The file cap comes from the
 * config's envelope capacity. appendEventToLastRecord grows the most recently saved record in
 * place, rewriting the same file, but only while that record is below the queue capacity and its
 * product, identity and connection match the new event's. It checks the volatile last-file name
 * without the lock first, then checks it again under the same monitor the base class methods use.
 */
package com.avast.android.burger.internal.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.util.BurgerProtoUtils;
import com.avast.android.burger.util.LH;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DefaultPersistedRecordsManager extends BasePersistedManager implements PersistedRecordsManager {

    /**
     * Config is read on each call, so queue and envelope capacities take effect at the next append
     * or save.
     */
    private final BurgerConfigProvider mConfigProvider;

    public DefaultPersistedRecordsManager(@NonNull BurgerConfigProvider configProvider) {
        super("Records");

        mConfigProvider = configProvider;
    }

    @Override
    public boolean saveRecord(@NonNull Context context, @Nullable Record record) {
        if (record == null) {
            return false;
        }
        byte[] data = record.encode();
        // An encoding with no bytes is not stored, and the save returns false without trimming.
        if (data.length == 0) {
            return false;
        }
        return saveBytes(context, data);
    }

    @NonNull
    @Override
    public List<Record> loadRecords(@NonNull Context context) {
        List<Record> result = new ArrayList<>();
        ArrayList<byte[]> allBytes = loadBytes(context);

        if (allBytes.isEmpty()) {
            return result;
        }

        // Records that fail to decode are logged and skipped but stay on disk.
        for (byte[] data : allBytes) {
            try {
                Record record = Record.ADAPTER.decode(data);
                result.add(record);
            } catch (IOException e) {
                LH.burger.d(e, "Error parsing record from byte array.");
            }
        }

        LH.burger.v("Record count:" + result.size());

        return result;
    }

    @Override
    public void deleteAllRecords(@NonNull Context context) {
        deleteAllFiles(context);
    }

    @Override
    public boolean appendEventToLastRecord(@NonNull Context context, @NonNull Event event, @NonNull Product product,
                                           @NonNull Identity identity, @Nullable Connection connection) {
        // Fast path without locking, relying on the volatile read, for when nothing has been saved
        // yet.
        if (mLastSavedFilename == null) {
            return false;
        }

        // Locking on this uses the monitor of the base class's synchronized methods, so no save or
        // delete can run between reading the last file and rewriting it.
        synchronized (this) {
            // Checked again because deleteAllRecords may have cleared the name between the
            // unlocked check and taking the lock.
            if (mLastSavedFilename == null) {
                return false;
            }
            try {
                Record record = null;
                final byte[] bytes = loadLast(context);
                if (bytes != null) {
                    record = Record.ADAPTER.decode(bytes);
                }

                if (record != null) {
                    LH.burger.v("Last record event count:" + record.event.size());
                }

                // only if the record is below the allowed capacity and everything in it matches, save updated data to the same file
                if (record == null || record.event.size() >= mConfigProvider.getConfig().getQueueCapacity()) {
                    return false;
                }

                if (!product.equals(record.product)) {
                    return false;
                }
                if (!identity.equals(record.identity)) {
                    return false;
                }

                // A missing connection on either side refuses the append, even when both are null.
                if (record.connection == null || connection == null ||
                        !BurgerProtoUtils.connectionEquals(record.connection, connection)) {
                    return false;
                }

                Record.Builder builder = record.newBuilder();
                builder.event.add(event);
                // The same filename is reused, so the remembered name stays valid and no old files
                // are trimmed.
                return saveBytesToFile(context, builder.build().encode(), mLastSavedFilename);
            } catch (IOException e) {
                // A failure to decode or to write is logged and reported as false.
                LH.burger.v(e, "Failed to append event to last record.");
            }
            return false;
        }
    }

    @Override
    protected int getMaxOldFiles() {
        // Looked up on every save, so this cap follows the current config.
        return mConfigProvider.getConfig().getEnvelopeCapacity();
    }

}
