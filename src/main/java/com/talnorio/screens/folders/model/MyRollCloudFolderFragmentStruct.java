/*
 * Adds to the base folder structure a media item looked up once whenever an instance is
 * constructed.
 */
package com.talnorio.screens.folders.model;

import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.MediaItem;

public class MyRollCloudFolderFragmentStruct extends FolderFragmentStructBase {

    public MediaItem lastItem = DaoHelper.getLastBackedUptPhoto(1);

}
