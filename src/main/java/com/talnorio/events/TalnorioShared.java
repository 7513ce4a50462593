/*
 * Event object holding one group reference, set at construction and readable through its getter.
 */
package com.talnorio.events;

public class TalnorioShared {
  public TalnorioShared() {}
}
