/*
 * Runs the contextual action bar shown while photos are picked in the selection gallery.
 * onCreateActionMode inflates the gallery action menu and keeps the mode. The share action asks
 * the PhotoAdapter for its selected items and passes a non-empty set to the activity's shareItems.
 * onDestroyActionMode clears the adapter's selection, redraws it and tells the activity that
 * selection mode has ended. getMode returns the live mode, or null once it has been destroyed.
 */
package com.talnorio.screens.selection;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;

import java.util.Set;

public class GalleryModeCallback implements android.support.v7.view.ActionMode.Callback {
      private SelectionActivity activity;
      private ActionMode mode;
      private GalleryGridFragment.PhotoAdapter photoAdapter;

      public GalleryModeCallback(SelectionActivity activity, GalleryGridFragment.PhotoAdapter photoAdapter) {
          this.activity = activity;
          this.photoAdapter = photoAdapter;
      }

      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          this.mode = mode;
          MenuInflater inflater = activity.getMenuInflater();
          inflater.inflate(R.menu.selection_gallery_contextual_actions, menu);
          return true;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
          // Returning false tells the framework the menu was not changed.
          return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          switch (item.getItemId()) {
              case R.id.cab_action_share:
                  // The selection arrives through a callback; an empty set or a cancellation
                  // shares nothing.
                  photoAdapter.getSelectedItems(new SelectedItemsListener() {
                      @Override
                      public void selectedItems(final Set<MediaItem> mediaItems) {
                          if(mediaItems.size() > 0) {
                              activity.shareItems(mediaItems);
                          }
                      }

                      @Override
                      public void canceledItemsSelection() {
                      }
                  });
                  return true;
                  // Every other item is reported as handled as well.
                  default:
                      return true;
          }
      }

      @Override
      public void onDestroyActionMode(ActionMode actionMode) {
          photoAdapter.clearSelection();
          // Redraws all rows so the cleared selection marks disappear.
          photoAdapter.notifyDataSetChanged();
          activity.endSelectionMode();
          mode = null;
      }

      public ActionMode getMode() {
          return mode;
      }

}
