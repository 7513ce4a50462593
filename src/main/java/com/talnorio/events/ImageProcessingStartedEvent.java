/*
 * Event object carrying one int index, set at construction and only readable.
 */
package com.talnorio.events;

public class ImageProcessingStartedEvent {

  private int size;
  public ImageProcessingStartedEvent(int size) {
    super();
    this.size = size;
  }
  public int getSize() {
    return size;
  }


}
