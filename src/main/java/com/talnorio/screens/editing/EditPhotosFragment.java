/*
 * Shows every non-deleted item of the moment's folder in a grid and lets the user toggle which
 * belong to the moment. Three lists are kept in step: selectedItems, plus photos and videos split
 * by type code, and the host reads them back when applying. Buttons and selection changes are
 * forwarded to the host through AddPhotosFragmentListener, obtained in onAttach, and the first
 * photo selected after none is also posted as a CoverChangedEvent. setTalnorio needs onCreateView
 * to have run first, because it fills the adapter and grid created there.
 */
package com.talnorio.screens.editing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.talnorio.events.CoverChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.views.itemview.EditMediaItemView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EditPhotosFragment extends Fragment {

    private GridView grid;

    private Moment talnorio;

    private EditAddPhotoAdapter adapter;

    /**
     * Replaced wholesale by setTalnorioItems; the grid's adapter reads it on each bind to draw the
     * selection marks.
     */
    private List<MediaItem> selectedItems = new LinkedList<MediaItem>();

    /**
     * Replaced by the moment's own photo and video lists in setTalnorio, then kept in step on
     * every toggle.
     */
    private List<MediaItem> photos = new LinkedList<MediaItem>();
    private List<MediaItem> videos = new LinkedList<MediaItem>();

    private View coverButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(getLayout(), container, false);

        grid = (GridView) v.findViewById(R.id.edit_add_photo_grid);

        View doneButton = v.findViewById(R.id.add_photo_done);
        View cancelButton = v.findViewById(R.id.add_photo_cancel);

        coverButton = v.findViewById(R.id.add_photo_change_cover);

        // Each button is looked up by id and may be absent from the layout that getLayout returns,
        // so each listener is attached only if its view exists.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.cancel();
                }
            });
        }


        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Done needs at least 3 selected photos, and videos don't count; 2 photos with
                    // 5 videos shows the error dialog instead of applying.
                    if (photos.size() < 3) {
                        showErrorDialog();
                    } else {
                        listener.done();
                    }
                }
            });
        }

        if (coverButton != null) {
            coverButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.editCover();
                }
            });
        }

        adapter = new EditAddPhotoAdapter(getActivity());

        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tile flips its own state first, and the new state decides whether the item
                // joins or leaves the lists.
                EditMediaItemView editMediaItem = (EditMediaItemView) view;
                editMediaItem.toggleSelect();
                MediaItem item = editMediaItem.getItem();

                if (editMediaItem.isSelected()) {
                    selectedItems.add(item);

                    // Type 1 goes to photos; every other type goes to videos.
                    if (item.getType().intValue() == 1) {
                        photos.add(item);
                    } else {
                        videos.add(item);
                    }

                    // Only the step from zero photos to one enables the cover button and posts the
                    // item as the new cover; later photo picks leave the cover alone.
                    if (coverButton != null && item.getType().intValue() == 1 && photos.size() == 1) {
                        coverButton.setEnabled(true);
                        EventBus.getDefault().post(new CoverChangedEvent(item));

                    }

                } else {
                    selectedItems.remove(item);
                    if (item.getType().intValue() == 1) {
                        photos.remove(item);
                    } else {
                        videos.remove(item);
                    }
                    if (coverButton != null && photos.size() == 0) {
                        coverButton.setEnabled(false);
                    }

                    // The host hears only of removals, so it can replace the cover if the removed
                    // item was being shown.
                    listener.itemRemoved(item);
                }
            }

        });

        return v;
    }

    /**
     * Kept public and separate so a subclass can supply another layout with the same view ids.
     */
    public int getLayout() {
        return R.layout.edit_moment_photos;
    }

    private List<MediaItem> assets;

    /**
     * The list is copied before its items are added to the adapter; getFirstItemOffset searches
     * this copy by position.
     */
    public void setAssets(List<MediaItem> assets) {
        this.assets = new ArrayList<MediaItem>(assets);

        for (MediaItem item : this.assets) {
            adapter.add(item);
        }


        adapter.notifyDataSetChanged();
    }

    public void setTalnorio(Moment f) {
        this.talnorio = f;

        // Assets are loaded before the selection so the scroll position in setTalnorioItems can be
        // found in them.
        this.setAssets(f.getFolder().getNotDeletedMediaItemList());

        photos = talnorio.getPhotos();
        videos = talnorio.getVideos();

        setTalnorioItems(talnorio.getAllItems());
    }

    @SuppressLint("NewApi")
	protected void setTalnorioItems(List<MediaItem> items) {
        this.selectedItems = items;

        // getNumColumns needs Honeycomb or later, so older devices assume 4 columns.
        int columns = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            columns = grid.getNumColumns();
        }

        int firstItemOffset = getFirstItemOffset();
        // Scrolls only when the first selected item lies past the first row; with offset 10 and 4
        // columns the selection jumps to 14, while an offset of 4, or -1 for an item not among the
        // assets, leaves the grid where it is.
        if (getFirstItemOffset() > columns) {
            grid.setSelection(firstItemOffset + columns);
        }
    }

    private int getFirstItemOffset() {
        if (selectedItems.size() > 0 ) {
            return assets.indexOf(selectedItems.get(0));
        } else {
            return 0;
        }
    }

    private AddPhotosFragmentListener listener;

    public GridView getGridView() {
        return grid;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            listener = (AddPhotosFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EditHeaderFragmentListener");
        }
    }

    public interface AddPhotosFragmentListener {
        public void done();
        public void cancel();
        public void editCover();

        public void itemRemoved(MediaItem item);
    }

    protected void showErrorDialog() {
        MessageDialog f  = new MessageDialog();
        f.setMsg(getResources().getString(R.string.too_few_photos_alert));
        f.setTitle(getResources().getString(R.string.too_few_photos_title));
        f.show(getActivity().getSupportFragmentManager(), "too_few_photos_alert");
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public List<MediaItem> getPhotos() {
        return photos;
    }

    public List<MediaItem> getVideos() {
        return videos;
    }

    /**
     * Relies on the layout holding the change-cover button, since coverButton is used without a
     * null check here.
     */
    public void removeEditCoverButton() {
        coverButton.setVisibility(View.GONE);
    }

    protected class EditAddPhotoAdapter extends ArrayAdapter<MediaItem> {

        public EditAddPhotoAdapter(Context context) {
            // No layout resource is passed because getView builds every tile itself.
            super(context, -1);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MediaItem item = getItem(position);
            EditMediaItemView view;
            if (convertView == null) {
                Drawable selected = getResources().getDrawable(R.drawable.edit_selected);
                Drawable unselected = getResources().getDrawable(R.drawable.edit_unselected);
                view = new EditMediaItemView(getContext(), selected, unselected);
                view.setProp(1.f);

            } else {
                view = (EditMediaItemView) convertView;
                // A recycled tile has its old image cleared so the previous item doesn't show
                // while the new bitmap loads.
                view.clearImage();

            }

            // The selection mark is recomputed from selectedItems on every bind, so recycled tiles
            // never keep a stale state.
            view.setIsSelected(selectedItems.contains(item));
            AndroidImagesUtils.getBitmapForItem(view, item);

            return view;

        }

    }
}
