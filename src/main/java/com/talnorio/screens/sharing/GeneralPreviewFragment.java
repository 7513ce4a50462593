/*
 * Shows a generic sharing preview: one cover image plus up to four thumbnails sampled evenly from
 * the moment's remaining photos. It reacts only to photo changes; title and location changes leave
 * it unchanged.
 */
package com.talnorio.screens.sharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.util.List;

public class GeneralPreviewFragment extends PreviewFragment{
    private MediaItemView[] imgs;
    private MediaItemView cover;
    private Moment talnorio;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sharing_preview_general, container, false);
        root.findViewById(R.id.sharing_edit_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editPhotos();
            }
        });
        imgs = new MediaItemView[4];
        imgs[0] = (MediaItemView) root.findViewById(R.id.sharing_general_img1);
        imgs[1] = (MediaItemView) root.findViewById(R.id.sharing_general_img2);
        imgs[2] = (MediaItemView) root.findViewById(R.id.sharing_general_img3);
        imgs[3] = (MediaItemView) root.findViewById(R.id.sharing_general_img4);
        cover = (MediaItemView) root.findViewById(R.id.sharing_general_cover);
        // Draws right away only if the moment was set before the views existed.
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
        MediaItem cv = talnorio.getNonEmptyCoverItem();
        loadItem(cover,cv);
        List<MediaItem> items = talnorio.getPhotos();
        // Drops the cover from the list so it is not shown twice. Sampling then uses what is left:
        // 9 photos and 4 slots give indexes 0, 2, 4 and 6.
        items.remove(cv);
        int count = Math.min(imgs.length, items.size());
        for (int i = 0; i < count; i++) {
            MediaItemView img = imgs[i];
            MediaItem item = items.get(i * items.size() / count);
            img.setVisibility(View.VISIBLE);
            loadItem(img, item);
        }
        // Hides unused slots, so with fewer than four photos the rest are gone.
        for (int i = count; i < imgs.length; i++) {
            imgs[i].setVisibility(View.GONE);
        }
    }


    /**
     * Protected so a subclass can change how each slot is filled.
     */
    protected void loadItem(MediaItemView img, MediaItem item) {
        AndroidImagesUtils.getBitmapForItem(img, item);
    }
}
