/*
 * Shows the ad feed named by mFeedId as a vertical list, using the injected FeedHelper. When the
 * view is created, it either starts loading the feed and waits for
 * FeedLoadListener.onLoadFinished, or fills the list at once with getAndSetFeedData if the feed is
 * already available. The listener is added in onViewCreated and removed in onDestroyView, so it
 * only lives as long as the view. The done button finishes the host activity.
 */
package com.talnorio.screens.ads;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.avast.android.feed.FeedCardRecyclerAdapter;
import com.avast.android.feed.FeedData;
import com.avast.android.feed.OnFeedStatusChangedListener;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.managers.FeedHelper;
import com.talnorio.screens.ProjectFragment;

import eu.inmite.android.fw.DebugLog;

public class ResultsAdFragment extends ProjectFragment {

    @BindView(R.id.recycler_view)
    RecyclerView vRecyclerView;

    FeedHelper mFeedHelper;

    private FeedLoadListener mFeedLoadListener = new FeedLoadListener();

    private String mFeedId = "feed-gmrg-results";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills mFeedHelper, which onViewCreated needs before it runs.
        ProjectApp.getInstance().getComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ad_result, container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list stays empty until getAndSetFeedData installs the feed's adapter.
        vRecyclerView.setAdapter(null);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The listener is registered before load() starts, so a load that finishes quickly still
        // reaches onLoadFinished.
        mFeedHelper.addOnFeedStatusChangedListener(mFeedLoadListener);

        if (!mFeedHelper.isFeedAvailable(mFeedId)) {
            mFeedHelper.load(mFeedId);
        } else {
            getAndSetFeedData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFeedHelper.removeOnFeedStatusChangedListener(mFeedLoadListener);
        // Detaches the feed adapter from the list when the view goes away.
        vRecyclerView.setAdapter(null);
    }

    @OnClick(R.id.done_button)
    public void onViewClicked() {
        getActivity().finish();
    }

    private void getAndSetFeedData() {
        DebugLog.d("ResultsAdFragment.getAndSetFeedData - call");
        FeedData feedData = null;
        // Any exception leaves feedData null and the list empty. The message is shown as a toast
        // only when the build is both snapshot and debug.
        try {
            feedData = mFeedHelper.getFeedData(mFeedId);
        } catch (Exception e) {
            if (ProjectApp.isSnapshotBuild() && ProjectApp.isDebugBuild()) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        if (feedData != null) {
            // Builds the feed's adapter with the host activity as context.
            FeedCardRecyclerAdapter adapter = feedData.getAdapter(getActivity());
            vRecyclerView.setAdapter(adapter);
        } else {
            DebugLog.d("ResultsAdFragment.getAndSetFeedData - feedData are null");
        }
    }

    private final class FeedLoadListener implements OnFeedStatusChangedListener {

        @Override
        public void onQueryMediatorFailed(@NonNull String feedName, @NonNull String type) {

        }

        @Override
        public void onLoadFinished(@NonNull String feedName, boolean success) {
            DebugLog.d("FeedLoadListener.onLoadFinished - call");
            // onLoadFinished runs even when success is false, and for any feed name, so it always
            // attempts a fetch. isAdded skips the fetch once the fragment is detached, when
            // getActivity would give null.
            if (isAdded()) {
                getAndSetFeedData();
            }
        }

        /**
         * A failed load is only logged, so the list stays empty.
         */
        @Override
        public void onLoadFailed(@NonNull String feedName) {
            DebugLog.d("FeedLoadListener.onLoadFailed - call");
        }

        @Override
        public void onParseFinished(@NonNull String feedName) {

        }

        @Override
        public void onNativeAdsLoaded(@NonNull String feedName) {

        }

        @Override
        public void onNativeAdsCacheRefreshed() {

        }
    }
}
