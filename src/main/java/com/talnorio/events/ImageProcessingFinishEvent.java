/*
 * Event type with no fields; receivers act on its class alone.
 */
package com.talnorio.events;

public class ImageProcessingFinishEvent {

  public ImageProcessingFinishEvent() {
    super();
  }
}
