/*
 * Feeds a RecyclerView with moments, keeping three lists built from the same input: hidden
 * moments, visible moments, and the favourites among the visible ones. The currList filter picks
 * which list backs counts, lookups, ids and positions. MomentsWidgetsFactory maps each item to a
 * layout and is reset whenever the lists are rebuilt or emptied. Rows are MomentsListWidget views
 * that get the fragment as listener, load their thumbnails on bind, and cancel pending image work
 * when recycled. The adapter also supplies the date and month text shown beside the scrollbar.
 */
package com.talnorio.screens.selection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.imageloading.ImageLoaderAsyncTask;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.views.ScrollbarsScrollView;
import com.talnorio.views.moments.MomentsListWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class MomentsListAdapter extends RecyclerView.Adapter<MomentsListAdapter.MomentsListAdapterViewHolder> implements ScrollbarsScrollView.SrollbarTextAdapter {
    /**
     * Visible (not hidden) moments; favorites is a subset of this list, while hidden moments are
     * kept apart.
     */
    private LinkedList<Moment> all;

    private LinkedList<Moment> favorites;

    private LinkedList<Moment> hidden;

    private SimpleDateFormat dateFormat;

    /**
     * Taken by add, remove, clear and the filter methods; setItems and the read methods do not
     * take it.
     */
    private final Object mLock = new Object();

    private MomentsListFragment listener;

    private Context context;

    private MomentList currList;

    private MomentsWidgetsFactory factory = new MomentsWidgetsFactory();

    private LayoutInflater inflater;

    public MomentsListAdapter(MomentsListFragment listener, Context context, List<Moment> items) {
        this.listener = listener;
        dateFormat = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setItems(items);
        // The filter must be set here, because getItemCount and getItem switch on currList and
        // throw while it is null.
        removeFilter();
    }

    public void setItems(List<Moment> items) {
        List<Moment> shallowCopy = new LinkedList<>(items);

        favorites = new LinkedList<>();
        hidden = new LinkedList<>();
        all = new LinkedList<>();
        // Example: input [A hidden, B favourite, C] gives hidden [A], all [B, C] and favorites
        // [B]; a hidden favourite goes only to hidden.
        for (Moment moment : shallowCopy) {
            if (moment.getIsHidden()) {
                hidden.add(moment);
            } else {
                all.add(moment);
                if (moment.getIsFavorite()) {
                    favorites.add(moment);
                }
            }
        }
        factory.clear();
    }

    public void add(Moment object) {
        synchronized (mLock) {
            // Sorted the same way as in setItems; the moment is appended at the end and the view
            // is not notified.
            if (object.getIsHidden()) {
                hidden.add(object);
            } else {
                all.add(object);
                if (object.getIsFavorite()) {
                    favorites.add(object);
                }
            }
        }
    }

    @Override
    public MomentsListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the number getItemViewType got from the factory, so the factory turns it
        // back into a layout here.
        MomentsListWidget w = (MomentsListWidget) inflater.inflate(factory.getLayout(viewType), parent, false);
        w.setListener(listener);
        return new MomentsListAdapterViewHolder(w);
    }

    @Override
    public void onBindViewHolder(MomentsListAdapterViewHolder holder, int position) {
        MomentsListWidget moment = ((MomentsListWidget) holder.itemView);
        // Stores the bound position together with the current item count in the session info.
        ProjectApp.getAppSessionInfoManager().setLastMomentScrolledIndex(position, getItemCount());
        moment.setTalnorio(getItem(position));
        moment.loadItems();
    }

    @Override
    public int getItemViewType(int position) {
        Moment moment = getItem(position);
        // The type may depend on the position as well as the moment.
        return factory.getViewType(moment, position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getItemCount() {
        switch (currList) {
                case HIDDEN:
                return hidden.size();

                case FAVORITES:
                return favorites.size();

                default:
                return all.size();
        }
    }

    public void clear() {
        synchronized (mLock) {
            all.clear();
            favorites.clear();
            hidden.clear();
            factory.clear();
        }
        notifyDataSetChanged();
    }

    public void remove(Moment object) {
        synchronized (mLock) {
            // Which list is searched depends on the moment's flags at the time of the call.
            if (object.getIsHidden()) {
                hidden.remove(object);
            } else {
                // Only non-hidden moments have their factory entry dropped.
                factory.removeView(object);
                all.remove(object);
                if (object.getIsFavorite()) {
                    favorites.remove(object);
                }
            }
        }
    }

    @Override
    public String getScrollbarTextForItem(int position) {
        // Positions past the end are clamped to the last item, so position 7 with 5 items reads
        // item 4. With an empty list the position becomes -1 and an empty string is returned.
        if(position >= getItemCount()) {
            position = getItemCount() - 1;
        }
        if (position < 0) {
            return "";
        }
        return getItem(position).getDateStr();
    }

    @Override
    public String getSectionTextForItem(int position) {
        if(position >= getItemCount()) {
            position = getItemCount() - 1;
        }
        if (position < 0) {
            return "";
        }
        // The month text comes from the end date, as a short month name, a comma and a four-digit
        // year; a moment with no end date gives an empty string.
        Date d = getItem(position).getEndDate();
        if (d == null) {
            return "";
        }
        return dateFormat.format(d);
    }

    @Override
    public void onViewRecycled(MomentsListAdapterViewHolder holder) {
        super.onViewRecycled(holder);

        ((MomentsListWidget)holder.itemView).cancelLoadingItems();
        // After the widget stops its own loading, each thumbnail's image task is cancelled without
        // interrupting it. The tag is cleared so a later bind sees no stale task, any timer is
        // cancelled, and the image is emptied so the reused row shows no old picture.
        for(MediaItemView thumbnailsView: ((MomentsListWidget)holder.itemView).getThumbnailsViews()) {
            ImageLoaderAsyncTask task = (ImageLoaderAsyncTask) thumbnailsView.getTag(R.id.async_task);
            if (task != null) {
                task.cancel(false);
                thumbnailsView.setTag(R.id.async_task, null);
            }
            Timer timer = (Timer) thumbnailsView.getTag(R.id.timer);
            if (timer != null) {
                timer.cancel();
            }
            thumbnailsView.clearImage();
        }
    }

    /**
     * Only switches the backing list; the change shows once the adapter is refreshed by its
     * caller.
     */
    public void filterFavorite() {
        synchronized (mLock) {
            currList = MomentList.FAVORITES;
        }
    }

    public void filterHidden() {
        synchronized (mLock) {
            currList = MomentList.HIDDEN;
        }
    }

    public void removeFilter() {
        synchronized (mLock) {
            currList = MomentList.ALL;
        }
    }

    public Context getContext() {
        return context;
    }

    public Moment getItem(int position) {
        switch (currList) {
            case HIDDEN:
                return hidden.get(position);

            case FAVORITES:
                return favorites.get(position);

            default:
                return all.get(position);
        }
    }

    /**
     * Returns -1 when the moment is not in the current list, for example a hidden moment while the
     * favourites filter is on.
     */
    public int getPosition(Moment moment) {
        switch (currList) {
            case HIDDEN:
                return hidden.indexOf(moment);

            case FAVORITES:
                return favorites.indexOf(moment);

            default:
                return all.indexOf(moment);
        }
    }

    public MomentList getCurrList() {
        return currList;
    }

    public enum MomentList {
        ALL, HIDDEN, FAVORITES
    }

    public static class MomentsListAdapterViewHolder extends RecyclerView.ViewHolder {
        public MomentsListAdapterViewHolder(MomentsListWidget itemView) {
            super(itemView);
        }
    }
}
