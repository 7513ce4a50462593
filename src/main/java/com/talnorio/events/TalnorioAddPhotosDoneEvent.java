/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.talnorio.events;

import com.talnorio.groupingdata.AbstractMediaItem;

import java.util.List;

public class TalnorioAddPhotosDoneEvent {

  private List<AbstractMediaItem> items;

  public TalnorioAddPhotosDoneEvent(List<AbstractMediaItem> items) {
    this.items = items;
  }

  public List<AbstractMediaItem> getItems() {
    return items;
  }

}
