/*
 * Event object holding a photo item as the cover; the constructor routes through setCover, so the
 * cover can also be replaced later.
 */
package com.talnorio.exceptions;

public class MergingDifferentAlbumFlayvrsException extends Exception {
  private static final long serialVersionUID = -156153749603990977L;

  public MergingDifferentAlbumFlayvrsException(String detailMessage) {
    super(detailMessage);
  }

  public MergingDifferentAlbumFlayvrsException(Throwable throwable) {
    super(throwable);
  }

  public MergingDifferentAlbumFlayvrsException(String detailMessage,
      Throwable throwable) {
    super(detailMessage, throwable);
  }
}
