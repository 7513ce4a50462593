/*
 * Contract for keeping records on disk: save one record, load all stored records, and delete them
 * all. It also adds an event to the most recently saved record when that record matches the given
 * product, identity and connection.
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

import java.util.List;

public interface PersistedRecordsManager {

    boolean saveRecord(@NonNull Context context, @Nullable Record record);

    @NonNull
    List<Record> loadRecords(@NonNull Context context);

    void deleteAllRecords(@NonNull Context context);

    boolean appendEventToLastRecord(@NonNull Context context, @NonNull Event event, @NonNull Product product, @NonNull Identity identity, @Nullable Connection connection);

}
