/*
 * At construction, takes a snapshot of the newest photo and the photo count that pass a classifier
 * threshold. Both are limited to the folder ids that DaoHelper.getLocalNotHiddenFolderIds returns.
 * Both DaoHelper queries use the same id set, and neither value is refreshed afterwards.
 */
package com.talnorio.screens.folders.model;

import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.MediaItem;

import java.util.HashSet;

public class AllBestPhotos extends FolderFragmentStructBase {
    public MediaItem lastPhoto;
    public int count;

    public AllBestPhotos(ClassifierThreshold threshold) {
        HashSet<Long> ids = DaoHelper.getLocalNotHiddenFolderIds();
        lastPhoto = DaoHelper.getLastBestPhoto(threshold, ids);
        count = DaoHelper.getBestPhotoCount(threshold, ids);
    }

    public int getCount() {
        return count;
    }

    public MediaItem getLastItem() {
        return lastPhoto;
    }
}
