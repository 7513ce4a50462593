/*
 * Holds the moment's photos in items and the picked ones in selected, and draws them in a grid
 * where each cell's check mark shows whether it is picked. setTalnorio only stores the moment;
 * talnorioItemsChanged reloads the photos and picks them all, and onCreateView calls it itself
 * when the moment arrived first. Title and location changes are ignored because only photos are
 * shown.
 */
package com.talnorio.screens.sharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.talnorio.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Preview for WhatsApp: the moment's photos, all picked at first; a tap picks or drops one. The
 * picked photos are what WhatsappSharingActivity sends.
 */
public class WhatsappPreviewFragment extends PreviewFragment {
    private Moment talnorio;
    /**
     * Takes the moment's photo list as returned, not a copy.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * Order here is tap order; getSelected ignores it.
     */
    private Set<MediaItem> selected = new LinkedHashSet<MediaItem>();
    private PhotosAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sharing_preview_whatsapp, container, false);
        root.findViewById(R.id.sharing_edit_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editPhotos();
            }
        });
        GridView grid = (GridView) root.findViewById(R.id.sharing_whatsapp_photos);
        adapter = new PhotosAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem item = items.get(position);
                // remove returns false when the photo was not picked, so one tap toggles it.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // A moment set before the view exists is loaded here; a moment set later waits for a
        // talnorioItemsChanged call.
        if (talnorio != null) {
            talnorioItemsChanged();
        }
        return root;
    }

    @Override
    public void setTalnorio(Moment f) {
        talnorio = f;
    }

    @Override
    public void titleChanged() {/*no need*/}

    @Override
    public void locationChanged() {/*no need*/}

    @Override
    public void talnorioItemsChanged() {
        items = talnorio.getPhotos();
        // Reloading picks every photo again, dropping the user's choices.
        selected.clear();
        selected.addAll(items);
        // adapter is null until onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The picked photos, in the moment's order. */
    public List<MediaItem> getSelected() {
        List<MediaItem> picked = new ArrayList<MediaItem>();
        // Walking items keeps the moment's order: with A, B, C, dropping and re-picking B leaves
        // selected as A, C, B, yet this returns A, B, C.
        for (MediaItem item : items) {
            if (selected.contains(item)) {
                picked.add(item);
            }
        }
        return picked;
    }

    private class PhotosAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MediaItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id; the adapter keeps no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so everything below is reset for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharing_preview_whatsapp_cell, parent, false);
            }
            MediaItem item = getItem(position);
            MediaItemView img = (MediaItemView) convertView.findViewById(R.id.sharing_whatsapp_img);
            // Skips reloading the image when the recycled view already holds this same item
            // object, as happens when a tap refreshes the grid.
            if (img.getItem() != item) {
                AndroidImagesUtils.getBitmapForItem(img, item);
            }
            // INVISIBLE rather than GONE keeps the mark's space, so cells keep their size.
            convertView.findViewById(R.id.sharing_whatsapp_check).setVisibility(selected.contains(item) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
