/*
 * Persists single analytics events through the base class, one encoded event per file in the
 * "Events" subdirectory, with at most 500 files before trimming. Saving rejects null or invalid
 * events before anything touches disk. Loading decodes each stored file on its own, drops entries
 * that fail validation or decoding, and fills in the product type prefix from the given config
 * when it is missing.
 */
package com.avast.android.burger.internal.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.sender.proto.Event;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.util.LH;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DefaultPersistedEventsManager extends BasePersistedManager implements PersistedEventsManager {

    public DefaultPersistedEventsManager() {
        super("Events");
    }

    @Override
    public boolean saveEvent(@NonNull Context context, @Nullable Event event) {
        // Null and invalid events return before saveBytes, so a rejected save also never trims old
        // files.
        if (event == null) {
            LH.burger.v("Unable to save null.");
            return false;
        }
        if (!EventUtils.isEventValid(event)) {
            LH.burger.v("Invalid argument");
            return false;
        }

        return saveBytes(context, event.encode());
    }

    @NonNull
    @Override
    public List<Event> loadEvents(@NonNull Context context, @NonNull BurgerConfig config) {
        List<Event> result = new ArrayList<>();
        ArrayList<byte[]> allBytes = loadBytes(context);

        if (allBytes.isEmpty()) {
            return result;
        }

        // Each blob is decoded independently; a corrupt or invalid file is only skipped, not
        // deleted, so it is read again on every load until deleteAllEvents.
        for (byte[] data : allBytes) {
            Event event = null;
            try {
                // don't completely fail if things go wrong
                event = Event.ADAPTER.decode(data);
                if (!EventUtils.isEventValid(event)) {
                    LH.burger.v("Skipping invalid persisted entity. " + EventUtils.describe(event));
                    continue;
                }

                if (!EventUtils.isPrefixSet(event)) {
                    // Element 0 of the type list is overwritten with the config's prefix in a
                    // rebuilt copy; the returned event carries the prefix, but the stored file is
                    // left unchanged.
                    Event.Builder eventBuilder = event.newBuilder();
                    eventBuilder.type.set(0, config.getProductEventTypePrefix());
                    event = eventBuilder.build();
                }

                result.add(event);
            } catch (IOException e) {
                LH.burger.d(e, "Error parsing from byte array.");
            } catch (Exception ignored) {
                LH.burger.d(ignored, "Failed to process: " + EventUtils.describe(event));
            }
        }
        return result;
    }

    @Override
    public void deleteAllEvents(@NonNull Context context) {
        deleteAllFiles(context);
    }

    @Override
    protected int getMaxOldFiles() {
        // Once 500 or more event files exist, the next save deletes half of them.
        return 500;
    }

}
