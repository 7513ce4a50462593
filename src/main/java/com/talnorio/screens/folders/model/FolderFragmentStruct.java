/*
 * Mutable holder for one folder entry: the folder, its item count, its last media item and a total
 * size. The three-argument constructor sets everything except totalSize, which stays 0 until
 * setTotalSize is called. The no-argument constructor leaves folder, count and lastItem null.
 */
package com.talnorio.screens.folders.model;

import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;

public class FolderFragmentStruct extends FolderFragmentStructBase {

    protected Folder folder;
    /**
     * Boxed Long, so it can be null, and auto-unboxing a null value throws NullPointerException.
     */
    protected Long count;
    protected MediaItem lastItem;
    private long totalSize;

    public FolderFragmentStruct() {
    }

    public FolderFragmentStruct(Folder folder, Long count, MediaItem lastItem) {
        this.folder = folder;
        this.count = count;
        this.lastItem = lastItem;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public MediaItem getLastItem() {
        return lastItem;
    }

    public void setLastItem(MediaItem lastItem) {
        this.lastItem = lastItem;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
