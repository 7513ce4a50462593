/*
 * Shows the full screen's items as swipeable pages. Each page is built on demand from the shared
 * item list, and its tap goes back to the owning fragment: a video opens, and any other item
 * toggles through onPageTapped. Pages are tracked in a position-to-view map that instantiateItem
 * fills and destroyItem empties, so getItemPosition can tell live pages from stale ones. After the
 * list shrinks, removeView rebuilds every page from scratch.
 */
package com.talnorio.myrollshared.screens.fullscreen;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages over the full screen's item list, one item a page: a photo fitted to the screen, or a
 * video's frame that opens the video player when tapped. Each live position maps to its view so
 * that getItemPosition can answer.
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Holds only the pages the pager currently has alive; getItemPosition and removeView depend on
     * it matching the pager's children.
     */
    private final Map<Integer, View> views = new HashMap<Integer, View>();
    private final List<MediaItem> items;
    private final FullScreenFragment fragment;

    public ImagePagerAdapter(FullScreenFragment fragment, List<MediaItem> items) {
        this.fragment = fragment;
        // The list is kept by reference, so getCount and instantiateItem see the fragment's
        // removals directly.
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps the map to live pages only, so a destroyed view later gets
        // POSITION_NONE.
        views.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MediaItem item = items.get(position);
        MediaItemView page = new MediaItemView(container.getContext());
        // FIT_CENTER keeps the whole picture on screen with its aspect ratio, letterboxing as
        // needed.
        page.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        AndroidImagesUtils.getBitmapForItem(page, item, ThumbnailSize.Normal);
        // type 2 is a video: a tap plays it; a tap on a photo shows or hides the metadata.
        if (item.getType() != null && item.getType() == 2) {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openVideo(item);
                }
            });
        } else {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPageTapped();
                }
            });
        }
        container.addView(page, 0);
        // Registered under its position so getItemPosition can report the same index back to the
        // pager.
        views.put(position, page);
        return page;
    }

    /**
     * Views still tracked keep their position; any other view gets POSITION_NONE and is destroyed
     * on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        for (Map.Entry<Integer, View> entry : views.entrySet()) {
            // Compares against the value, so the lookup walks every tracked page; the pager keeps
            // only a few alive, so the map stays small.
            if (object.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object instantiateItem returns.
        return view == object;
    }

    /**
     * After an item left the list: detaching and reattaching the adapter makes the pager build
     * every page again from the list; the same position is returned.
     */
    public int removeView(ViewPager pager, final int position) {
        // Detaching first makes the pager let go of its current pages before the map is cleared.
        pager.setAdapter(null);
        views.clear();
        notifyDataSetChanged();
        // Reattaching makes the pager ask getCount and instantiateItem again, so pages after the
        // removed item shift down by one.
        pager.setAdapter(this);
        return position;
    }
}
