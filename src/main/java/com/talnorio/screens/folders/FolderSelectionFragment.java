/*
 * Shows the device's photo folders as a grid that the user can sort, open, hide or delete, and
 * reports each choice to the host activity through FolderSelectionFragmentListener. The arguments
 * given to newInstance are read in onViewCreated. The grid adapter is created only once the
 * RecyclerView has been measured; updateFolders then loads the folder list, sorts it, adds the
 * synthetic tiles (All Photos, new folder, cloud, best photos) and pushes the result into the
 * adapter. While the fragment is resumed it listens on the default EventBus and on the feed
 * helper, so folder changes, purchases and loaded ad feeds refresh the grid. Scrolling slides the
 * camera button out of view and back.
 */
package com.talnorio.screens.folders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.feed.interstitial.InterstitialAdListener;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.ads.InterstitialAdService;
import com.talnorio.ads.OnFeedStatusChangedListenerAdapter;
import com.talnorio.application.ProjectApp;
import com.talnorio.events.FoldersChanged;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.events.IABOnPurchaseEvent;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;
import com.talnorio.screens.ProjectFragment;
import com.talnorio.screens.adapters.FoldersAdapter;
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
import com.talnorio.tracking.events.CustomEvent;
import com.talnorio.util.MyRollUtils;
import com.talnorio.util.RecycleViewScrollerDetectorHelper;
import com.talnorio.views.NewFolderPopup;
import com.talnorio.views.SortDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Grid fragment that lists folders and routes clicks on folder tiles, menu actions and ad tiles to
 * the host activity, and moves the camera button as the list is scrolled.
 */
public class FolderSelectionFragment extends ProjectFragment implements
        FoldersAdapter.IFolderClickListener, RecycleViewScrollerDetectorHelper.OnDetectScrollListener {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String SOURCE = "SOURCE";
    private static final String ALL_FOLDERS = "ALL_FOLDERS";
    private static final String CLOUD = "CLOUD";
    private static final String ACTIONS = "ACTIONS";
    private static final String SHOULD_SUPPORT_CAMERA = "SHOULD_SUPPORT_CAMERA";
    public static final String TAG = "FolderSelectionFragment";
    /**
     * Bundle key for the grid layout manager's saved state, written in onSaveInstanceState and
     * restored after the first layout pass.
     */
    private static final String SAVED_SCROLL_POSITION = "scroll_position";

    @BindView(R.id.rv_recycler_view) RecyclerView vRecyclerView;
    @BindView(R.id.pb_progress) ProgressBar vProgressBar;
    @BindView(R.id.v_empty) View vEmpty;
    @BindView(R.id.txt_empty) TextView vTxtEmpty;
    @BindView(R.id.camera_button) View vCameraButton;

    /**
     * Stays null until the first pre-draw pass in which the RecyclerView has a nonzero width, so
     * every later use before that point is guarded by a null check.
     */
    private FoldersAdapter mAdapter;
    private FolderSelectionFragmentListener mListener;
    /**
     * Sort order used by the comparator in updateFolders; loaded from preferences in onViewCreated
     * and replaced by setOrderBy.
     */
    private SortDialog.OrderBy mOrderBy;
    private boolean mActions;
    /**
     * Source id handed to the folder and threshold queries; addAllBestFolder only adds its tile
     * when this equals 1.
     */
    private int mSource;
    private boolean mCloud;
    /**
     * Tracks whether the camera button is slid down, so each scroll direction starts its animation
     * once and not on every scroll callback.
     */
    private boolean mIsCameraButtonHidden;
    private boolean mAllFolders;
    private OnFeedStatusChangedListenerAdapter mOnFeedStatusChangedListenerAdapter;

    @Inject AppTracker mAppTracker;
    @Inject InterstitialAdService mInterstitialAdService;
    @Inject FeedHelper mFeedHelper;

    /**
     * Packs the five options into the fragment arguments, so the platform can recreate the
     * fragment with the same settings after a configuration change.
     */
    public static FolderSelectionFragment newInstance(int source,
                                                      boolean allFolders,
                                                      boolean cloud,
                                                      boolean actions,
                                                      boolean shouldSupportCamera) {
        FolderSelectionFragment fragment = new FolderSelectionFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE, source);
        args.putBoolean(ALL_FOLDERS, allFolders);
        args.putBoolean(CLOUD, cloud);
        args.putBoolean(ACTIONS, actions);
        args.putBoolean(SHOULD_SUPPORT_CAMERA, shouldSupportCamera);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the order to preferences and logs which order was picked. The grid is not sorted again
     * here: the new order only takes effect on the next updateFolders call.
     */
    public void setOrderBy(SortDialog.OrderBy orderBy) {
        PreferencesManager.setFolderSelectionOrderBy(orderBy);
        switch (orderBy) {
            case SIZE:
                AnalyticsUtils.trackEventWithKISS("sorted folders by size");
                break;
            case COUNT:
                AnalyticsUtils.trackEventWithKISS("sorted folders by photo count");
                break;
            case NAME:
                AnalyticsUtils.trackEventWithKISS("sorted folders by name");
                break;
            case LAST_MODIFIED:
                AnalyticsUtils.trackEventWithKISS("sorted folders by last modified");
                break;
        }

        mOrderBy = orderBy;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before anything uses the tracker, ad service or feed helper fields.
        ProjectApp.getInstance().getComponent().inject(this);

        // The feed listener is built once and then added in onResume and removed in onPause, so
        // the same instance is paired on both calls.
        mOnFeedStatusChangedListenerAdapter = createFeedStatusChangeListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the layout manager's scroll position, which onViewCreated restores once the view
        // has been laid out again.
        outState.putParcelable(SAVED_SCROLL_POSITION,
                vRecyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_selection_fragment, container, false);
        bindView(view);
        vCameraButton = view.findViewById(R.id.camera_button);
        vCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is the host activity set in onAttach, so clicks are forwarded there.
                mListener.onCameraClick();
            }
        });
        // A fresh view starts with the camera button in place, so the flag is reset to match.
        mIsCameraButtonHidden = false;
        // The detector calls back onUpScrolling and onDownScrolling, which move the camera button.
        vRecyclerView.setOnScrollListener(new RecycleViewScrollerDetectorHelper(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOrderBy = PreferencesManager.getFolderSelectionOrderBy();
        mSource = getArguments().getInt(SOURCE);
        mAllFolders = getArguments().getBoolean(ALL_FOLDERS);
        mCloud = getArguments().getBoolean(CLOUD);
        mActions = getArguments().getBoolean(ACTIONS);
        boolean shouldSupportCamera = getArguments().getBoolean(SHOULD_SUPPORT_CAMERA);

        // Starts with one span; the real count is set in the pre-draw listener once the width is
        // known.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        vRecyclerView.setLayoutManager(layoutManager);

        vRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spacing = getResources().getDimensionPixelSize(R.dimen.folders_grid_spacing);
                // Each item gets the same padding on every side, so two neighbouring items are 2 *
                // spacing apart; the span count below uses this.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });

        vRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before measuring the width is 0, so the listener keeps waiting and lets drawing
                // go on by returning true; it removes itself on the first pass with a real width,
                // so the adapter is built only once.
                if (vRecyclerView.getMeasuredWidth() != 0) {
                    vRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

                    int itemWidth = getResources().getDimensionPixelSize(R.dimen.folders_item_grid_size);
                    int spacing = getResources().getDimensionPixelSize(R.dimen.folders_grid_spacing);
                    // Columns are the width divided by one item plus its two side paddings. For
                    // example, width 1080, item 300 and spacing 10 give 1080 / 320 = 3 columns.
                    // The ternary is already ensured by the check above.
                    int spanCount = vRecyclerView.getMeasuredWidth() != 0
                            ? vRecyclerView.getMeasuredWidth() / (itemWidth + 2 * spacing)
                            : 1;
                    layoutManager.setSpanCount(spanCount);
                    final int finalSpanCount = spanCount;
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Ad tiles take the full row; all other tiles take one column.
                            return mAdapter.getItem(position) instanceof AdFolderStruct
                                    ? finalSpanCount : 1;
                        }
                    });

                    // The adapter can only exist after the span count is known, which is why
                    // setFolders is called from here and not from onCreateView.
                    mAdapter = new FoldersAdapter(getActivity(), mActions, vRecyclerView);
                    setFolders();
                }
                return true;
            }
        });
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself on the first layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_SCROLL_POSITION)) {
                    // Restoring after layout lets the saved scroll position apply to a grid that
                    // has been laid out.
                    layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(SAVED_SCROLL_POSITION));
                }
            }
        });
        // The button is hidden only when the arguments say the camera is not supported; otherwise
        // it stays as inflated.
        if (!shouldSupportCamera) {
            vCameraButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so the onEvent handlers receive events only in that
        // state; onPause unregisters.
        EventBus.getDefault().register(this);

        if (HintsManager.getInstance().shouldShowHint(HintsManager.HINT_TYPE.SMART_MODE_BEST_FOLDER)) {
            final GridLayoutManager layoutManager = (GridLayoutManager) vRecyclerView.getLayoutManager();
            // Walks the fully visible positions; when no item is fully visible the first position
            // is RecyclerView.NO_POSITION and the loop ends at once.
            for (int i = layoutManager.findFirstCompletelyVisibleItemPosition();
                 i <= layoutManager.findLastCompletelyVisibleItemPosition() && i != RecyclerView.NO_POSITION;
                 i++) {
                if (mAdapter.getItem(i) instanceof AllBestPhotos) {
                    // The hint is anchored to the tile's own view, so it shows only for a best
                    // photos tile that is fully on screen.
                    View view = vRecyclerView.findViewHolderForPosition(i).itemView;
                    HintsManager.getInstance().showHint((ProjectActivity) getActivity(),
                            HintsManager.HINT_TYPE.SMART_MODE_BEST_FOLDER, view);
                }
            }
        }

        tryToShowInterstitialAd();

        mFeedHelper.addOnFeedStatusChangedListener(mOnFeedStatusChangedListenerAdapter);
        // When native ads should not be shown, any ad already in the adapter is dropped before a
        // new feed load is considered.
        if (!MyRollUtils.shouldDisplayNativeAds(getContext()) && mAdapter != null) {
            mAdapter.clearAd();
        }
        loadOrAddAd();
    }

    private void tryToShowInterstitialAd() {
        // The ad service decides whether to load and show; the close callback is left empty, so
        // closing the ad triggers no action here.
        mInterstitialAdService.checkLoadAndShow(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdClosed(int closeReason) {
            }
        });
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, which matches the registration in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
        mFeedHelper.removeOnFeedStatusChangedListener(mOnFeedStatusChangedListenerAdapter);
    }

    public void setFolders() {
        // Connects the adapter to the grid and makes this fragment its click listener before the
        // first data load.
        vRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        Log.d(TAG, "mAdapter size:" + mAdapter.getItemCount());

        updateFolders();
    }

    public void updateFolders() {
        updateFolders(false);
    }

    /**
     * Rebuilds the whole list on the UI thread: it loads the folders for mSource, sorts them by
     * mOrderBy, adds the synthetic tiles, switches the empty view, then swaps the adapter data.
     * With refreshGrid set, the adapter is also set on the grid again, which rebinds every visible
     * view.
     */
    public void updateFolders(final boolean refreshGrid) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the fragment has been detached; getActivity and
                // resources are only used while it is added.
                if (!isAdded()) {
                    return;
                }
                List<FolderFragmentStructBase> folders = MyRollUtils.getLatestPhotosForFolders(mSource);

                Collections.sort(folders, new Comparator<FolderFragmentStructBase>() {
                    @Override
                    public int compare(FolderFragmentStructBase lhs, FolderFragmentStructBase rhs) {
                        // Only real folders are sorted by the chosen order; pairs that include a
                        // synthetic entry are ordered by hash code.
                        if (lhs instanceof FolderFragmentStruct && rhs instanceof FolderFragmentStruct) {
                            FolderFragmentStruct lhsStruct = (FolderFragmentStruct) lhs;
                            FolderFragmentStruct rhsStruct = (FolderFragmentStruct) rhs;
                            switch (mOrderBy) {
                                case SIZE:
                                    // Sizes are compared in whole megabytes, largest first. For
                                    // example, 5 MB against 3 MB gives -(5 - 3) = -2, so the 5 MB
                                    // folder comes first; 400 KB and 900 KB both round to 0 and
                                    // compare equal.
                                    long lhsSizeInMB = lhsStruct.getTotalSize() / (1024 * 1024);
                                    long rhsSizeInMB = rhsStruct.getTotalSize() / (1024 * 1024);
                                    return (int) -(lhsSizeInMB - rhsSizeInMB);
                                case COUNT:
                                    // Negating the result puts the folder with the most photos
                                    // first.
                                    return -lhsStruct.getCount().compareTo(rhsStruct.getCount());
                                case NAME:
                                    int nameResult = String.CASE_INSENSITIVE_ORDER.compare(
                                            lhsStruct.getFolder().getName(),
                                            rhsStruct.getFolder().getName()
                                    );
                                    // Names that differ only in case tie when case is ignored, so
                                    // the case-sensitive compare breaks the tie. For example,
                                    // "Photos" sorts before "photos" because upper-case letters
                                    // have lower code points.
                                    if (nameResult == 0) {
                                        return lhsStruct.getFolder().getName().compareTo(rhsStruct.getFolder().getName());
                                    }
                                    return nameResult;
                                case LAST_MODIFIED:
                                    // A folder with no last item falls back to the folder's file
                                    // modification time, so empty folders can still be ordered by
                                    // time.
                                    long lhsLastItemTime = lhsStruct.getLastItem() == null
                                            ? new File(lhsStruct.getFolder().getFolderPath()).lastModified()
                                            : lhsStruct.getLastItem().getDate().getTime();
                                    long rhsLastItemTime = rhsStruct.getLastItem() == null
                                            ? new File(rhsStruct.getFolder().getFolderPath()).lastModified()
                                            : rhsStruct.getLastItem().getDate().getTime();
                                    // Newest comes first. Equal times return 0.
                                    return Long.compare(rhsLastItemTime, lhsLastItemTime);
                                // Any other order value sorts by photo count, largest first, like
                                // COUNT.
                                default:
                                    return -lhsStruct.getCount().compareTo(rhsStruct.getCount());
                            }
                        } else {
                            return lhs.hashCode() - rhs.hashCode();
                        }
                    }
                });


                Log.d(TAG, "folders.size:" + folders.size());
                // Copied into a LinkedList because the add methods below insert entries at index 0
                // and 1.
                final List<FolderFragmentStructBase> list = new LinkedList<FolderFragmentStructBase>(folders);
                //show all photos folder only if there are 2 folders or more...
                if (SharedPreferencesManager.galleryBuilderRun()) {
                    addAllPhotosFolder(list);
                    addCreateNewFolder(list);
                    addCloudFolder(list);
                    addAllBestFolder(list);
                }

                // The empty view shows whenever the final list is empty, but the progress bar is
                // hidden and the empty text set only once the gallery builder has run; before that
                // the progress bar stays visible.
                if (list.size() == 0) {
                    vEmpty.setVisibility(View.VISIBLE);
                    if (SharedPreferencesManager.galleryBuilderRun()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("has not folders with photos", "yes");

                        AnalyticsUtils.setKISSProperties(map);

                        vProgressBar.setVisibility(View.GONE);
                        vTxtEmpty.setText(R.string.gallery_grid_folder_is_empty);

                    }
                } else {
                    vEmpty.setVisibility(View.GONE);
                }
                // Adapter changes are posted as a second UI-thread runnable, so the added check
                // runs again at that point.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // If the grid has not been measured yet there is no adapter and the list
                        // is dropped; setFolders reloads it once the adapter exists.
                        if (mAdapter != null) {
                            mAdapter.clear();
                            Log.d(TAG, "list size:" + list.size());
                            for (FolderFragmentStructBase folderStruct : list) {
                                if (folderStruct instanceof FolderFragmentStruct) {
                                    Log.d(TAG, ((FolderFragmentStruct) folderStruct).getFolder().getName());
                                }
                                if (folderStruct instanceof FolderFragmentStructNewFolder) {
                                    Log.d(TAG, "New Folder");
                                }
                                if (folderStruct instanceof AddCloudFolderFragmentStruct) {
                                    Log.d(TAG, "mCloud Folder");
                                }
                            }
                            // The adapter's old content is cleared, the new list is set and a full
                            // data change is reported.
                            mAdapter.setData(list);
                            mAdapter.notifyDataSetChanged();
                            if (refreshGrid) {
                                vRecyclerView.setAdapter(mAdapter);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only requests the feed; the result arrives in the listener from
     * createFeedStatusChangeListener, which passes the feed's card adapter to the grid.
     */
    private void loadOrAddAd() {
        if (MyRollUtils.shouldDisplayNativeAds(getContext())) {
            mFeedHelper.load("feed-gmrg-folder");
        }
    }

    /**
     * Adds the best photos tile only for source 1, when smart mode is on and available, when the
     * user shows that folder, when a threshold exists and when it would hold at least one photo.
     * It goes in at index 1, right after the first tile, which needs the list to hold at least one
     * entry.
     */
    private void addAllBestFolder(List<FolderFragmentStructBase> list) {
        if (mSource != 1) {
            return;
        }

        if (PreferencesManager.isSmartModeOnAndAvailable() && PreferencesManager.isShowAllBestFolder()) {
            ClassifierThreshold t = DaoHelper.getThreshold(mSource);
            if (t != null) {
                AllBestPhotos bestItem = new AllBestPhotos(t);
                if (bestItem.getCount() > 0) {
                    list.add(1, bestItem);
                }
            }
        }
    }

    public void createNewFolder() {
        // On success the new folder is tracked, opened through the host and the grid is reloaded
        // so it appears there.
        NewFolderPopup.showNewFolderPopup(getActivity(), new NewFolderPopup.NewFolderPopupResult() {

            @Override
            public void newFolder(Folder f) {
                mAppTracker.trackEvent(new CustomEvent(
                        Categories.MAIN, CustomEvent.Actions.NEW_FOLDER_CREATED));
                mListener.chooseAlbum(f);
                updateFolders();
            }

        });
    }

    /**
     * The new folder tile is appended at the end, and only when the fragment was created with
     * actions enabled.
     */
    private void addCreateNewFolder(List<FolderFragmentStructBase> list) {

        if (!mActions) {
            return;
        }

        list.add(new FolderFragmentStructNewFolder());
    }

    /**
     * Builds the All Photos tile at index 0 from the real folders already in the list, and only
     * when at least two are present. Its count sums the counts of those folders that
     * allPhotos.addFolder accepts, and its cover is the newest last item among them.
     */
    private void addAllPhotosFolder(List<FolderFragmentStructBase> list) {
        if (!mAllFolders) {
            return;
        }

        List<FolderFragmentStruct> folders = new LinkedList<FolderFragmentStruct>();
        for (FolderFragmentStructBase folderStruct : list) {
            if (folderStruct instanceof FolderFragmentStruct) {
                folders.add((FolderFragmentStruct) folderStruct);
            }
        }
        if (folders.size() <= 1) {
            return;
        }
        AllPhotos allPhotos = new AllPhotos();
        long allPhotosCount = 0;
        MediaItem latestPhoto = null;
        for (FolderFragmentStruct folderStruct : folders) {
            if (allPhotos.addFolder(folderStruct.getFolder())) {
                allPhotosCount += folderStruct.getCount();
                if (folderStruct.getLastItem() != null
                        && (latestPhoto == null || latestPhoto.getDate().before(folderStruct.getLastItem().getDate()))) {
                    latestPhoto = folderStruct.getLastItem();
                }
            }
        }

        // The combined folder is wrapped in an ordinary FolderFragmentStruct, so clicking it goes
        // through chooseAlbum like any other folder.
        list.add(0, new FolderFragmentStruct(allPhotos, allPhotosCount, latestPhoto));
    }

    /**
     * After a purchase the ad tile is removed and the options menu is rebuilt so it reflects the
     * purchase.
     */
    public void onEvent(IABOnPurchaseEvent event) {
        DebugLog.d("FolderSelectionFragment.onEvent() - " + event.getClass().getSimpleName());
        if (mAdapter != null) {
            mAdapter.clearAd();
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Adds a cloud tile only when cloud is enabled. With a signed-in user it shows the newest
     * undeleted item from source 2 as the cover at index 1, or at index 0 when the list is empty;
     * otherwise an add-cloud tile is appended at the end.
     */
    private void addCloudFolder(List<FolderFragmentStructBase> list) {
        if (!mCloud) {
            return;
        }

        if (PicasaSessionManager.getInstance().hasUser()) {
            QueryBuilder<MediaItem> qb = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
            qb.where(MediaItemDao.Properties.Source.eq(2));
            qb.where(MediaItemDao.Properties.WasDeleted.isNull());
            qb.orderDesc(MediaItemDao.Properties.Date);
            // With the descending date order, limit 1 makes unique() return only the newest
            // matching item, or null if none exists.
            qb.limit(1);
            list.add(Math.min(1, list.size()),
                    new PicasaFolderFragmentStruct(qb.unique()));
        } else {
            list.add(new AddCloudFolderFragmentStruct());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; otherwise attaching fails at once
            // with a message naming the activity.
            mListener = (FolderSelectionFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement FolderSelectionFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to the activity it has left.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter from the grid before the view is destroyed releases the adapter's
        // views; a later onViewCreated builds a new adapter.
        vRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onUpScrolling() {
        // Only acts when the button is hidden, then slides it back to its resting position.
        if (mIsCameraButtonHidden) {
            mIsCameraButtonHidden = false;
            if (vCameraButton != null) {
                ObjectAnimator.ofFloat(vCameraButton, "translationY", 0f).start();
            }
        }
    }

    @Override
    public void onDownScrolling() {
        // Only acts when the button is visible, then slides it 350 pixels down, out of view.
        if (mIsCameraButtonHidden == false) {
            mIsCameraButtonHidden = true;
            if (vCameraButton != null) {
                ObjectAnimator.ofFloat(vCameraButton, "translationY", 350f).start();
            }
        }
    }

    /**
     * Callbacks the host activity provides; onAttach enforces that the activity implements them.
     */
    public interface FolderSelectionFragmentListener {
        void chooseAlbum(Folder folder);

        void customizeFolders(String trackingEntry);

        void chooseBestFolder();

        void onCameraClick();

        void choosePicasaAlbum();

        void addCloud();
    }

    /**
     * Delivered through EventBus while the fragment is resumed; the grid is rebuilt on the UI
     * thread.
     */
    public void onEvent(FoldersChanged folderChanged) {
        Log.d(TAG, "FoldersChanged");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFolders();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClickFolder(FolderFragmentStructBase folderStruct) {
        // The type checks run in order and the first match wins; all other folder tiles, including
        // All Photos, reach the last branch and open through chooseAlbum.
        if (folderStruct instanceof FolderFragmentStructNewFolder) {
            createNewFolder();
        } else if (folderStruct instanceof AddCloudFolderFragmentStruct) {
            mListener.addCloud();
            AnalyticsUtils.trackEventWithKISS("chose to add new mCloud folder from mFolders mData");
        } else if (folderStruct instanceof PicasaFolderFragmentStruct) {
            // The cloud album opens only after its feed has loaded; until then a dialog tells the
            // user it is still syncing.
            if (SharedPreferencesManager.hasPicasaFeedLoaded()) {
                mListener.choosePicasaAlbum();
            } else {
                MessageDialog dialog = new MessageDialog();
                dialog.setMsg(getResources().getString(R.string.picasa_folder_syncing_popup));
                dialog.show(getFragmentManager(), "picasa_syncing");
            }
        } else if (folderStruct instanceof AllBestPhotos) {
            mListener.chooseBestFolder();
        } else if (folderStruct instanceof FolderFragmentStruct) {
            Folder folder = ((FolderFragmentStruct) folderStruct).getFolder();
            mListener.chooseAlbum(folder);
        }
    }

    @Override
    public void onClickCrossPromotion(boolean isRemoveAds, String referrerCode) {
        // A cross promotion tile opens the promoted app if a launch intent is found and otherwise
        // opens its store page with the referrer code appended; a remove ads tile starts the
        // no-ads purchase instead.
        if (!isRemoveAds) {
            Intent intent = MyRollUtils.getCleanerLaunchIntent(getContext());
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(MyRollUtils.getPlayStoreUri() + "details?id=com.avg.cleaner&referrer=utm_source%3DMyRollGallery%26utm_medium%3DNativeAd%26utm_campaign%3DCrossPromotion" + referrerCode)));
            }
        } else {
            mAppTracker.trackEvent(new ButtonEvent(Categories.PREMIUM, ButtonEvent.ButtonActions.TAPPED, ButtonEvent.Buttons.REMOVE_ADS_TILE));
            MyRollIABManager.getInstance(getActivity().getApplicationContext())
                    .purchaseNoAdsVersion(getActivity(), "tile");
        }
    }

    /**
     * Handles the folder tile's overflow menu. Hide and delete first ask for confirmation in a
     * dialog, while dismissing the cross promotion acts at once.
     */
    @Override
    public void onClickMenuAction(int id, final FolderFragmentStruct folderFragmentStruct) {

        MessageDialog dialog = null;
        switch (id) {
            case R.id.hide_folder:
                dialog = new MessageDialog();

                dialog.setMsg(getResources().getString(R.string.hide_folder_dialog_message));

                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("hidden folder mName", folderFragmentStruct.getFolder().getName());

                        AnalyticsUtils.trackEventWithKISS("hid a folder", map);

                        // The hidden flag is set on the folder, saved in a transaction and then
                        // the list is rebuilt.
                        folderFragmentStruct.getFolder().setIsHidden(true);
                        mAdapter.notifyDataSetChanged();
                        DBManager.getInstance().getDaoSession().getFolderDao()
                                .updateInTx(folderFragmentStruct.getFolder());
                        updateFolders();
                    }

                });

                dialog.setNegetiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                dialog.show(getActivity().getSupportFragmentManager(), "folder_hide");
                break;
            case R.id.delete:
                dialog = new MessageDialog();

                dialog.setMsg(getResources().getString(R.string.Delete_folder_dialog));
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("number of photos in deleted folder", "" + folderFragmentStruct.getCount());

                        AnalyticsUtils.trackEventWithKISS("deleted folder", map);
                        // The deletion itself is handed to the gallery builder service; the list
                        // is not rebuilt here.
                        GalleryBuilderService.deleteFolders(folderFragmentStruct.getFolder());
                    }
                });

                dialog.setNegetiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                dialog.show(getActivity().getSupportFragmentManager(), "folder_delete");
                break;
            case R.id.dont_show_cross_promo:
                AnalyticsUtils.trackEventWithKISSOnce("dismissed cross promotion to gallery doctor");
                // The dismissal is saved before the list is rebuilt, so the rebuilt list reads the
                // new setting.
                PreferencesManager.setCrossPromotionDismissed();
                updateFolders();
                break;
        }
    }

    @Override
    public void onAllPhotosFolderActionButtonClick() {
        // Both All Photos buttons open folder customization and differ only in the tracking entry
        // passed.
        mListener.customizeFolders("overflow");
    }

    @Override
    public void onAllPhotosFolderCountButtonClick() {
        mListener.customizeFolders("folder icon");
    }

    @NonNull
    private OnFeedStatusChangedListenerAdapter createFeedStatusChangeListener() {
        return new OnFeedStatusChangedListenerAdapter() {
            @Override
            public void onLoadFinished(@NonNull final String feedId, final boolean feedEmpty) {
                if (!"feed-gmrg-folder".equals(feedId)) {
                    return;
                }
                DebugLog.d("Grid feed (" + feedId + ") load finished");

                if (isAdded() && mAdapter != null) {
                    mAdapter.setFeedCardAdapter(mFeedHelper.getFeedData("feed-gmrg-folder").getAdapter(getActivity()));
                }
            }

            @Override
            public void onLoadFailed(@NonNull final String feedId) {
            }
        };
    }

}
