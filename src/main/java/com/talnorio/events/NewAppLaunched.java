package com.talnorio.events;

/**
 * Payload-free event; the type alone carries the meaning.
 */
public class NewAppLaunched {
  public NewAppLaunched() {
  }
}
