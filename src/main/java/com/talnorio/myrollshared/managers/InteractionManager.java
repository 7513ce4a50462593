/*
 * Turns photo interactions into analytics events without making the screen wait. postAsync
 * converts the touched media items or moment rows into a list of ids and posts an InteractionEvent
 * on the default EventBus. onEventBackgroundThread later receives that event and sends one
 * analytics event with the interaction's name and how many items it touched. The only shared state
 * is the lazily made singleton.
 */
package com.talnorio.myrollshared.managers;

import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Reports what the user does with photos (deletes, shares, moment edits) as analytics events. The
 * screens post an interaction and go on; the application registers this manager on the EventBus,
 * which reports it on a background thread.
 */
public class InteractionManager {

    public enum InteractionType {
        DeletedFromGalleryBatch, DeletedFromGallerySingle, ItemsMomentChangedTitle, SetAsCoverInMoment, AddedToMoment,
        RemovedFromMoment, SetAsFromFullScreen, DeleteFromFullScreen, ShareFromGallerySingle, ShareFromGalleryBatch,
        ShareFromFullScreen
    }

    /** One interaction with the ids of the items it touched. */
    public static class InteractionEvent {
        public final InteractionType type;
        public final List<Long> itemIds;

        InteractionEvent(InteractionType type, List<Long> itemIds) {
            this.type = type;
            // The list is wrapped read-only, so no subscriber can change the ids of an event that
            // other subscribers also receive.
            this.itemIds = Collections.unmodifiableList(itemIds);
        }
    }

    private static InteractionManager instance;

    public static synchronized InteractionManager getInstance() {
        if (instance == null) {
            instance = new InteractionManager();
        }
        return instance;
    }

    public void postAsync(InteractionType type, MediaItem item) {
        postAsync(type, Collections.singletonList(item));
    }

    /** The items are media items or moment rows (their item counts). */
    public void postAsync(InteractionType type, Collection<?> items) {
        List<Long> ids = new ArrayList<Long>();
        for (Object o : items) {
            // Anything that is not a MomentsItems is cast to MediaItem, so any other element type
            // throws ClassCastException before anything is posted.
            Long id = o instanceof MomentsItems ? ((MomentsItems) o).getItemId() : ((MediaItem) o).getId();
            ids.add(id);
        }
        EventBus.getDefault().post(new InteractionEvent(type, ids));
    }

    /**
     * EventBus calls this on a background thread because of the method's name. Only the type and
     * the number of ids are sent, so two different events that each touch three items both report
     * an items value of 3.
     */
    public void onEventBackgroundThread(InteractionEvent event) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("interaction", event.type.name());
        properties.put("items", String.valueOf(event.itemIds.size()));
        AnalyticsUtils.trackEventWithKISS("user interaction", properties);
    }
}
