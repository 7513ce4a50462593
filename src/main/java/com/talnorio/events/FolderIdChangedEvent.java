/*
 * Event pairing an old and a new folder id; the constructor takes the old id first, then the new
 * one.
 */
package com.talnorio.events;

public class FolderIdChangedEvent {

    private Long oldId;
    private Long newId;

    public FolderIdChangedEvent(Long oldId, Long newId) {
        this.newId = newId;
        this.oldId = oldId;
    }

    public Long getOldId() {
        return oldId;
    }

    public Long getNewId() {
        return newId;
    }

}
