/*
 * Event object wrapping a list of media items; it keeps the caller's list reference and hands back
 * that same list.
 */
package com.talnorio.events;

import com.talnorio.groupingdata.PhotoMediaItem;

public class TalnorioCoverChanged {

  private PhotoMediaItem cover;
  
  public TalnorioCoverChanged(PhotoMediaItem cover) {
    setCover(cover);
  }

  public PhotoMediaItem getCover() {
    return cover;
  }

  public void setCover(PhotoMediaItem cover) {
    this.cover = cover;
  }
  
}
