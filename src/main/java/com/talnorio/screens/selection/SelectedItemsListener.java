/*
 * Callback pair that reports either a chosen set of media items or a cancelled selection.
 */
package com.talnorio.screens.selection;

import com.talnorio.myrollshared.data.MediaItem;

import java.util.Set;

public interface SelectedItemsListener {
    void selectedItems(Set<MediaItem> items);
    void canceledItemsSelection();
}
