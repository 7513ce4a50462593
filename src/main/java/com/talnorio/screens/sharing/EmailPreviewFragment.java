/*
 * Shows an email-sharing preview of a moment: one cover image drawn into two cover slots, plus up
 * to four phone and five laptop thumbnails sampled evenly from the moment's other photos. The
 * moment arrives through setTalnorio. It is drawn only once the views exist, either at the end of
 * onCreateView or when the host later calls talnorioItemsChanged. Title and location edits do not
 * change this preview.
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

public class EmailPreviewFragment extends PreviewFragment {
    /**
     * Thumbnail slots in layout order; the array lengths (4 and 5) cap how many photos each mock
     * screen shows.
     */
    private MediaItemView[] phone;
    private MediaItemView[] laptop;
    private MediaItemView[] covers;
    private Moment talnorio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sharing_preview_email, container, false);
        root.findViewById(R.id.sharing_edit_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editPhotos();
            }
        });
        laptop = new MediaItemView[5];
        laptop[0] = (MediaItemView) root.findViewById(R.id.sharing_laptop_img1);
        laptop[1] = (MediaItemView) root.findViewById(R.id.sharing_laptop_img2);
        laptop[2] = (MediaItemView) root.findViewById(R.id.sharing_laptop_img3);
        laptop[3] = (MediaItemView) root.findViewById(R.id.sharing_laptop_img4);
        laptop[4] = (MediaItemView) root.findViewById(R.id.sharing_laptop_img5);
        phone = new MediaItemView[4];
        phone[0] = (MediaItemView) root.findViewById(R.id.sharing_phone_img1);
        phone[1] = (MediaItemView) root.findViewById(R.id.sharing_phone_img2);
        phone[2] = (MediaItemView) root.findViewById(R.id.sharing_phone_img3);
        phone[3] = (MediaItemView) root.findViewById(R.id.sharing_phone_img4);
        covers = new MediaItemView[2];
        covers[0] = (MediaItemView) root.findViewById(R.id.sharing_laptop_cover);
        covers[1] = (MediaItemView) root.findViewById(R.id.sharing_phone_cover);
        // Draws now only if a moment was set before the view was inflated; otherwise it waits for
        // a later talnorioItemsChanged call, which needs these arrays to be filled first.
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
        // Both cover slots show the same item.
        MediaItem cover = talnorio.getNonEmptyCoverItem();
        loadItem(covers[0], cover);
        loadItem(covers[1], cover);
        List<MediaItem> items = talnorio.getPhotos();
        // Removes the cover from the photo list so it does not repeat among the thumbnails; this
        // acts on whatever list getPhotos returns.
        items.remove(cover);
        int count = Math.min(phone.length, items.size());
        for (int i = 0; i < count; i++) {
            MediaItemView img = phone[i];
            // Samples evenly across the list: 10 photos and 4 slots give indexes 0, 2, 5 and 7,
            // while 3 photos are each shown in order. With no photos the count is 0 and every slot
            // is hidden.
            MediaItem item = items.get(i * items.size() / count);
            img.setVisibility(View.VISIBLE);
            loadItem(img, item);
        }
        // Hides slots beyond the photo count so they do not keep images from an earlier call.
        for (int i = count; i < phone.length; i++) {
            phone[i].setVisibility(View.GONE);
        }

        // Same sampling for the laptop: 10 photos and 5 slots give indexes 0, 2, 4, 6 and 8.
        count = Math.min(laptop.length, items.size());
        for (int i = 0; i < count; i++) {
            MediaItemView img = laptop[i];
            MediaItem item = items.get(i * items.size() / count);
            img.setVisibility(View.VISIBLE);
            loadItem(img, item);
        }
        for (int i = count; i < laptop.length; i++) {
            laptop[i].setVisibility(View.GONE);
        }

    }

    protected void loadItem(MediaItemView img, MediaItem item) {
        AndroidImagesUtils.getBitmapForItem(img, item);
    }
}
