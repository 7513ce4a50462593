package com.talnorio.events;

/**
 * Event with no payload; the type alone signals that the read-permission request was cancelled.
 */
public class FacebookReadPermissionsCancel {
  public FacebookReadPermissionsCancel() {
    super();
  }
}
