/*
 * Shows a list of media items full screen. onCreate works out the source and, through setItems,
 * the item list and the first item. The subclass inflates its layout, assigns the pager, thumbnail
 * strip, metadata and animation views, and calls initContentView and initThumbnailsView; after
 * that, paging and thumbnail taps keep item and both views in step. hideHandler, delayedHide and
 * onPageTapped show the metadata and action bar on a tap and hide them after HIDE_DELAY.
 * runEnterAnimation grows the tapped thumbnail into place before the pager appears.
 */
package com.talnorio.myrollshared.screens.fullscreen;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.URIMediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/**
 * Full screen pager over a list of items with a strip of thumbnails below it. Without a list of
 * its own from the subclass, the list comes from the intent: the items given (ITEMS_SELECTED), the
 * not deleted items of the folders given (FOLDERS_SELECTED, newest first), or, for an image or
 * video another app opens (ACTION_VIEW), the items of its folder when the library knows it, else
 * that one item. ITEM_SELECTED names the item shown first.
 */
public abstract class FullScreenFragment extends Fragment {

    /** Where the full screen was opened from. */
    public enum FullscreenSource {
        GALLERY, PLAYER, NOTIFICATION_BEST_PHOTOS, SCREEN_SAVER, STICKY_NOTIFICATION_EXP,
        STICKY_NOTIFICATION_MIN, EXTERNAL
    }

    /**
     * Milliseconds the metadata stays up after it is shown or touched.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Length of the enter animation in milliseconds.
     */
    private static final int ENTER_DURATION = 300;

    /**
     * getCurrentItem and onPageSelected index this list by page, so it should hold the same items,
     * in the same order, as the list handed to initContentView.
     */
    protected List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * The item on screen: chosen by setItems, then moved by onPageSelected.
     */
    protected MediaItem item;
    protected FullscreenSource source;
    /**
     * The view fields stay null until the subclass assigns them, and most uses check for null
     * first.
     */
    public ViewPager contentView;
    protected HListView thunbmails;
    protected View metadataView;
    protected MediaItemView animationImage;
    protected boolean isMetaDataShown;

    /**
     * Runs on the main thread, so hideMetadataView may touch views; any message hides, and
     * delayedHide and onDestroy use what 0.
     */
    public final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideMetadataView();
        }
    };

    protected abstract int getLayout();

    /** The activity that plays a video of the pager (the item id in ITEM_SELECTED). */
    protected abstract Class getVideoActivityClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // An explicit source extra takes precedence over the guess below.
        source = (FullscreenSource) intent.getSerializableExtra("fullscreen_source");
        if (source == null) {
            source = Intent.ACTION_VIEW.equals(intent.getAction()) ? FullscreenSource.EXTERNAL : FullscreenSource.GALLERY;
        }
        item = setItems(savedInstanceState);
    }

    /**
     * Fills items from the intent and returns the item to show first.
     */
    protected MediaItem setItems(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        MediaItemDao dao = DBManager.getInstance().getDaoSession().getMediaItemDao();
        Bundle extras = intent.getExtras();
        // -1 means no item was selected.
        long selectedId = extras != null ? extras.getLong("ITEM_SELECTED", -1) : -1;
        items = new ArrayList<MediaItem>();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            URIMediaItem uriItem = new URIMediaItem(intent.getData(), getActivity().getContentResolver());
            // Only a library row with the same path that is not marked deleted counts as known.
            MediaItem known = uriItem.getPath() == null ? null : dao.queryBuilder()
                    .where(MediaItemDao.Properties.Path.eq(uriItem.getPath()), MediaItemDao.Properties.WasDeleted.isNull())
                    .limit(1).unique();
            // An image outside the library, or one with no folder, is shown alone and is always
            // the first item, whatever ITEM_SELECTED said.
            if (known == null || known.getFolderId() == null) {
                items.add(uriItem);
                return uriItem;
            }
            items.addAll(folderItems(dao, java.util.Collections.singleton(known.getFolderId())));
            // The opened file's library id replaces ITEM_SELECTED, so the pager starts on it among
            // its folder's items.
            selectedId = known.getId();
        } else if (extras != null && extras.get("ITEMS_SELECTED") instanceof long[]) {
            // Items keep the order of the id array; ids with no row or with a deleted row are
            // dropped.
            for (long id : extras.getLongArray("ITEMS_SELECTED")) {
                MediaItem mediaItem = dao.load(id);
                if (mediaItem != null && mediaItem.getWasDeleted() == null) {
                    items.add(mediaItem);
                }
            }
        } else if (extras != null && extras.get("FOLDERS_SELECTED") != null) {
            // The extra is cast, unchecked, to a collection of Long folder ids.
            items.addAll(folderItems(dao, (java.util.Collection<Long>) extras.getSerializable("FOLDERS_SELECTED")));
        }
        for (MediaItem mediaItem : items) {
            // The id is checked for null first because unboxing a null Long for the == comparison
            // would throw.
            if (mediaItem.getId() != null && mediaItem.getId() == selectedId) {
                return mediaItem;
            }
        }
        // Fallback when the list came out empty: the selected item is loaded alone, and unlike
        // above, its deleted mark is not checked.
        if (items.isEmpty() && selectedId != -1) {
            MediaItem mediaItem = dao.load(selectedId);
            if (mediaItem != null) {
                items.add(mediaItem);
                return mediaItem;
            }
        }
        // Example: ITEMS_SELECTED 5, 7, 9 with 7 deleted and ITEM_SELECTED 7 gives items 5 and 9.
        // Since 7 is not found and the list is not empty, item 5 comes first; an empty list with
        // no selection gives null.
        return items.isEmpty() ? null : items.get(0);
    }

    private static List<MediaItem> folderItems(MediaItemDao dao, java.util.Collection<Long> folders) {
        // The HashSet drops repeated folder ids before they go into the IN clause.
        return dao.queryBuilder()
                .where(MediaItemDao.Properties.FolderId.in(new HashSet<Long>(folders)), MediaItemDao.Properties.WasDeleted.isNull())
                .orderDesc(MediaItemDao.Properties.Date)
                .list();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (contentView != null) {
            // Keeps the pager's page across recreation under LAST_POSITION.
            outState.putInt("LAST_POSITION", contentView.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending hide so it does not run after the fragment is destroyed.
        hideHandler.removeMessages(0);
        super.onDestroy();
    }

    /** The item on the pager's page; null when the pager is past the end of the list. */
    public MediaItem getCurrentItem() {
        if (contentView == null) {
            // Before the subclass has a pager, this is the item setItems chose.
            return item;
        }
        int position = contentView.getCurrentItem();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    protected void initContentView(List<MediaItem> items, int initialPosition) {
        contentView.setAdapter(new ImagePagerAdapter(this, items));
        // The first page is set before the listener, so onPageSelected answers the user's paging
        // only (the subclass's menu does not exist yet).
        if (initialPosition > 0) {
            contentView.setCurrentItem(initialPosition, false);
        }
        contentView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FullScreenFragment.this.onPageSelected(position);
            }
        });
    }

    /** Keeps the thumbnail strip on the pager's page. */
    protected void onPageSelected(int page) {
        // A page past the end of the list leaves item as it was.
        if (page < items.size()) {
            item = items.get(page);
        }
        if (thunbmails != null) {
            thunbmails.setSelection(page);
        }
    }

    protected void initThumbnailsView(List<MediaItem> items) {
        if (thunbmails == null) {
            return;
        }
        // The strip is built over the list passed in, so its positions match the pager only when
        // both get the same list.
        thunbmails.setAdapter(new ThumbnailsAdapter(items));
        thunbmails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A thumbnail tap pages the pager smoothly to that item, which fires
                // onPageSelected and moves item, and restarts the hide timer.
                contentView.setCurrentItem(position, true);
                delayedHide();
            }
        });
        if (contentView != null) {
            // Matches the strip to the pager when the pager was set up first.
            thunbmails.setSelection(contentView.getCurrentItem());
        }
    }

    /** The item's width and height in pixels, from the library or the file; null when unknown. */
    protected Pair<Integer, Integer> getItemDime(MediaItem mediaItem) {
        // The library's sizes are used when both are known and the width is positive.
        if (mediaItem.getWidth() != null && mediaItem.getHeight() != null && mediaItem.getWidth() > 0) {
            return new Pair<Integer, Integer>(mediaItem.getWidth(), mediaItem.getHeight());
        }
        if (mediaItem.getPath() == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the file's header is read for its size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaItem.getPath(), options);
        // A file that cannot be decoded leaves outWidth at zero or -1, which counts as unknown.
        if (options.outWidth <= 0) {
            return null;
        }
        return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    /** Puts the item's thumbnail on the image that grows from the tapped cell. */
    protected void initAnimationImage(MediaItem mediaItem) {
        if (animationImage == null) {
            return;
        }
        // FIT_CENTER keeps the whole thumbnail at its aspect ratio while it is scaled.
        animationImage.getImageView().setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        AndroidImagesUtils.getBitmapForItem(animationImage, mediaItem, ThumbnailSize.Normal);
        animationImage.setVisibility(View.VISIBLE);
    }

    /**
     * Grows the item's image from the tapped cell's bounds to the whole screen while the black
     * back fades in, then shows the pager in its place.
     */
    protected void runEnterAnimation(MediaItem mediaItem, final View back, Rect startBounds) {
        if (animationImage == null || getView() == null) {
            return;
        }
        Rect finalBounds = new Rect();
        Point offset = new Point();
        // Gets the root view's on-screen rect and its screen origin; subtracting that origin from
        // both rects puts start and end in the root's own coordinates.
        getView().getGlobalVisibleRect(finalBounds, offset);
        Rect start = new Rect(startBounds);
        start.offset(-offset.x, -offset.y);
        finalBounds.offset(-offset.x, -offset.y);
        // A root that is not laid out yet has zero size, so the animation is skipped and the image
        // hidden.
        if (finalBounds.width() == 0 || finalBounds.height() == 0) {
            animationImage.setVisibility(View.GONE);
            return;
        }
        // The larger ratio makes the full-size image start at least as big as the cell in both
        // directions; a 200x200 cell on a 1080x1920 root gives max(0.185, 0.104) = 0.185.
        float scale = Math.max(start.width() / (float) finalBounds.width(), start.height() / (float) finalBounds.height());
        // With the pivot at the top left, scaling grows from the corner whose position x and y
        // animate.
        ViewHelper.setPivotX(animationImage, 0);
        ViewHelper.setPivotY(animationImage, 0);
        if (contentView != null) {
            // The pager stays invisible under the growing image until the animation ends.
            ViewHelper.setAlpha(contentView, 0);
        }
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(animationImage, "x", start.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(animationImage, "y", start.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(animationImage, "scaleX", scale, 1f))
                .with(ObjectAnimator.ofFloat(animationImage, "scaleY", scale, 1f));
        if (back != null) {
            builder.with(ObjectAnimator.ofFloat(back, "alpha", 0f, 1f));
        }
        set.setDuration(ENTER_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (contentView != null) {
                    ViewHelper.setAlpha(contentView, 1);
                }
                // The grown image is hidden once the pager is visible again.
                animationImage.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /** Hides the metadata and the action bar after a while; a new call starts the wait again. */
    public void delayedHide() {
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, HIDE_DELAY);
    }

    public void showMetadataView() {
        isMetaDataShown = true;
        if (metadataView != null) {
            metadataView.setVisibility(View.VISIBLE);
        }
        // The action bar is shown and hidden together with the metadata.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void hideMetadataView() {
        isMetaDataShown = false;
        if (metadataView != null) {
            metadataView.setVisibility(View.GONE);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** A tap on a page shows the metadata for a while, or hides it when shown. */
    void onPageTapped() {
        if (isMetaDataShown) {
            hideMetadataView();
        } else {
            showMetadataView();
            delayedHide();
        }
    }

    void openVideo(MediaItem video) {
        Intent intent = new Intent(getActivity(), getVideoActivityClass());
        intent.putExtra("ITEM_SELECTED", video.getId());
        // A URI item also passes its URI as the intent's data, next to its id.
        if (video instanceof URIMediaItem) {
            intent.setData(((URIMediaItem) video).getUri());
        }
        startActivity(intent);
    }

    private ActionBar getActionBar() {
        // Returns null when the activity is not an AppCompatActivity, and every caller then leaves
        // the action bar alone.
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /** The strip of thumbnails under the pager, over the same list as the pager. */
    public class ThumbnailsAdapter extends BaseAdapter {
        private final List<MediaItem> thumbnails;

        public ThumbnailsAdapter(List<MediaItem> thumbnails) {
            this.thumbnails = thumbnails;
        }

        @Override
        public int getCount() {
            return thumbnails.size();
        }

        @Override
        public MediaItem getItem(int position) {
            return thumbnails.get(position);
        }

        @Override
        public long getItemId(int position) {
            Long id = thumbnails.get(position).getId();
            // URI items may have no id, so their position serves as the row id.
            return id != null ? id : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given; new cells are 64 dp squares, 64 times the
            // screen density in pixels.
            MediaItemView view = (MediaItemView) convertView;
            if (view == null) {
                view = new MediaItemView(parent.getContext());
                int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
                view.setLayoutParams(new HListView.LayoutParams(size, size));
            }
            AndroidImagesUtils.getBitmapForItem(view, getItem(position), ThumbnailSize.Small);
            return view;
        }
    }
}
