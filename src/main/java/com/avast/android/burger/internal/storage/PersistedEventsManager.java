/*
 * Contract for keeping analytics events on disk: save one event, load every stored event with help
 * from a config, and delete them all.
 */
package com.avast.android.burger.internal.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.sender.proto.Event;
import com.avast.android.burger.BurgerConfig;

import java.util.List;

public interface PersistedEventsManager {

    boolean saveEvent(@NonNull Context context, @Nullable Event event);

    @NonNull
    List<Event> loadEvents(@NonNull Context context, @NonNull BurgerConfig config);

    void deleteAllEvents(@NonNull Context context);

}
