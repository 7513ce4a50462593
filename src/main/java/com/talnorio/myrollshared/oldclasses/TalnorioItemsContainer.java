/*
 * Hands out a moment's items to several tiles in turn through synchronized calls. It keeps a copy
 * of the original list so it can refill the queue once the queue runs dry.
 */
package com.talnorio.myrollshared.oldclasses;

import com.talnorio.myrollshared.data.MediaItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The queue of a moment's items that the player's tiles draw from. Items come out in the moment's
 * order; a tile that moves on hands its item back to the end of the queue, so no item is shown by
 * two tiles while the moment has at least as many items as there are tiles.
 */
public class TalnorioItemsContainer {

    private final LinkedList<MediaItem> queue = new LinkedList<MediaItem>();
    private final List<MediaItem> items;
    private int changesCount;

    public TalnorioItemsContainer(List<MediaItem> items) {
        // Copied so that later changes to the caller's list do not change what a refill puts back.
        this.items = new ArrayList<MediaItem>(items);
        queue.addAll(items);
    }

    /**
     * The next item to show on a tile that shows nothing yet; when all items are out, the
     * moment starts over from its first item.
     */
    public synchronized MediaItem getNextItem() {
        if (queue.isEmpty()) {
            queue.addAll(items);
        }
        // With no items at all, the refill adds nothing and this returns null.
        return queue.poll();
    }

    /**
     * The item that replaces current on its tile; current goes back to the end of the queue. With
     * nothing else waiting, current itself comes back.
     */
    public synchronized MediaItem getNextItem(MediaItem current) {
        if (current != null) {
            // Example with items A, B, C and two tiles: the tiles take A and B, leaving C; the
            // tile on A then adds A to the queue, leaving C then A, and receives C.
            queue.addLast(current);
        }
        changesCount++;
        return getNextItem();
    }

    /** How many times a tile moved on to another item. */
    public synchronized int getChangesCount() {
        return changesCount;
    }
}
