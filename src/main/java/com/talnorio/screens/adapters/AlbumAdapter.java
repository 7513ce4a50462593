/*
 * Shows a grid of photo-folder tiles in a RecyclerView and, when a feed card adapter with cards is
 * supplied, places one ad card at position mSpanCount, the first cell of the second row. getItem
 * maps adapter positions to indices in mData, skipping the ad slot. getItemViewType picks a layout
 * for each item, onCreateViewHolder inflates it, and onBindViewHolder fills it from the item. The
 * feed adapter is owned here between setFeedCardAdapter and destroyAdapter: its data changes are
 * forwarded through FeedCardAdapterDataObserver, and attach and detach calls are passed on to it
 * once each. setData and clear do not notify the RecyclerView, so callers must refresh it
 * themselves.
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
import android.view.MenuItem;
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
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.ServerConfigurationManager;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.DaoHelper;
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
import com.talnorio.screens.folders.model.MyRollCloudFolderFragmentStruct;
import com.talnorio.screens.folders.model.PicasaFolderFragmentStruct;
import com.talnorio.services.BackupService;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.util.MyRollUtils;
import com.talnorio.views.itemview.GalleryMediaItemView;

import eu.inmite.android.fw.DebugLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for folder fragment.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for tile clicks. onClickFolder comes from any tile's root view, onClickMenuAction
     * from the toolbar menu on folder and empty-folder tiles when actions are shown, the two
     * all-photos callbacks from that tile's buttons, and onClickCrossPromotion from the promotion
     * tile with its remove-ads flag and promotion id.
     */
    public interface IFolderClickListener {
        void onClickFolder(FolderFragmentStructBase folderFragmentItm);

        void onClickMenuAction(int menuItemId, FolderFragmentStruct folderFragmentItm);

        void onAllPhotosFolderCountButtonClick();

        void onAllPhotosFolderActionButtonClick();

        void onClickCrossPromotion(boolean isVariant, String promotionId);
    }

    /**
     * Values 0 to 8 identify this adapter's own layouts. The ad tile uses whatever type the feed
     * adapter reports instead.
     */
    private static final int ADD_CLOUD_VIEW_TYPE = 0;
    private static final int PICASA_VIEW_TYPE = 1;
    private static final int NEW_FOLDER_VIEW_TYPE = 2;
    private static final int ALL_PHOTOS_VIEW_TYPE = 3;
    private static final int FOLDER_VIEW_TYPE = 4;
    private static final int EMPTY_FOLDER_VIEW_TYPE = 5;
    private static final int BEST_PHOTOS_VIEW_TYPE = 6;
    private static final int MYROLL_CLOUD_VIEW_TYPE = 7;
    private static final int CLEANER_CROSS_PROMOTION_VIEW_TYPE_2 = 8;
    /**
     * Not final. getItemViewType overwrites it with the feed adapter's type for its first card so
     * that onCreateViewHolder can recognise the ad. Because it is static, every instance shares
     * the last value written.
     */
    private static int ADS_FROM_ADAPTER = 9;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Holds only the folder items, never the ad. getItem shifts indices around the ad slot.
     */
    private List<FolderFragmentStructBase> mData;
    private IFolderClickListener mListener;
    /**
     * When false, folder and empty-folder tiles hide their toolbar, so onClickMenuAction can never
     * fire.
     */
    private boolean mActions;
    /**
     * Set by the inject call in the constructor. It must be set before a cross-promotion tile is
     * created, because that tile records a tracking event.
     */
    AppTracker mAppTracker;
    /**
     * A single placeholder returned by getItem for the ad position. onBindViewHolder recognises it
     * by type and binds feed card 0 there.
     */
    private AdFolderStruct mAdFolderStruct;

    /**
     * Null until setFeedCardAdapter accepts an adapter, and null again after destroyAdapter. The
     * ad slot exists only while it is non-null and holds at least one card.
     */
    @Nullable
    private FeedCardRecyclerAdapter mFeedCardAdapter;
    private RecyclerView mRecyclerView;
    private FeedCardAdapterDataObserver mFeedCardAdapterObserver;
    /**
     * True between forwarding onAttachedToRecyclerView and forwarding onDetachedFromRecyclerView
     * to the feed adapter. It keeps those calls paired and stops either one being sent twice.
     */
    private boolean mOnAttachedCalled;
    /**
     * Mirrors whether this adapter is attached, so a feed adapter set later can be attached at
     * once. It is also used to decide whether a detach is owed during destroyAdapter.
     */
    private boolean mIsAttachedToRecyclerView;
    /**
     * Read once in the constructor and never updated. It is both the number of columns and the
     * position of the ad tile.
     */
    private int mSpanCount;

    /**
     * The RecyclerView must already have a GridLayoutManager, because the constructor casts its
     * layout manager to read the span count.
     */
    public AlbumAdapter(final Context context, final boolean showActions, final RecyclerView recyclerView) {
        super();
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = new LinkedList<>();
        mActions = showActions;
        mRecyclerView = recyclerView;
        mSpanCount = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
        mFeedCardAdapterObserver = new FeedCardAdapterDataObserver();
        mAdFolderStruct = new AdFolderStruct();
        ProjectApp.getInstance().getComponent().inject(this);
    }

    /**
     * Standard folder tile. The toolbar is set up before the view fields so that its menu depends
     * only on mActions.
     */
    private FolderFragmentViewHolder getFolderView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        initToolbar(res, (Toolbar) retView.findViewById(R.id.folder_item_toolbar));
        res.mName = (TextView) retView.findViewById(R.id.folder_name);
        res.mCount = (TextView) retView.findViewById(R.id.folder_count);
        res.mImg = (GalleryMediaItemView) retView.findViewById(R.id.folder_cover_img);
        res.mParent = retView;
        return res;
    }

    /**
     * Either hides the toolbar or gives it the folder context menu. The click handler looks up the
     * item at click time from the holder's current position, not the item it was bound with. The
     * item is cast to FolderFragmentStruct because only folder and empty-folder tiles, which come
     * from such items, get this toolbar.
     */
    private void initToolbar(final FolderFragmentViewHolder viewHolder, final Toolbar toolbar) {
        if (!mActions) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.inflateMenu(R.menu.folder_selection_context_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    if (mListener != null) {
                        final FolderFragmentStruct itm = (FolderFragmentStruct) getItem(viewHolder.getPosition());
                        mListener.onClickMenuAction(item.getItemId(), itm);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Same fields as the folder tile but a different layout. getItemViewType chooses it for a
     * FolderFragmentStruct whose count is 0.
     */
    private FolderFragmentViewHolder getEmptyFolderView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item_empty, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        initToolbar(res, (Toolbar) retView.findViewById(R.id.folder_item_toolbar));
        res.mParent = retView;
        res.mName = (TextView) retView.findViewById(R.id.folder_name);
        res.mCount = (TextView) retView.findViewById(R.id.folder_count);
        res.mImg = (GalleryMediaItemView) retView.findViewById(R.id.folder_cover_img);
        return res;
    }

    /**
     * The all-photos tile's toolbar is a plain clickable view rather than a menu, and it is not
     * hidden by mActions. This is the only layout that sets mFolders, which onBindViewHolder fills
     * for AllPhotos folders.
     */
    private FolderFragmentViewHolder getAllPhotosView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item_all_photos, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        final View toolbar = retView.findViewById(R.id.folder_item_toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mListener != null) {
                    mListener.onAllPhotosFolderActionButtonClick();
                }
            }
        });
        retView.findViewById(R.id.folder_folders_count_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mListener != null) {
                    mListener.onAllPhotosFolderCountButtonClick();
                }
            }
        });

        res.mParent = retView;
        res.mName = (TextView) retView.findViewById(R.id.folder_name);
        res.mCount = (TextView) retView.findViewById(R.id.folder_count);
        res.mFolders = (TextView) retView.findViewById(R.id.folder_folders_count);
        res.mImg = (GalleryMediaItemView) retView.findViewById(R.id.folder_cover_img);
        return res;
    }

    /**
     * Only mParent is set, so binding this tile does nothing beyond attaching the folder click
     * listener.
     */
    private FolderFragmentViewHolder getNewFolderView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item_add_folder, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        res.mParent = retView;
        return res;
    }

    /**
     * Add-cloud tile. Like the new-folder tile, it carries only its root view for the click
     * listener.
     */
    private FolderFragmentViewHolder getCloudView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item_cloud, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        res.mParent = retView;
        return res;
    }

    /**
     * The loading animation starts when the holder is created. This requires the layout's image to
     * be an AnimationDrawable. onBindViewHolder replaces it with the cloud_ok image once the
     * Picasa feed has loaded.
     */
    private FolderFragmentViewHolder getPicasaView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item_picasa, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        final ImageView img = (ImageView) retView.findViewById(R.id.folder_loading);
        ((AnimationDrawable) img.getDrawable()).start();
        res.mParent = retView;
        res.mName = (TextView) retView.findViewById(R.id.folder_picasa_user);
        res.mImg = (GalleryMediaItemView) retView.findViewById(R.id.folder_cover_img);
        return res;
    }

    /**
     * Backup tile. onBindViewHolder fills the count and the status icon only while the user is
     * subscribed.
     */
    private FolderFragmentViewHolder getMyRollCloudView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item_myroll_cloud, parent, false);
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        res.mCount = (TextView) retView.findViewById(R.id.photos_count);
        res.mCloudstatus = (ImageView) retView.findViewById(R.id.status_icon);
        res.mImg = (GalleryMediaItemView) retView.findViewById(R.id.folder_cover_img);
        res.mParent = retView;
        return res;
    }

    /**
     * Reuses the folder layout with its toolbar hidden and a fixed label. The name is set here
     * once, and mName stays null, so binding never touches it.
     */
    private FolderFragmentViewHolder getBestPhotosView(final ViewGroup parent) {
        final View retView = mLayoutInflater.inflate(R.layout.folder_item, parent, false);
        final Toolbar toolbar = (Toolbar) retView.findViewById(R.id.folder_item_toolbar);
        toolbar.setVisibility(View.GONE);
        final TextView name = (TextView) retView.findViewById(R.id.folder_name);
        name.setText(mContext.getString(R.string.best_photos_folder_label));
        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        res.mCount = (TextView) retView.findViewById(R.id.folder_count);
        res.mImg = (GalleryMediaItemView) retView.findViewById(R.id.folder_cover_img);
        res.mParent = retView;
        return res;
    }

    /**
     * Chooses one of three layouts when the holder is created, not when it is bound, so a recycled
     * holder keeps its variant. Promotion id "2" goes with the remove-ads and native-ad variants,
     * and "1" with the bad-photos variant. The remove-ads variant also records a shown event each
     * time such a holder is created.
     */
    private FolderFragmentViewHolder getCleanerCrossPromotionView(final ViewGroup parent) {
        View retView;
        String promotionId;
        final boolean isRemoveAdsCube;

        if (shouldShowRemoveAdsFolderCube()) {
            isRemoveAdsCube = true;
            promotionId = "2";
            retView = mLayoutInflater.inflate(R.layout.remove_ads_folder_layout, parent, false);
            final Button ctaButton = (Button) retView.findViewById(R.id.remove_ads_cta_button);
            ctaButton.setText(R.string.remove_ads_cube_cta_text);
            final TextView titleTextView = (TextView) retView.findViewById(R.id.get_cleaner_text_view);
            titleTextView.setText(R.string.remove_ads_cube_title);
            mAppTracker.trackEvent(
                    new ButtonEvent(Categories.PREMIUM,
                            ButtonEvent.ButtonActions.SHOWN,
                            ButtonEvent.Buttons.REMOVE_ADS_TILE));
        } else {
            isRemoveAdsCube = false;
            if (ABTestingUtils.getInstance().getCleanerCrossPromotionViewType() == ABTestingUtils.CLEANER_CROSS_PROMOTION_VIEW_TYPE.NATIVE_AD_TYPE) {
                promotionId = "2";
                retView = mLayoutInflater.inflate(R.layout.cleaner_cross_promotion_get_cleaner_layout, parent, false);
                int ctaStringId;
                // With no launch intent for the cleaner app, the button offers a download;
                // otherwise it offers to open the app.
                if (MyRollUtils.getCleanerLaunchIntent(mContext) == null) {
                    ctaStringId = R.string.download_cta;
                } else {
                    ctaStringId = R.string.open_cta;
                }
                final TextView ctaTextView = (TextView) retView.findViewById(R.id.download_cta_textview);
                ctaTextView.setText(ctaStringId);

                String getCleanerText1 = mContext.getString(R.string.get_cleaner_text_part_1);
                String getCleanerText2 = mContext.getString(R.string.get_cleaner_text_part_2);
                final String cleanerAdText = getCleanerText1 + " " + getCleanerText2;
                final SpannableString boldText = new SpannableString(cleanerAdText);
                // Bolds only the second part. The start index skips part 1 plus the joining space:
                // if part 1 has 10 characters, the bold span runs from index 11 to the end.
                boldText.setSpan(new StyleSpan(Typeface.BOLD), getCleanerText1.length() + 1, boldText.length(), 0);
                final TextView textView = (TextView) retView.findViewById(R.id.get_cleaner_text_view);
                textView.setText(boldText);
            } else {
                promotionId = "1";
                retView = mLayoutInflater.inflate(R.layout.cleaner_cross_promotion_bad_photos_layout, parent, false);
            }
        }

        final FolderFragmentViewHolder res = new FolderFragmentViewHolder(retView);
        res.mParent = retView;

        // promotionId is assigned in several branches, so it is not effectively final and cannot
        // be captured by the anonymous listener directly. These copies can be.
        final String finalPromotionId = promotionId;
        final boolean finalIsViewRemoveAdsCube = isRemoveAdsCube;
        // The whole tile is the click target. The listener is read at click time, so one set after
        // creation still receives clicks.
        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mListener != null) {
                    mListener.onClickCrossPromotion(finalIsViewRemoveAdsCube, finalPromotionId);
                }
            }
        });

        return res;
    }

    private boolean shouldShowRemoveAdsFolderCube() {
        final int crossPromotionFrequencyViews = ServerConfigurationManager.getCleanerCrossPromotionFrequencyViews();
        // The open counter must be a multiple of the server frequency and of the cube frequency.
        // Example: a frequency of 5 with a counter of 10 passes the first test, and a cube
        // frequency of 1, 2, 5 or 10 then passes the second. Both frequencies must be nonzero,
        // because the % operator throws ArithmeticException on a zero divisor.
        final boolean showCrossPromotion = PreferencesManager.getOpenAppCounter() % crossPromotionFrequencyViews == 0;
        // Because of the && short-circuit, the cube frequency is read and used as a divisor only
        // when the first test passes.
        final boolean shouldShowRemoveAdsFolderCube = showCrossPromotion && PreferencesManager.getOpenAppCounter() % ServerConfigurationManager.getRemoveAdsCubeFrequency() == 0;
        return shouldShowRemoveAdsFolderCube;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder view = null;
        if (viewType == ADD_CLOUD_VIEW_TYPE) {
            view = getCloudView(parent);
        } else if (viewType == PICASA_VIEW_TYPE) {
            view = getPicasaView(parent);
        } else if (viewType == NEW_FOLDER_VIEW_TYPE) {
            view = getNewFolderView(parent);
        } else if (viewType == ALL_PHOTOS_VIEW_TYPE) {
            view = getAllPhotosView(parent);
        } else if (viewType == FOLDER_VIEW_TYPE) {
            view = getFolderView(parent);
        } else if (viewType == EMPTY_FOLDER_VIEW_TYPE) {
            view = getEmptyFolderView(parent);
        } else if (viewType == BEST_PHOTOS_VIEW_TYPE) {
            view = getBestPhotosView(parent);
        } else if (viewType == MYROLL_CLOUD_VIEW_TYPE) {
            view = getMyRollCloudView(parent);
        } else if (viewType == CLEANER_CROSS_PROMOTION_VIEW_TYPE_2) {
            view = getCleanerCrossPromotionView(parent);
        } else if (viewType == ADS_FROM_ADAPTER && mFeedCardAdapter != null) {
            view = mFeedCardAdapter.onCreateViewHolder(parent, mFeedCardAdapter.getItemViewType(0));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FolderFragmentStructBase itm = getItem(position);
        if (holder instanceof FolderFragmentViewHolder) {
            setClickListener((FolderFragmentViewHolder) holder, itm);
        }
        if (itm instanceof MyRollCloudFolderFragmentStruct) {
            final FolderFragmentViewHolder aHolder = (FolderFragmentViewHolder) holder;
            // Without a subscription nothing is bound, and the tile keeps whatever its layout or
            // an earlier binding left in it.
            if (MyRollIABManager.getInstance(mContext).isSubscribed()) {
                final MyRollCloudFolderFragmentStruct cloudItm = (MyRollCloudFolderFragmentStruct) itm;
                final long uploadedCount = DaoHelper.getAllBackupUpPhotosCount(1);
                final long allCount = DaoHelper.getAllPhotosCount(1);
                BackupService.BackupServiceStatus status = BackupService.getBackupServiceStatus(mContext);
                // PAUSED, ALL_BACKED_UP and any other status show uploaded over total; for
                // example, 40 of 100 photos gives "40 / 100". BACKING_UP and WAITING_FOR_WIFI show
                // a text instead. Only ALL_BACKED_UP gets the ok icon, BACKING_UP gets the sync
                // icon, and the rest get the error icon.
                switch (status) {
                    case PAUSED:
                        aHolder.mCount.setText("" + uploadedCount + " / " + allCount);
                        aHolder.mCloudstatus.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.cloud_error));
                        break;
                    case BACKING_UP:
                        aHolder.mCloudstatus.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.cloud_sync));
                        aHolder.mCount.setText(R.string.folder_syncing);
                        break;
                    case ALL_BACKED_UP:
                        aHolder.mCloudstatus.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.cloud_ok));
                        aHolder.mCount.setText("" + uploadedCount + " / " + allCount);
                        break;
                    case WAITING_FOR_WIFI:
                        aHolder.mCount.setText(R.string.folder_wait_for_wifi);
                        aHolder.mCloudstatus.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.cloud_error));
                        break;
                    default:
                        aHolder.mCount.setText("" + uploadedCount + " / " + allCount);
                        aHolder.mCloudstatus.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.cloud_error));
                        break;
                }
                AndroidImagesUtils.getBitmapForItem(aHolder.mImg, cloudItm.lastItem);
            }

        } else if (itm instanceof PicasaFolderFragmentStruct) {
            final FolderFragmentViewHolder aHolder = (FolderFragmentViewHolder) holder;
            // Until the Picasa feed has loaded, the tile shows a syncing label and keeps its
            // loading animation.
            if (SharedPreferencesManager.hasPicasaFeedLoaded()) {
                aHolder.mName.setText(PicasaSessionManager.getInstance().getUserId());
                final ImageView img = (ImageView) aHolder.mParent.findViewById(R.id.folder_loading);
                img.setImageResource(R.drawable.cloud_ok);
            } else {
                aHolder.mName.setText(R.string.picasa_folder_syncing);
            }
            AndroidImagesUtils.getBitmapForItem(aHolder.mImg, ((PicasaFolderFragmentStruct) itm).lastItem);
        } else if (itm instanceof AllBestPhotos) {
            final FolderFragmentViewHolder aHolder = (FolderFragmentViewHolder) holder;
            final AllBestPhotos folderItm = (AllBestPhotos) itm;
            aHolder.mCount.setText("" + folderItm.getCount());
            // The cover is cleared when there are no photos or no last item, so a recycled view
            // does not keep another folder's image.
            if (folderItm.getCount() > 0) {
                if (folderItm.getLastItem() != null) {
                    AndroidImagesUtils.getBitmapForItem(aHolder.mImg, folderItm.getLastItem());
                } else {
                    aHolder.mImg.clearImage();
                }
            } else {
                aHolder.mImg.clearImage();
            }
        } else if (itm instanceof FolderFragmentStruct) {
            final FolderFragmentViewHolder aHolder = (FolderFragmentViewHolder) holder;
            final FolderFragmentStruct folderItm = (FolderFragmentStruct) itm;
            final Folder folder = folderItm.getFolder();
            // mFolders is non-null here because AllPhotos folders always get ALL_PHOTOS_VIEW_TYPE,
            // the only layout that sets it. It shows the number of ids the folder holds.
            if (folder instanceof AllPhotos) {
                final AllPhotos allPhotosFolder = (AllPhotos) folder;
                aHolder.mFolders.setText("" + allPhotosFolder.getIds().size());
            }
            aHolder.mName.setText(folder.getName());
            aHolder.mCount.setText("" + folderItm.getCount());

            // A count of 0 normally means the empty-folder layout was used. mImg is checked for
            // null because that layout may not contain the cover view.
            if (folderItm.getCount() > 0) {
                AndroidImagesUtils.getBitmapForItem(aHolder.mImg, folderItm.getLastItem());
            } else if (aHolder.mImg != null) {
                aHolder.mImg.clearImage();
            }
        } else if (itm instanceof AdFolderStruct) {
            // Binds feed card 0 into the holder the feed adapter created. Any exception is logged
            // rather than rethrown, so one failing card does not break binding of the whole grid.
            if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0) {
                try {
                    mFeedCardAdapter.onBindViewHolder((FeedItemViewHolder) holder, 0);
                } catch (Exception e) {
                    DebugLog.wtf("Binding the feed card failed", e);
                }
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final FolderFragmentStructBase itm = getItem(position);
        if (itm instanceof AddCloudFolderFragmentStruct) {
            return ADD_CLOUD_VIEW_TYPE;
        } else if (itm instanceof PicasaFolderFragmentStruct) {
            return PICASA_VIEW_TYPE;
        } else if (itm instanceof FolderFragmentStructNewFolder) {
            return NEW_FOLDER_VIEW_TYPE;
        } else if (itm instanceof AllBestPhotos) {
            return BEST_PHOTOS_VIEW_TYPE;
        } else if (itm instanceof FolderFragmentStruct) {
            Folder folder = ((FolderFragmentStruct) itm).getFolder();
            if (folder instanceof AllPhotos) {
                return ALL_PHOTOS_VIEW_TYPE;
            }
            if (((FolderFragmentStruct) itm).getCount() == 0) {
                return EMPTY_FOLDER_VIEW_TYPE;
            }
            return FOLDER_VIEW_TYPE;
        } else if (itm instanceof MyRollCloudFolderFragmentStruct) {
            return MYROLL_CLOUD_VIEW_TYPE;
        } else if (itm instanceof AdFolderStruct) {
            ADS_FROM_ADAPTER = mFeedCardAdapter.getItemViewType(0);
            return mFeedCardAdapter.getItemViewType(0);
        } else {
            return FOLDER_VIEW_TYPE;
        }
    }

    /**
     * Maps an adapter position to an item. Example with 3 columns and a feed that has cards:
     * positions 0 to 2 give mData 0 to 2, position 3 gives the ad placeholder, and position 4
     * gives mData 3. Without feed cards the position is used directly. Returns null, and logs,
     * when mData is empty.
     */
    public FolderFragmentStructBase getItem(final int position) {
        FolderFragmentStructBase item = null;

        if (mData != null && !mData.isEmpty()) {
            if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0 && position == mSpanCount) {
                item = mAdFolderStruct;
            } else if (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0 && position > mSpanCount) {
                item = mData.get(position - 1);
            } else {
                item = mData.get(position);
            }
        } else {
            DebugLog.d("getItem: mData is null or vEmpty.");
        }

        return item;
    }

    /**
     * The item is captured when the view is bound. If no listener is set at that moment, no click
     * listener is attached, and any listener already on a recycled view stays in place.
     */
    private void setClickListener(final FolderFragmentViewHolder holder, final FolderFragmentStructBase folderFragmentStructBase) {
        if (mListener != null && holder.mParent != null) {
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mListener.onClickFolder(folderFragmentStructBase);
                }
            });
        }
    }

    /**
     * Example: with 3 columns, 7 folders and a feed that has cards, the count is 8; with only 2
     * folders it stays 2.
     */
    public int getItemCount() {
        // One extra slot is counted for the ad, but only while the feed adapter holds at least one
        // card and the folders fill at least one full row.
        return (mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0 && mData.size() >= mSpanCount) ?
                mData.size() + 1 : mData.size();
    }

    /**
     * Empties the folder list without notifying the RecyclerView.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * Releases the feed adapter. The item count drops by one, but nothing here notifies the
     * RecyclerView.
     */
    public void clearAd() {
        destroyAdapter();
    }

    /**
     * Copies the items into the existing list, so later changes to the caller's list are not seen.
     * No notification is sent.
     */
    public void setData(final List<FolderFragmentStructBase> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Ignored when given null or when the folders do not yet fill one row, so setData must come
     * first. Any previous feed adapter is destroyed before the new one is registered and, if this
     * adapter is already attached, attached.
     */
    public void setFeedCardAdapter(@Nullable FeedCardRecyclerAdapter feedCardRecyclerAdapter) {
        if (feedCardRecyclerAdapter != null && mData.size() >= mSpanCount) {
            destroyAdapter();
            mFeedCardAdapter = feedCardRecyclerAdapter;

            registerForwardingObserver();
            if (mIsAttachedToRecyclerView) {
                notifyAttachedToRecyclerView();
            }
            // Pooled holders are kept by view type, and the ad type comes from the feed adapter.
            // Clearing the pool stops holders made for a previous feed adapter from being reused
            // with the new one.
            mRecyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Toolbar, all-photos and promotion clicks read the listener at click time. Folder-tile clicks
     * only pick it up on their next bind.
     */
    public void setListener(final IFolderClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        notifyAttachedToRecyclerView();
        mIsAttachedToRecyclerView = true;
    }

    /**
     * Notifies mFeedCardAdapter that it has been attached to a {@link RecyclerView}.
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
     * Notifies mFeedCardAdapter that it has been detached from a {@link RecyclerView}
     */
    private void notifyDetachedAdapterFromRecyclerView() {
        if (mFeedCardAdapter != null && mOnAttachedCalled) {
            mFeedCardAdapter.onDetachedFromRecyclerView(mRecyclerView);
            mOnAttachedCalled = false;
        }
    }

    /**
     * Registers {@link #mFeedCardAdapterObserver} on the feed card adapter.
     */
    private void registerForwardingObserver() {
        if (mFeedCardAdapter != null) {
            mFeedCardAdapter.registerAdapterDataObserver(mFeedCardAdapterObserver);
        }
    }

    /**
     * Cleans up the feed card adapter that is passed in {@link #setFeedCardAdapter(FeedCardRecyclerAdapter)}.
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

    /**
     * Unregisters the adapter data observer registered in {@link #registerForwardingObserver()}.
     */
    private void unregisterForwardingObserver() {
        if (mFeedCardAdapter != null) {
            mFeedCardAdapter.unregisterAdapterDataObserver(mFeedCardAdapterObserver);
        }
    }

    /**
     * Which fields are set depends on the layout that created the holder. The fields a layout does
     * not use stay null.
     */
    private static class FolderFragmentViewHolder extends RecyclerView.ViewHolder {

        TextView mName;
        TextView mFolders;
        TextView mCount;
        GalleryMediaItemView mImg;
        View mParent;
        ImageView mCloudstatus;

        FolderFragmentViewHolder(final View v) {
            super(v);
        }
    }

    /**
     * Passes the feed adapter's changes on to this adapter. A full change refreshes the whole
     * grid.
     */
    private class FeedCardAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            // Feed changes are forwarded only when the list extends past the first row. The
            // positionStart reported by the feed adapter is ignored, and the range is always
            // reported starting at mSpanCount.
            if (getItemCount() > mSpanCount) {
                notifyItemRangeChanged(mSpanCount, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            // Uses the same mapping as changed ranges: inserted items are reported starting at the
            // ad slot, whatever position the feed adapter gave.
            if (getItemCount() > mSpanCount) {
                notifyItemRangeInserted(mSpanCount, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            // Removals are mapped the same way, starting at mSpanCount, and only while the grid
            // extends past the first row.
            if (getItemCount() > mSpanCount) {
                notifyItemRangeRemoved(mSpanCount, itemCount);
            }
        }
    }
}
