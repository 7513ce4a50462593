/*
 * Entry that wraps a single media item, held in a public field that the constructor sets.
 */
package com.talnorio.screens.folders.model;

import com.talnorio.myrollshared.data.MediaItem;

public class PicasaFolderFragmentStruct extends FolderFragmentStructBase {

    public MediaItem lastItem;

    public PicasaFolderFragmentStruct(MediaItem item) {
        this.lastItem = item;
    }
}
