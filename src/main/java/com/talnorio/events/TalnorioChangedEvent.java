/*
 * Event object holding a collection of strings given at construction and returned unchanged by its
 * getter.
 */
package com.talnorio.events;

import com.talnorio.groupingdata.TalnorioGroup;

public class TalnorioChangedEvent {

  private TalnorioGroup talnorio;
  
  public TalnorioChangedEvent(TalnorioGroup talnorio) {
    this.talnorio = talnorio;
  }
  
  public TalnorioGroup getTalnorio() {
    return talnorio;
  }
}
