/*
 * Builds a media item whose fields are all copied from the first item of a group. The whole group
 * is kept alongside for callers that expand the cell.
 */
package com.talnorio.myrollshared.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One gallery cell standing for several items (a group of near duplicates): it shows as its first
 * item and keeps the whole group. Not stored.
 */
public class MultipleMediaItem extends MediaItem {
    private final List<MediaItem> items;

    public MultipleMediaItem(List<MediaItem> items) {
        // The list must hold at least one item; an empty list makes items.get(0) throw. Every
        // field, the id included, comes from the first item, so the cell acts as that item
        // wherever a MediaItem is expected.
        super(items.get(0).getId(), items.get(0).getAndroidId(), items.get(0).getPath(), items.get(0).getThumbnail(),
                items.get(0).getDate(), items.get(0).getType(), items.get(0).getSource(), items.get(0).getFolderId(),
                items.get(0).getFileSizeBytes(), items.get(0).getDuration(), items.get(0).getWidth(), items.get(0).getHeight(),
                items.get(0).getOrientation(), items.get(0).getLatitude(), items.get(0).getLongitude(), items.get(0).getProp(),
                items.get(0).getFacesCount(), items.get(0).getIntegratedScore(), items.get(0).getIsBad(),
                items.get(0).getWasDeleted(), items.get(0).getServerId(), items.get(0).getWasMinimizedByUser());
        // Copied, so later changes to the caller's list do not change the group.
        this.items = new ArrayList<MediaItem>(items);
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
