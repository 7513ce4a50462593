package com.talnorio.views.moments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.views.itemview.AbstractMediaItemView;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * The widget to display a single Moment's title, details and thumbnails.
 */
public class MomentsListWidget extends RelativeLayout {

    protected static final String TAG = "talnorio_moment_widget";

    // The moment object to be displayed
    private Moment moment;

    // A list of thumbnail views to be displayed
    private LinkedList<MediaItemView> thumbnails;

    // A callback used when the widget or its actions are clicked
    private MomentsWidgetListener listener;

    // The task of loading the items of the displayed moment
    private ItemsLoaderTask loadingTask;

    private View locationIcon;

    private TextView location;

    private TextView photos;

    private TextView title;

    private TextView video;

    private MenuItem favoriteItem;

    private MenuItem hideItem;

    private ImageView favView;

    private AppCompatImageView overflow;

    public MomentsListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Thumbnails are collected in id order 1 to 6, skipping any id the layout lacks. getItems
        // takes the first one as its default slot, so at least one must exist.
        thumbnails = new LinkedList<>();

        MediaItemView thumbnail = (MediaItemView) findViewById(R.id.momnets_thumb_1);
        if (thumbnail != null) {
            thumbnails.add(thumbnail);
        }

        thumbnail = (MediaItemView) findViewById(R.id.momnets_thumb_2);
        if (thumbnail != null) {
            thumbnails.add(thumbnail);
        }

        thumbnail = (MediaItemView) findViewById(R.id.momnets_thumb_3);
        if (thumbnail != null) {
            thumbnails.add(thumbnail);
        }

        thumbnail = (MediaItemView) findViewById(R.id.momnets_thumb_4);
        if (thumbnail != null) {
            thumbnails.add(thumbnail);
        }

        thumbnail = (MediaItemView) findViewById(R.id.momnets_thumb_5);
        if (thumbnail != null) {
            thumbnails.add(thumbnail);
        }

        thumbnail = (MediaItemView) findViewById(R.id.momnets_thumb_6);
        if (thumbnail != null) {
            thumbnails.add(thumbnail);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg) {
                selected();
            }
        });

        title = (TextView) findViewById(R.id.widget_title);
        location = (TextView) findViewById(R.id.widget_location);
        locationIcon = findViewById(R.id.widget_location_icon);
        photos = (TextView) findViewById(R.id.widget_photo_counter);
        video = (TextView) findViewById(R.id.widget_video_counter);
        Toolbar action = (Toolbar) findViewById(R.id.moment_widget_action_btn);
        action.inflateMenu(R.menu.menu_moment_card);
        // Scans the toolbar's ActionMenuView for the overflow button so it can be tinted. If
        // several image children match, each is tinted and the last one is kept in overflow.
        for (int i = 0; i < action.getChildCount(); i++) {
            View v = action.getChildAt(i);
            if (v instanceof ActionMenuView) {
                ActionMenuView amv = (ActionMenuView) v;
                for (int j = 0; j < amv.getChildCount(); j++) {
                    View child = amv.getChildAt(j);
                    if (child instanceof AppCompatImageView) {
                        overflow = (AppCompatImageView) child;
                        fixOverflowColor();
                    }
                }
            }
        }
        favoriteItem = action.getMenu().findItem(R.id.moment_action_favorite);
        hideItem = action.getMenu().findItem(R.id.moment_action_hide);
        action.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.moment_action_edit:
                        edit();
                        return true;
                    case R.id.moment_action_share:
                        share();
                        return true;
                    case R.id.moment_action_favorite:
                        favorite();
                        return true;
                    case R.id.moment_action_hide:
                        if (listener != null) {
                            listener.onHide(MomentsListWidget.this);
                        }
                        return true;
                    // Unknown menu ids are still reported as handled.
                    default:
                        return true;
                }
            }
        });
        // Added last so the favorite badge is drawn above the other children, pinned to the right
        // edge.
        favView = new ImageView(getContext());
        favView.setImageResource(R.drawable.moments_favorite_blue);
        LayoutParams favParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        favParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        favView.setLayoutParams(favParams);
        addView(favView);
    }

    private void fixOverflowColor() {
        overflow.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_grey_600));
    }

    public void favorite() {
        // The flag is flipped first, so the branches below test the new state.
        moment.setIsFavorite(!(moment.getIsFavorite()));
        ObjectAnimator anim = null;
        // Unfavoriting fades the badge from its current alpha to 0. Only when the fade ends does
        // setFavorite hide it. Alpha is then reset to 1 so a later favorite starts from a known
        // value.
        if (!moment.getIsFavorite()) {
            anim = ObjectAnimator.ofFloat(favView, "alpha", 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setFavorite();
                    ViewHelper.setAlpha(favView, 1);
                }
            });
            AnalyticsUtils.trackEventWithKISS("unfavorited a moment");
        } else {
            // Favoriting makes the badge visible at alpha 0 and then fades it in to 1 over 500 ms.
            ViewHelper.setAlpha(favView, 0);
            setFavorite();
            anim = ObjectAnimator.ofFloat(favView, "alpha", 1);
            AnalyticsUtils.trackEventWithKISS("favorited a moment");
        }
        anim.setDuration(500);
        anim.start();

        // The listener is told at once, without waiting for the animation to end.
        if (listener != null) {
            listener.onFavorite(this);
        }
    }

    /**
     * Depth-first search that returns the view itself if it is an ImageView, else the first
     * ImageView among its descendants, else null.
     */
    private ImageView findImageViewInView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                ImageView possibleImageView = findImageViewInView(child);
                if (possibleImageView != null) {
                    return possibleImageView;
                }
            }
        }

        return null;
    }

    /**
     * Sets the widget's current talnorio to display
     * 
     * @param talnorio - The talnorio to display
     */
    public void setTalnorio(Moment talnorio) {
        moment = talnorio;

        // Set the talnorio's title
        setTitle();

        // Clears the text when there is no location, so text from a previously shown moment does
        // not remain.
        if (talnorio.hasLocation()) {
            location.setText(talnorio.getLocation());
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            location.setText("");
            locationIcon.setVisibility(View.GONE);
        }

        // Counts are turned into strings first, because setText with a plain int would be read as
        // a string resource id.
        photos.setText("" + talnorio.getPhotosCount());
        video.setText("" + talnorio.getVideosCount());

        setFavorite();
        setHidden();
        // Applied again on every bind so the overflow button keeps the grey tint.
        fixOverflowColor();
    }

    protected void setFavorite() {
        if (moment.getIsFavorite()) {
            favoriteItem.setTitle(R.string.unfavorite_menu_item_label);
            favView.setVisibility(View.VISIBLE);
        } else {
            favoriteItem.setTitle(R.string.favorite_menu_item_label);
            favView.setVisibility(View.INVISIBLE);
        }
    }

    public void setHidden() {
        if (moment.getIsHidden()) {
            hideItem.setTitle(R.string.unhide_menu_item_label);
        } else {
            hideItem.setTitle(R.string.hide_menu_item_label);
        }
    }

    protected void setTitle() {
        title.setText(moment.getNonEmptyTitle(true));
    }

    /**
     * 
     * @return The moment this widget is displaying
     */
    public Moment getMoment() {
        return moment;
    }

    /**
     * Sets the callback to respond to user interaction
     * 
     * @param listener - The callback to respond when interaction occurred
     */
    public void setListener(MomentsWidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Starts loading of the widget's items.
     */
    public void loadItems() {
        // Any earlier task is cancelled first, so a load for a previous moment cannot fill these
        // thumbnails after a new one is set.
        cancelLoadingItems();

        loadingTask = new ItemsLoaderTask(this);

        // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets several
        // widgets load in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadingTask.execute();
        }
    }

    /**
     * If needed cancel the loading of the widget's items.
     */
    public void cancelLoadingItems() {
        if (loadingTask != null) {
            // With cancel(true) the worker thread may be interrupted, and AsyncTask does not call
            // onPostExecute for a cancelled task.
            loadingTask.cancel(true);
            loadingTask = null;
        }
    }

    /**
     * Gets a list of the widget's item thumbnails views. Making sure that each item will fit into a
     * view of the correct orientation
     * 
     * @return The thumbnail views with the display items.
     */
    private List<MediaItemView> getItems() {
        // Up to one photo is asked for per thumbnail view. The first photo always goes into the
        // first view whatever its orientation. Each remaining photo takes the first free view that
        // fits its orientation. Used views are removed, so no view gets two items.
        List<MediaItem> media = moment.getBestPhotos(thumbnails.size());

        List<MediaItemView> items = new LinkedList<MediaItemView>();
        LinkedList<MediaItemView> tempThumbnails = new LinkedList<MediaItemView>(thumbnails);
        MediaItemView defaultView = tempThumbnails.remove(0);

        // With no media, an empty list is returned and no view is given an item.
        if (media.size() > 0) {
            defaultView.setItem(media.get(0));
            items.add(defaultView);
            media.remove(0);
        }
        for (MediaItem item : media) {
            MediaItemView view = getThumbnailForItem(item, tempThumbnails);
            view.setItem(item);
            items.add(view);
            tempThumbnails.remove(view);
        }

        return items;
    }

    /**
     * Searches of an available thumbnail view where the media item might fit into
     * 
     * @param item - The item to display in the thumbnail view
     * @param thumbnails - A list of available thumbnails to choose from
     * @return The first suitable thumbnail view for the input item
     */
    private MediaItemView getThumbnailForItem(MediaItem item, LinkedList<MediaItemView> thumbnails) {
        boolean itemHorizontal = item.isHorizontal();

        for (MediaItemView thumbnail : thumbnails) {
            // A view that is not VERTICAL accepts horizontal items, and one that is not HORIZONTAL
            // accepts vertical items. A view with neither orientation accepts both. For example, a
            // horizontal item skips VERTICAL views and takes the first other one.
            if (!thumbnail.getOrientation().equals(AbstractMediaItemView.Orientation.VERTICAL) && itemHorizontal) {
                return thumbnail;
            } else if (!thumbnail.getOrientation().equals(AbstractMediaItemView.Orientation.HORIZONTAL) && !itemHorizontal) {
                return thumbnail;
            }
        }

        // Falls back to the first free view when no orientation matches. This throws if no views
        // are left.
        return thumbnails.get(0);
    }

    /**
     * 
     * @return List of this widget thumbnail views
     */
    public LinkedList<MediaItemView> getThumbnailsViews() {
        return thumbnails;
    }

    /**
     * Notifies the listener that the edit action was chosen.
     */
    public void edit() {
        if (listener != null) {
            listener.onEdit(this);
        }
    }

    /**
     * Notifies the listener that the share action was chosen.
     */
    public void share() {
        if (listener != null) {
            listener.onShare(this);
        }
    }

    /**
     * Calls click event handler.
     */
    public void selected() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Task to pick the widget's items in the background and then load their bitmaps
     */
    private class ItemsLoaderTask extends AsyncTask<Void, Void, List<MediaItemView>> {

        private final MomentsListWidget view;

        public ItemsLoaderTask(MomentsListWidget view) {
            this.view = view;
        }

        @Override
        protected List<MediaItemView> doInBackground(Void... arg0) {
            // Items are picked and assigned to views on the main thread in onPostExecute, which is
            // not called for a cancelled task, so shared thumbnail views are only touched there.
            return null;
        }

        @Override
        protected void onPostExecute(List<MediaItemView> views) {
            views = view.getItems();
            for (MediaItemView view : views) {
                // Cancellation is checked again per view before each bitmap request starts.
                if (view != null && !isCancelled()) {
                    AndroidImagesUtils.getBitmapForItem(view, view.getItem());
                }
            }
        }
    }

    public View getView() {
        return this;
    }
}
