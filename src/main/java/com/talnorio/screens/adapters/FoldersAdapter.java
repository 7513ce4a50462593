/*
 * Supplies the folder grid in a RecyclerView: each item is mapped to a view type, each type
 * inflates its own tile layout, and binding fills in names, counts and cover images. An optional
 * feed card adapter adds one ad tile at adapter position mSpanCount, the first cell of the second
 * grid row. While that adapter holds items, getItem, getItemCount and getItemViewType shift later
 * positions by one. Attach and detach calls are passed on to the feed adapter, and its data
 * changes are forwarded through an observer. Clicks on tiles, toolbar menus and promotion tiles
 * all go to one IFolderClickListener set from outside.
 */
package com.talnorio.screens.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.FeedCardRecyclerAdapter;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.ServerConfigurationManager;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.utils.ABTestingUtils;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;
import com.talnorio.screens.folders.model.AdFolderStruct;
import com.talnorio.screens.folders.model.AddCloudFolderFragmentStruct;
import com.talnorio.screens.folders.model.AllBestPhotos;
import com.talnorio.screens.folders.model.AllPhotos;
import com.talnorio.screens.folders.model.FolderFragmentStruct;
import com.talnorio.screens.folders.model.FolderFragmentStructBase;
import com.talnorio.screens.folders.model.FolderFragmentStructNewFolder;
import com.talnorio.screens.folders.model.PicasaFolderFragmentStruct;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.util.MyRollUtils;
import com.talnorio.views.itemview.GalleryMediaItemView;

import eu.inmite.android.fw.DebugLog;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class FoldersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder, so each pair of
     * methods must agree on the same constant.
     */
    private static final int ADD_CLOUD_VIEW_TYPE = 0;
    private static final int PICASA_VIEW_TYPE = 1;
    private static final int NEW_FOLDER_VIEW_TYPE = 2;
    private static final int ALL_PHOTOS_VIEW_TYPE = 3;
    private static final int FOLDER_VIEW_TYPE = 4;
    private static final int EMPTY_FOLDER_VIEW_TYPE = 5;
    private static final int BEST_PHOTOS_VIEW_TYPE = 6;
    private static final int CLEANER_CROSS_PROMOTION_VIEW_TYPE_2 = 8;
    /**
     * Not final: getItemViewType overwrites it with the feed adapter's type for the ad row, so
     * onCreateViewHolder can recognise that type afterwards. Because it is static, every instance
     * shares the last value written.
     */
    private static int ADS_FROM_ADAPTER = 9;

    /**
     * Filled by FoldersAdapter_MembersInjector during the inject call at the end of the
     * constructor; used to track when the remove ads tile is shown.
     */
    @Inject AppTracker mAppTracker;

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private IFolderClickListener mListener;
    /**
     * Holds folder items only. The ad tile is never stored here; getItem inserts it virtually, so
     * past the ad slot an adapter position is one more than its index here.
     */
    private List<FolderFragmentStructBase> mData;
    /**
     * When false, folder tiles hide their toolbar instead of inflating the context menu.
     */
    private boolean mActions;
    @Nullable private FeedCardRecyclerAdapter mFeedCardAdapter;
    /**
     * Created once and reused, so unregistering removes exactly the instance that was registered
     * on the feed adapter.
     */
    private FeedCardAdapterDataObserver mFeedCardAdapterObserver;
    private RecyclerView mRecyclerView;
    /**
     * Placeholder that getItem returns at the ad position; it only marks that row for the
     * instanceof checks in binding and view type lookup.
     */
    private AdFolderStruct mAdFolderStruct;
    /**
     * Read once in the constructor and also used as the ad slot position. Example: with 3 columns,
     * positions 0 to 2 are folders, 3 is the ad, and 4 shows mData index 3.
     */
    private int mSpanCount;
    /**
     * Pairs attach and detach calls on the feed adapter, so each attach passed on is followed by
     * at most one detach.
     */
    private boolean mOnAttachedCalled;
    /**
     * Lets setFeedCardAdapter attach a newly set feed adapter immediately when this adapter is
     * already on screen.
     */
    private boolean mIsAttachedToRecyclerView;

    public FoldersAdapter(Context context, boolean enableActions, RecyclerView recyclerView) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = new LinkedList<>();
        mActions = enableActions;
        mRecyclerView = recyclerView;
        // The recycler view must already use a GridLayoutManager or this cast throws; the span
        // count is not read again later.
        mSpanCount = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
        mFeedCardAdapterObserver = new FeedCardAdapterDataObserver();
        mAdFolderStruct = new AdFolderStruct();

        ProjectApp.getInstance().getComponent().inject(this);
    }

    /**
     * Unknown types, and the ad type once the feed adapter has been cleared, return null. The feed
     * branch creates a holder for the feed's first item type, matching the single ad row that is
     * bound at feed position 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ADD_CLOUD_VIEW_TYPE) {
            return getCloudView(parent);
        } else if (viewType == PICASA_VIEW_TYPE) {
            return getPicasaView(parent);
        } else if (viewType == NEW_FOLDER_VIEW_TYPE) {
            return getNewFolderView(parent);
        } else if (viewType == ALL_PHOTOS_VIEW_TYPE) {
            return getAllPhotosView(parent);
        } else if (viewType == FOLDER_VIEW_TYPE) {
            return getFolderView(parent);
        } else if (viewType == EMPTY_FOLDER_VIEW_TYPE) {
            return getEmptyFolderView(parent);
        } else if (viewType == BEST_PHOTOS_VIEW_TYPE) {
            return getBestPhotosView(parent);
        } else if (viewType == CLEANER_CROSS_PROMOTION_VIEW_TYPE_2) {
            return getCleanerCrossPromotionView(parent);
        } else if (viewType == ADS_FROM_ADAPTER && mFeedCardAdapter != null) {
            return mFeedCardAdapter.onCreateViewHolder(parent, mFeedCardAdapter.getItemViewType(0));
        } else {
            return null;
        }
    }

    /**
     * Reuses the plain folder layout but hides its toolbar and fixes the label at creation, so
     * binding sets only the count and the cover; mName stays null on this holder.
     */
    private FolderFragmentViewHolder getBestPhotosView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item, parent, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.folder_item_toolbar);
        toolbar.setVisibility(View.GONE);
        TextView tv = (TextView) v.findViewById(R.id.folder_name);
        tv.setText(mContext.getString(R.string.best_photos_folder_label));
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);
        ret.mCount = (TextView) v.findViewById(R.id.folder_count);
        ret.mImg = (GalleryMediaItemView) v.findViewById(R.id.folder_cover_img);
        ret.mParent = v;
        return ret;
    }

    /**
     * Used for folders with a zero count; it exposes the same fields as getFolderView.
     */
    private FolderFragmentViewHolder getEmptyFolderView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item_empty, parent, false);
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.folder_item_toolbar);
        initToolbar(ret, toolbar);
        ret.mParent = v;
        ret.mName = (TextView) v.findViewById(R.id.folder_name);
        ret.mCount = (TextView) v.findViewById(R.id.folder_count);
        ret.mImg = (GalleryMediaItemView) v.findViewById(R.id.folder_cover_img);
        return ret;
    }

    private FolderFragmentViewHolder getFolderView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item, parent, false);
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.folder_item_toolbar);
        initToolbar(ret, toolbar);
        ret.mName = (TextView) v.findViewById(R.id.folder_name);
        ret.mCount = (TextView) v.findViewById(R.id.folder_count);
        ret.mImg = (GalleryMediaItemView) v.findViewById(R.id.folder_cover_img);
        ret.mParent = v;
        return ret;
    }

    /**
     * The menu click looks up the item from the holder's position at click time rather than at
     * creation, since a holder is reused for other positions. The cast holds because
     * getItemViewType gives the folder and empty folder types only to FolderFragmentStruct items.
     */
    private void initToolbar(final FolderFragmentViewHolder holder, Toolbar toolbar) {
        if (!mActions) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.inflateMenu(R.menu.folder_selection_context_menu);
            toolbar.setOnMenuItemClickListener(
                    item -> {
                        if (mListener != null) {
                            FolderFragmentStruct ffs = (FolderFragmentStruct) getItem(holder.getPosition());
                            mListener.onClickMenuAction(item.getItemId(), ffs);
                        }
                        // Returns true, marking the menu click as handled even when no listener is
                        // set.
                        return true;
                    }
            );
        }
    }

    /**
     * The all photos tile has two buttons, each reporting to its own callback. The listener is
     * read at click time, so it may be set after the holder is created. mFolders exists only on
     * this tile.
     */
    private FolderFragmentViewHolder getAllPhotosView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item_all_photos, parent, false);
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);
        View toolbarButton = v.findViewById(R.id.folder_item_toolbar);
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAllPhotosFolderActionButtonClick();
                }
            }
        });

        View folderCountButton = v.findViewById(R.id.folder_folders_count_view);
        folderCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAllPhotosFolderCountButtonClick();
                }
            }
        });
        ret.mParent = v;
        ret.mName = (TextView) v.findViewById(R.id.folder_name);
        ret.mCount = (TextView) v.findViewById(R.id.folder_count);
        ret.mFolders = (TextView) v.findViewById(R.id.folder_folders_count);
        ret.mImg = (GalleryMediaItemView) v.findViewById(R.id.folder_cover_img);
        return ret;
    }

    /**
     * The new folder and add cloud tiles bind no fields; their only behaviour is the tile click
     * that setClickListener adds on mParent.
     */
    private FolderFragmentViewHolder getNewFolderView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item_add_folder, parent, false);
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);
        ret.mParent = v;
        return ret;
    }

    /**
     * The sync animation starts once, when the holder is created; onBindViewHolder replaces the
     * drawable with a static icon after the feed has loaded.
     */
    private FolderFragmentViewHolder getPicasaView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item_picasa, parent, false);
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);

        ImageView loadingView = (ImageView) v.findViewById(R.id.folder_loading);
        AnimationDrawable cloudSyncAnimation = (AnimationDrawable) loadingView.getDrawable();
        cloudSyncAnimation.start();

        ret.mParent = v;
        ret.mName = (TextView) v.findViewById(R.id.folder_picasa_user);
        ret.mImg = (GalleryMediaItemView) v.findViewById(R.id.folder_cover_img);
        return ret;
    }

    private FolderFragmentViewHolder getCloudView(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.folder_item_cloud, parent, false);
        FolderFragmentViewHolder ret = new FolderFragmentViewHolder(v);
        ret.mParent = v;
        return ret;
    }

    /**
     * Picks one of three layouts: the remove ads tile when shouldShowRemoveAdsFolderCube holds,
     * otherwise, by A/B test value, either a tile with a download or open call to action or the
     * bad photos layout. The click reports whether the tile is the remove ads one, plus a
     * promotion id: "2" for the first two layouts and "1" for the last. The choice is made once
     * per created holder, not at each bind.
     */
    private FolderFragmentViewHolder getCleanerCrossPromotionView(ViewGroup parent) {

        View v;
        boolean isViewRemoveAdsCube = false;
        String promotionId;

        if (shouldShowRemoveAdsFolderCube()) {
            // this is the "1 screen offering -- Remove ads" cube!
            v = mLayoutInflater.inflate(R.layout.remove_ads_folder_layout, parent, false);
            Button removeAdsCta = (Button) v.findViewById(R.id.remove_ads_cta_button);
            removeAdsCta.setText(R.string.remove_ads_cube_cta_text);
            TextView removeAdsText = (TextView) v.findViewById(R.id.get_cleaner_text_view);
            removeAdsText.setText(R.string.remove_ads_cube_title);
            promotionId = "2";
            isViewRemoveAdsCube = true;
            // Tracked when the holder is created, so rebinding a recycled holder does not log the
            // tile again.
            mAppTracker.trackEvent(new ButtonEvent(Categories.PREMIUM, ButtonEvent.ButtonActions.SHOWN, ButtonEvent.Buttons.REMOVE_ADS_TILE));
        } else {
            // this is the get cleaner cube
            if (ABTestingUtils.getInstance().getCleanerCrossPromotionViewType() == ABTestingUtils.CLEANER_CROSS_PROMOTION_VIEW_TYPE.NATIVE_AD_TYPE) {
                v = mLayoutInflater.inflate(R.layout.cleaner_cross_promotion_get_cleaner_layout, parent, false);

                // change the CTA based on if this is an open or download
                int displayCta = MyRollUtils.getCleanerLaunchIntent(mContext) == null ? R.string.download_cta : R.string.open_cta;
                TextView cta = (TextView) v.findViewById(R.id.download_cta_textview);
                cta.setText(displayCta);

                String getCleanerString1 = mContext.getString(R.string.get_cleaner_text_part_1);
                String getCleanerString2 = mContext.getString(R.string.get_cleaner_text_part_2);
                SpannableString textToDisplay = new SpannableString(getCleanerString1 + " " + getCleanerString2);
                // Bold runs from just after the first part and the joining space to the end.
                // Example: a first part of 10 characters gives bold from index 11, so only the
                // second part is bold.
                textToDisplay.setSpan(new StyleSpan(Typeface.BOLD), getCleanerString1.length() + 1, textToDisplay.length(), 0);
                TextView tv = (TextView) v.findViewById(R.id.get_cleaner_text_view);
                tv.setText(textToDisplay);
                promotionId = "2";
            } else {
                v = mLayoutInflater.inflate(R.layout.cleaner_cross_promotion_bad_photos_layout, parent, false);
                promotionId = "1";
            }
        }

        FolderFragmentViewHolder vh = new FolderFragmentViewHolder(v);
        vh.mParent = v;

        // need these two final vars in order to use them in the anonymous class below
        final boolean finalIsViewRemoveAdsCube = isViewRemoveAdsCube;
        final String finalPromotionId = promotionId;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                mListener.onClickCrossPromotion(finalIsViewRemoveAdsCube, finalPromotionId);
            }
        });

        return vh;
    }

    /**
     * Both frequencies come from the server configuration. A zero value from either would make the
     * modulo throw ArithmeticException. The second test checks the app start count against the
     * remove ads frequency. Example:
     * frequencies 3 and 3 show the remove ads tile on starts 3, 6, 9 and so on.
     */
    private boolean shouldShowRemoveAdsFolderCube() {

        int crossPromotionFrequency = ServerConfigurationManager.getCleanerCrossPromotionFrequencyViews();
        long appStartTimes = PreferencesManager.getOpenAppCounter();

        if (appStartTimes % crossPromotionFrequency == 0) {
            // cube should be displayed!
            // now check if ad or remove ads cube
            int removeAdsCubeFrequency = ServerConfigurationManager.getRemoveAdsCubeFrequency();

            // This decides only which layout the promotion tile uses. With frequencies 2 and 3,
            // start 6 gives true, while start 4 passes the first test but not this one, so one of
            // the other promotion layouts is built.
            if (appStartTimes % removeAdsCubeFrequency == 0) {
                // cube should be remove ads cube!
                return true;
            }
        }
        return false;
    }

    /**
     * A listener capturing this position's item replaces any earlier one, then the branch for the
     * item's class fills the tile.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FolderFragmentStructBase folderFragmentStructBase = getItem(position);
        if (holder instanceof FolderFragmentViewHolder) {
            setClickListener((FolderFragmentViewHolder) holder, folderFragmentStructBase);
        }

        if (folderFragmentStructBase instanceof PicasaFolderFragmentStruct) {
            FolderFragmentViewHolder currentHolder = (FolderFragmentViewHolder) holder;
            // Until the feed has loaded, the name shows a syncing text; afterwards it shows the
            // user id, and the loading animation is swapped for a static icon.
            if (SharedPreferencesManager.hasPicasaFeedLoaded()) {
                currentHolder.mName.setText(PicasaSessionManager.getInstance().getUserId());
                ImageView loadingView = (ImageView) currentHolder.mParent.findViewById(R.id.folder_loading);
                loadingView.setImageResource(R.drawable.cloud_ok);
            } else {
                currentHolder.mName.setText(R.string.picasa_folder_syncing);
            }
            AndroidImagesUtils.getBitmapForItem(currentHolder.mImg, ((PicasaFolderFragmentStruct) folderFragmentStructBase).lastItem);
        } else if (folderFragmentStructBase instanceof AllBestPhotos) {
            FolderFragmentViewHolder currentHolder = (FolderFragmentViewHolder) holder;
            AllBestPhotos folderStruct = (AllBestPhotos) folderFragmentStructBase;
            currentHolder.mCount.setText(folderStruct.getCount() + "");
            // Both a zero count and a missing last item clear the cover, so a reused holder never
            // keeps the previous folder's image.
            if (folderStruct.getCount() > 0) {
                if (folderStruct.getLastItem() != null) {
                    AndroidImagesUtils.getBitmapForItem(currentHolder.mImg, folderStruct.getLastItem());
                } else {
                    currentHolder.mImg.clearImage();
                }
            } else {
                currentHolder.mImg.clearImage();
            }
        } else if (folderFragmentStructBase instanceof FolderFragmentStruct) {
            FolderFragmentViewHolder currentHolder = (FolderFragmentViewHolder) holder;
            FolderFragmentStruct folderStruct = (FolderFragmentStruct) folderFragmentStructBase;
            Folder folder = folderStruct.getFolder();
            // Only all photos folders fill mFolders, with their number of folder ids; mFolders is
            // set only by getAllPhotosView.
            if (folder instanceof AllPhotos) {
                AllPhotos allPhotosFolder = (AllPhotos) folder;
                currentHolder.mFolders.setText(allPhotosFolder.getIds().size() + "");
            }
            currentHolder.mName.setText(folder.getName());
            currentHolder.mCount.setText(folderStruct.getCount() + "");
            if (folderStruct.getCount() > 0) {
                AndroidImagesUtils.getBitmapForItem(currentHolder.mImg, folderStruct.getLastItem());
            } else if (currentHolder.mImg != null) {
                currentHolder.mImg.clearImage();
            }
        } else if (folderFragmentStructBase instanceof AdFolderStruct) {
            // The ad row always binds feed position 0. A failure inside the feed adapter is logged
            // instead of propagating out of binding.
            if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0) {
                try {
                    mFeedCardAdapter.onBindViewHolder((FeedItemViewHolder) holder, 0);
                } catch (Exception e) {
                    DebugLog.wtf("Binding the feed card failed", e);
                }
            }
        }
    }

    /**
     * RecyclerView calls this before onCreateViewHolder, which is what lets ADS_FROM_ADAPTER be
     * stored here and matched there. A folder whose count changes between zero and nonzero
     * switches between the empty and normal types and needs a new holder. Unknown classes fall
     * back to FOLDER_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        int ret;
        FolderFragmentStructBase folderStruct = getItem(position);
        if (folderStruct instanceof AddCloudFolderFragmentStruct) {
            ret = ADD_CLOUD_VIEW_TYPE;
        } else if (folderStruct instanceof PicasaFolderFragmentStruct) {
            ret = PICASA_VIEW_TYPE;
        } else if (folderStruct instanceof FolderFragmentStructNewFolder) {
            ret = NEW_FOLDER_VIEW_TYPE;
        } else if (folderStruct instanceof AllBestPhotos) {
            ret = BEST_PHOTOS_VIEW_TYPE;
        } else if (folderStruct instanceof FolderFragmentStruct) {
            FolderFragmentStruct folderFragmentStruct = (FolderFragmentStruct) folderStruct;
            Folder folder = folderFragmentStruct.getFolder();
            if (folder instanceof AllPhotos) {
                ret = ALL_PHOTOS_VIEW_TYPE;
            } else if (folderFragmentStruct.getCount() == 0) {
                ret = EMPTY_FOLDER_VIEW_TYPE;
            } else {
                ret = FOLDER_VIEW_TYPE;
            }
        } else if (folderStruct instanceof AdFolderStruct) {
            ADS_FROM_ADAPTER = mFeedCardAdapter.getItemViewType(0);
            return mFeedCardAdapter.getItemViewType(0);
        } else {
            ret = FOLDER_VIEW_TYPE;
        }
        return ret;
    }

    /**
     * Maps adapter positions to mData indexes around the ad slot. Example with span 3 and a
     * non-empty feed: positions 0 to 2 map to indexes 0 to 2, position 3 returns the placeholder,
     * and position 5 maps to index 4. Without feed items, positions map one to one.
     */
    public FolderFragmentStructBase getItem(int position) {
        if (mData == null || mData.isEmpty()) {
            DebugLog.d("getItem: mData is null or vEmpty.");
            return null;
        }
        // if position is equal to the ad position
        if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0 && position == mSpanCount) {
            return mAdFolderStruct;
        }

        if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0 && position > mSpanCount) {
            return mData.get(position - 1);
        }

        return mData.get(position);
    }

    /**
     * Attaches a click listener only if one is already set, so clicks work only after a bind that
     * follows setListener.
     */
    private void setClickListener(FolderFragmentViewHolder vh, final FolderFragmentStructBase folderFragmentStructBase) {
        if (mListener != null) {
            if (vh.mParent != null) {
                vh.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickFolder(folderFragmentStructBase);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Must match getItem: the ad row counts only while the feed adapter is non-null and
        // non-empty, and the folders fill at least one full row.
        if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0 && mData.size() >= mSpanCount) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    /**
     * Neither this method nor setData notifies the RecyclerView; changes are drawn only after a
     * notify call, such as the one in setFeedCardAdapter.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * getItemCount drops the ad row at once, but nothing is notified here.
     */
    public void clearAd() {
        destroyAdapter();
    }

    public void setData(List<FolderFragmentStructBase> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Ignored for a null adapter or when the folders do not fill the first row, so it must follow
     * setData. Otherwise the old feed adapter is released, the new one gets the forwarding
     * observer and, if this adapter is already attached, its attach call. The recycled pool is
     * cleared so that holders cached for the old feed's view types are dropped, and then every row
     * is rebound.
     */
    public void setFeedCardAdapter(@Nullable FeedCardRecyclerAdapter adapter) {
        if (adapter != null) {
            if (mData.size() >= mSpanCount) {
                destroyAdapter();
                mFeedCardAdapter = adapter;
                registerForwardingObserver();
                if (mIsAttachedToRecyclerView) {
                    notifyAttachedToRecyclerView();
                }

                mRecyclerView.getRecycledViewPool().clear();
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(IFolderClickListener listener) {
        mListener = listener;
    }

    /**
     * The attach is passed on to the feed adapter first; the flag is then set so a feed adapter
     * set later attaches at once.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        notifyAttachedToRecyclerView();
        mIsAttachedToRecyclerView = true;
    }

    /**
     * Passes the RecyclerView given to the constructor, not the one from the callback; the flag
     * keeps it to one attach until a detach.
     */
    private void notifyAttachedToRecyclerView() {
        if (mFeedCardAdapter != null && !mOnAttachedCalled) {
            mFeedCardAdapter.onAttachedToRecyclerView(mRecyclerView);
            mOnAttachedCalled = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        notifyDetachedAdapterFromRecyclerView();
        mIsAttachedToRecyclerView = false;
    }

    /**
     * Detaches only if an attach was passed on, keeping the calls paired.
     */
    private void notifyDetachedAdapterFromRecyclerView() {
        if (mFeedCardAdapter != null && mOnAttachedCalled) {
            mFeedCardAdapter.onDetachedFromRecyclerView(mRecyclerView);
            mOnAttachedCalled = false;
        }
    }

    private void registerForwardingObserver() {
        if (mFeedCardAdapter != null) {
            mFeedCardAdapter.registerAdapterDataObserver(mFeedCardAdapterObserver);
        }
    }

    /**
     * The order matters: detach, unregister while the field still refers to the adapter, destroy
     * it, then null the field. Unregistering after nulling would do nothing, because
     * unregisterForwardingObserver checks the field.
     */
    private void destroyAdapter() {
        if (mFeedCardAdapter != null) {
            if (mIsAttachedToRecyclerView) {
                notifyDetachedAdapterFromRecyclerView();
            }

            unregisterForwardingObserver();
            mFeedCardAdapter.onDestroyParent();
            mFeedCardAdapter = null;
        }
    }

    private void unregisterForwardingObserver() {
        if (mFeedCardAdapter != null) {
            mFeedCardAdapter.unregisterAdapterDataObserver(mFeedCardAdapterObserver);
        }
    }

    /**
     * Each callback is invoked from a click handler only after the listener is found to be
     * non-null.
     */
    public interface IFolderClickListener {

        void onClickFolder(FolderFragmentStructBase folderFragmentStructBase);

        void onClickMenuAction(int itemId, FolderFragmentStruct folderFragmentStruct);

        void onAllPhotosFolderActionButtonClick();

        void onAllPhotosFolderCountButtonClick();

        void onClickCrossPromotion(boolean isRemoveAdsCube, String promotionId);
    }

    /**
     * Fields are set by the helper that created the holder; fields a layout does not use stay
     * null, such as mName on best photos tiles and mFolders on every tile except all photos.
     */
    private static class FolderFragmentViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mCount;
        TextView mFolders;
        GalleryMediaItemView mImg;
        View mParent;

        FolderFragmentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Forwards feed adapter changes into this adapter's positions. Ranges are rebased to start at
     * the ad slot at mSpanCount, and the feed's own start position is
     * ignored. Nothing is forwarded when the grid has no item beyond the first row.
     */
    private class FeedCardAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // A full feed change rebinds every row, not just the ad row.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example with span 3: one changed feed item becomes notifyItemRangeChanged(3, 1),
            // which is the ad slot.
            if (FoldersAdapter.this.getItemCount() > mSpanCount) {
                FoldersAdapter.this.notifyItemRangeChanged(mSpanCount, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (FoldersAdapter.this.getItemCount() > mSpanCount) {
                FoldersAdapter.this.notifyItemRangeInserted(mSpanCount, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (FoldersAdapter.this.getItemCount() > mSpanCount) {
                FoldersAdapter.this.notifyItemRangeRemoved(mSpanCount, itemCount);
            }

        }
    }
}
