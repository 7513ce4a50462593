package com.talnorio.screens.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The moment's photos in ChooseSharePhotosFragment's grid; a tap selects or deselects a photo.
 * Nothing is selected at first. The selection keeps the order in which photos were picked.
 */
public class ChooseSharePhotosAdapter extends RecyclerView.Adapter<ChooseSharePhotosAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        MediaItemView vImage;
        View vCheck;

        ViewHolder(View itemView) {
            super(itemView);
            vImage = (MediaItemView) itemView.findViewById(R.id.share_photo_image);
            vCheck = itemView.findViewById(R.id.share_photo_check);
        }
    }

    private final LayoutInflater mInflater;
    private final List<MediaItem> mItems;
    private final List<MediaItem> mSelectedItems = new ArrayList<>();

    public ChooseSharePhotosAdapter(Context context, List<MediaItem> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.share_photos_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MediaItem item = mItems.get(position);
        AndroidImagesUtils.getBitmapForItem(holder.vImage, item);
        holder.vCheck.setVisibility(mSelectedItems.contains(item) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                MediaItem clicked = mItems.get(adapterPosition);
                if (!mSelectedItems.remove(clicked)) {
                    mSelectedItems.add(clicked);
                }
                notifyItemChanged(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<MediaItem> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Selects the items with the given ids (saved by the fragment); null leaves nothing selected.
     */
    public void restoreSelectedPhotos(long[] ids) {
        mSelectedItems.clear();
        if (ids != null) {
            for (long id : ids) {
                for (MediaItem item : mItems) {
                    if (item.getId() != null && item.getId() == id) {
                        mSelectedItems.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
