/*
 * Event carrying the id of the folder whose photo list was just replaced.
 */
package com.talnorio.talnorio.events;

public class FolderItemsUpdated {

    private long folderId;

    public FolderItemsUpdated(long folderId) {
        this.folderId = folderId;
    }

    public long getFolderId() {
        return folderId;
    }

}
