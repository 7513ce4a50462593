/*
 * Event object holding a collection of media items exactly as passed in; the getter returns that
 * same reference.
 */
package com.talnorio.events;

import java.util.Collection;

public class SelectedFoldersChanged {

  private Collection<String> albums;

  public SelectedFoldersChanged(Collection<String> albums) {
    this.albums = albums;
  }

  public Collection<String> getAlbums() {
    return albums;
  }
}
