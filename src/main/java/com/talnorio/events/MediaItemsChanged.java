package com.talnorio.events;

import com.talnorio.groupingdata.AbstractMediaItem;

import java.util.Collection;

/**
 * Marker event with no data; its type alone carries the meaning.
 */
public class MediaItemsChanged {

  private Collection<AbstractMediaItem> mediaItems;

  public MediaItemsChanged(Collection<AbstractMediaItem> mediaItems) {
    this.mediaItems = mediaItems;
  }

  public Collection<AbstractMediaItem> getMediaItems() {
    return mediaItems;
  }
}
