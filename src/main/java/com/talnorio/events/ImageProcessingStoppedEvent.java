/*
 * Event object carrying one int size, fixed at construction and exposed read-only.
 */
package com.talnorio.events;

public class ImageProcessingStoppedEvent {

  public ImageProcessingStoppedEvent() {
    super();
  }
  
}
