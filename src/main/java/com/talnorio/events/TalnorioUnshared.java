package com.talnorio.events;

import com.talnorio.groupingdata.TalnorioGroup;

/**
 * Carries the group that was unshared; the field is set only in the constructor.
 */
public class TalnorioUnshared {

  private TalnorioGroup talnorio;
  
  public TalnorioUnshared(TalnorioGroup talnorio) {
    this.talnorio = talnorio;
  }
  
  public TalnorioGroup getTalnorio() {
    return talnorio;
  }
}
