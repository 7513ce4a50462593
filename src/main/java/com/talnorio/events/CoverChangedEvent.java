/*
 * Event carrying a single MediaItem, stored as passed and read back unchanged.
 */
package com.talnorio.events;

import com.talnorio.myrollshared.data.MediaItem;

public class CoverChangedEvent {

    private MediaItem cover;

    public CoverChangedEvent(MediaItem cover) {
        this.cover = cover;
    }

    public MediaItem getCover() {
        return cover;
    }
}
