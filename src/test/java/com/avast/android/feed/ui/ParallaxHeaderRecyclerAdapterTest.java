/*
 * Checks the header-wrapping adapter used by the feed list: changes announced by the wrapped
 * adapter reach the wrapper's observers with each position raised by one, to make room for the
 * header. One test watches the wrapper directly and then swaps the wrapped adapter. The other goes
 * through FeedView, which it detaches from the window and reattaches first. Rows is a fixed-size
 * adapter that serves only to send notifications.
 */
package com.avast.android.feed.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The feed list's header wrapper hands the wrapped adapter's changes on one position further
 * down, past its header.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxHeaderRecyclerAdapterTest {

    @Test
    public void changesOfTheAdapterGivenAtConstructionReachTheListPastTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View header = new View(activity);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Rows(3) only announces changes; its count stays 3 because mCount never changes.
        Rows rows = new Rows(3);
        ParallaxHeaderRecyclerAdapter wrapper = new ParallaxHeaderRecyclerAdapter(new RecyclerView(activity), header, rows);
        final List<String> seen = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted at " + positionStart);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                seen.add("moved from " + fromPosition + " to " + toPosition);
            }
        });

        // The insert at 0 is reported at 1, and the move from 0 to 2 is reported as 1 to 3, both
        // shifted by the header.
        rows.notifyItemInserted(0);
        rows.notifyItemMoved(0, 2);
        assertEquals("[inserted at 1, moved from 1 to 3]", seen.toString());

        // the old adapter is let go of when another one takes its place
        wrapper.setAdapter(new Rows(1));
        // The count is the header plus the new adapter's single row: 1 + 1 = 2.
        assertEquals(2, wrapper.getItemCount());
    }

    @Test
    public void aFeedViewTakenOffTheWindowAndPutBackStillHandsOnChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedView feed = new FeedView(activity);
        feed.setHeaderView(new View(activity));
        Rows rows = new Rows(3);
        feed.setAdapter(rows);
        // The view is attached to the activity's window first, so the remove and add below really
        // detach and reattach it.
        activity.setContentView(feed);
        ViewGroup parent = (ViewGroup) feed.getParent();
        parent.removeView(feed);
        parent.addView(feed);
        final List<String> seen = new ArrayList<>();
        // The observer is registered on the adapter the inner list holds after the reattach, so it
        // sees only notifications that still flow through that path.
        feed.getRecyclerView().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted at " + positionStart);
            }
        });

        rows.notifyItemInserted(0);
        assertEquals("[inserted at 1]", seen.toString());
    }

    /**
     * An adapter with a fixed count and empty views. It never binds data and is used only as a
     * source of change notifications.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mCount;

        Rows(int count) {
            mCount = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
