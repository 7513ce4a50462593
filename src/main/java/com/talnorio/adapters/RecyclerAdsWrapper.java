/*
 * Wraps another RecyclerView adapter and splices a single native ad row into its list, shifting
 * the wrapped adapter's positions around it. Every position-based call (count, view type, item id,
 * bind) first asks isAdPosition. Ad positions are answered here, and all other positions are
 * translated with getPositionByType before being forwarded. Album lists get the ad at index 3, or
 * as the last row when they have fewer than three items, while other lists get it at index 0. The
 * ad holder fills itself when created and records its view in adView, which refreshAds later
 * repopulates or collapses.
 */
package com.talnorio.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.talnorio.talnorio.R;
import com.talnorio.screens.adapters.AlbumAdapter;
import com.talnorio.util.MyRollUtils;

/**
 * RecyclerView adapter wrapper that inserts a native ad
 */
public final class RecyclerAdsWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecyclerAdsWrapper";
    /**
     * Both the view type and the item id reported for the ad row; onCreateViewHolder relies on
     * this value differing from every view type the wrapped adapter returns.
     */
    private static final int NATIVE_AD_VIEW = 12110;
    private static final int AD_POSITION_FOLDER = 0;
    private static final int AD_POSITION_GALLERY = 3;
    /**
     * May be null, in which case showNativeAd leaves the inflated ad layout unfilled.
     */
    private NativeAd nativeAd;
    private RecyclerView.Adapter mOriginalAdapter;
    /**
     * Set by the ad view holder's constructor, so it stays null until an ad row has been created
     * and afterwards refers to the most recently created one.
     */
    private View adView;
    private boolean isPro;
    private Context context;

    public RecyclerAdsWrapper(Context context, @NonNull RecyclerView.Adapter originalAdapter, boolean shouldShowAds, NativeAd nativeAd) {
        mOriginalAdapter = originalAdapter;
        this.context = context;
        this.nativeAd = nativeAd;
        // The ad slot is disabled when either the global ad check or the caller says no ads; the
        // flag is fixed for the wrapper's lifetime, so the count never changes by one later.
        isPro = !MyRollUtils.shouldDisplayAds(context) || !shouldShowAds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_VIEW && !isPro) {
            if (AlbumAdapter.class.isInstance(mOriginalAdapter)) {
                return new NativeAdRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_selection_ad_layout, parent, false));
            } else {
                return new NativeAdRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_ad_layout, parent, false));
            }
        } else {
            return mOriginalAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The ad row is filled in its holder's constructor, so binding skips it and only content
        // rows reach the wrapped adapter.
        if (!isAdPosition(position)) {
            mOriginalAdapter.onBindViewHolder(holder, getPositionByType(position));
        }
    }

    @Override
    public int getItemCount() {
        int adsNumber = getAdsNumber();

        // Example: 5 wrapped items give 6 rows with an ad slot and 5 when isPro is set.
        return mOriginalAdapter.getItemCount() + adsNumber;
    }

    public boolean isAd(int position) {
        return getItemViewType(position) == NATIVE_AD_VIEW;
    }

    /**
     * Every count, bind and type lookup forwards to the wrapped adapter, so the wrapper cannot
     * serve the list after this call.
     */
    public void destroy() {
        mOriginalAdapter = null;

    }

    /**
     * Shows the native ad again, or hides the ad view when ads shouldn't be displayed
     */
    public void refreshAds() {
        // Checks the global ad setting afresh rather than isPro, so ads switched off after
        // construction collapse the existing ad row to zero size while it still counts as a row.
        if (MyRollUtils.shouldDisplayAds(context) && getAdView() != null) {
            showNativeAd(getAdView());
        } else if (getAdView() != null) {
            //hide ad in table layout
            getAdView().setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

    }


    public void clearAds() {
    }

    private int getAdsNumber() {
        return isPro ? 0 : 1;
    }

    /**
     * Maps a wrapper position to the wrapped adapter's index and is not meant for the ad position
     * itself. Non-album list with the ad at 0: position 4 maps to 3. Album list with the ad at 3:
     * positions 0 to 2 map unchanged and 5 maps to 4.
     */
    public int getPositionByType(int position) {
        if (position == 0 || isPro || (isBeforeAdPosition(position))) {
            return position;
        }
        return position - 1;
    }


    private View getAdView() {
        return adView;
    }


    @Override
    public long getItemId(int position) {
        if (isAdPosition(position)) {
            return NATIVE_AD_VIEW;
        } else {
            return mOriginalAdapter.getItemId(getPositionByType(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) {
            return NATIVE_AD_VIEW;
        } else {
            return mOriginalAdapter.getItemViewType(getPositionByType(position));
        }
    }


    /**
     * Album example with 2 wrapped items: the count is 3 and position 2 meets position >= 2 and <
     * 3, so the ad is the last row; with 10 items only position 3 qualifies.
     */
    private boolean isAdPosition(int position) {
        if (isPro) {
            return false;
        }

        // Album lists show the ad at the 4th entry (or at the end if shorter), other lists at the first entry
        return !isPro && ((AlbumAdapter.class.isInstance(mOriginalAdapter) && (position == AD_POSITION_GALLERY || (position >= mOriginalAdapter.getItemCount() && position < AD_POSITION_GALLERY))) ||
                (!AlbumAdapter.class.isInstance(mOriginalAdapter) && position == AD_POSITION_FOLDER));
    }

    private boolean isBeforeAdPosition(int position) {
        return AlbumAdapter.class.isInstance(mOriginalAdapter) && position < AD_POSITION_GALLERY;
    }

    private void showNativeAd(View view) {

        // Without an ad nothing happens and the layout stays as inflated.
        if (nativeAd != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), (ImageView) view.findViewById(R.id.native_ad_main_image));
            ((TextView) view.findViewById(R.id.native_ad_action)).setText(nativeAd.getAdCallToAction());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) view.findViewById(R.id.native_ad_icon_image));
            ((TextView) view.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
            // Registering the populated view lets the ad SDK handle clicks on it.
            nativeAd.registerViewForInteraction(view);
            view.setVisibility(View.VISIBLE);
            TopAnimation(view);
        }
    }

    private void TopAnimation(View view) {
        // create the animation
        Animation animation =
                AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        // set the animation
        view.startAnimation(animation);
    }

    /**
     * Populates the ad in its constructor and publishes its view through adView, so ad content is
     * set once per created holder rather than on each bind.
     */
    private class NativeAdRecyclerViewHolder extends RecyclerView.ViewHolder {

        NativeAdRecyclerViewHolder(View itemView) {
            super(itemView);
            if (!isPro) {
                showNativeAd(itemView);
                adView = itemView;
            }
        }
    }

}
