/*
 * A debug screen that shows the cards of one feed in a RecyclerView. The feed id comes from the
 * arguments on first creation and from the saved state afterwards. When the view is made, the
 * fragment subscribes to FeedHelper status changes. It then shows the feed at once if it is
 * already available, or else starts loading it and waits for onLoadFinished. onDestroyView drops
 * the subscription and the adapter again.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.avast.android.feed.FeedCardRecyclerAdapter;
import com.avast.android.feed.FeedData;
import com.avast.android.feed.OnFeedStatusChangedListener;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.managers.FeedHelper;
import com.talnorio.screens.ProjectFragment;

import eu.inmite.android.fw.DebugLog;

public class DebugFeedFragment extends ProjectFragment {
    private static final String KEY_FEED_ID = "feed_id";
    private String mFeedId;
    /**
     * A single instance, so the same object is added in onViewCreated and removed in
     * onDestroyView.
     */
    private FeedLoadListener mFeedLoadListener = new FeedLoadListener();

    @BindView(R.id.feed_container)
    RecyclerView vFeedContainer;
    @BindView(com.facebook.R.id.progress_bar)
    ProgressBar vProgressBar;

    /**
     * Injected in onCreate and used from onViewCreated on.
     */
    FeedHelper mFeedHelper;

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // Saved state takes priority over the arguments, so the id survives recreation.
        // getArguments must not be null on a first creation.
        if (savedState != null) {
            mFeedId = savedState.getString(KEY_FEED_ID);
        } else {
            Bundle args = getArguments();
            mFeedId = args.getString(DebugFeedActivity.ARG_FEED_ID);
        }
        ProjectApp.getInstance().getComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vFeedContainer.setAdapter(null);
        vFeedContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Added before load starts, so the listener is already in place when the load reports
        // back.
        mFeedHelper.addOnFeedStatusChangedListener(mFeedLoadListener);
        if (!mFeedHelper.isFeedAvailable(mFeedId)) {
            mFeedHelper.load(mFeedId);
        } else {
            getAndSetFeedData();
        }
    }

    @Override
    public void onDestroyView() {
        mFeedHelper.removeOnFeedStatusChangedListener(mFeedLoadListener);
        vFeedContainer.setAdapter(null);
        super.onDestroyView();
    }

    private void getAndSetFeedData() {
        DebugLog.d("DebugFeedFragment.getAndSetFeedData - call");
        // Hidden before the outcome is known, so the spinner goes away whether or not data arrive.
        vProgressBar.setVisibility(View.INVISIBLE);
        FeedData feedData = null;
        // A failure shows the exception message as a toast and leaves feedData null, so the list
        // stays empty.
        try {
            feedData = mFeedHelper.getFeedData(mFeedId);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (feedData != null) {
            // create adapter and data for recycler view
            FeedCardRecyclerAdapter adapter = feedData.getAdapter(getActivity());
            vFeedContainer.setAdapter(adapter);
        } else {
            DebugLog.d("DebugFeedFragment.getAndSetFeedData - feedData are null");
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        bindView(view);
        return view;
    }

    /**
     * Stores the id so that onCreate can restore it without the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle b) {
        b.putString(KEY_FEED_ID, mFeedId);
    }

    private final class FeedLoadListener implements OnFeedStatusChangedListener {

        @Override
        public void onQueryMediatorFailed(@NonNull String feedId, @NonNull String mediator) {
            // not used
        }

        @Override
        public void onNativeAdsLoaded(@NonNull String id) {
            // not used
        }

        @Override
        public void onLoadFinished(@NonNull String feedId, boolean isAvg) {
            DebugLog.d("FeedLoadListener.onLoadFinished - call");
            // The load may finish after the fragment has left its activity; this check skips the
            // update in that case.
            if (DebugFeedFragment.this.isAdded()) {
                getAndSetFeedData();
            }
        }

        @Override
        public void onParseFinished(@NonNull String s) {
            // not used
        }

        @Override
        public void onNativeAdsCacheRefreshed() {
            // not used
        }

        @Override
        public void onLoadFailed(@NonNull String feedId) {
            DebugLog.d("FeedLoadListener.onLoadFailed - call");
            // After a failed load the spinner is hidden and the list stays empty.
            vProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
