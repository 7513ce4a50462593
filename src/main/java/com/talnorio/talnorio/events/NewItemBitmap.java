/*
 * Event naming, by id, the item that a new bitmap belongs to.
 */
package com.talnorio.talnorio.events;

public class NewItemBitmap {
    private long itemId;

    public NewItemBitmap(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }
}
