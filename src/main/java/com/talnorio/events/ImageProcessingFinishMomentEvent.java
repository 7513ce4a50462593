/*
 * Event type with no fields, used only as a signal by its class.
 */
package com.talnorio.events;

public class ImageProcessingFinishMomentEvent {
  private int index;

  public ImageProcessingFinishMomentEvent(int index) {
    super();
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

}
