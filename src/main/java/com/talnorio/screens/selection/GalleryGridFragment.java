/*
 * Shows a host-supplied list of media items in a RecyclerView grid, lets the user select items and
 * act on them from a bottom bar, and can put one native ad card at the top of the grid. The host
 * activity, cast to GalleryFragmentListener in onAttach, supplies the items and folder ids.
 * onViewCreated builds PhotoAdapter with no span count, and a one-shot pre-draw listener derives
 * the span count from the grid width, which makes PhotoAdapter.orderItems pack the items into
 * columns and enlarged cells. A long press starts the action mode through GalleryModeCallback; the
 * selected set lives in the adapter, and delete, move and copy first expand grouped items through
 * dialogs via getSelectedItems. The ad feed is loaded in onViewCreated, its status listener is
 * attached only between onResume and onPause, and a finished load hands the feed's adapter to
 * PhotoAdapter, which then shifts every grid position by one.
 */
package com.talnorio.screens.selection;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.feed.FeedCardRecyclerAdapter;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.utils.device.NetworkUtils;
import com.crashlytics.android.Crashlytics;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.activity.ProjectBaseActivity;
import com.talnorio.ads.AdMediaItem;
import com.talnorio.ads.OnFeedStatusChangedListenerAdapter;
import com.talnorio.application.ProjectApp;
import com.talnorio.events.DisplayAd;
import com.talnorio.events.RemoveAd;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.HintsManager.HINT_TYPE;
import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MultipleMediaItem;
import com.talnorio.myrollshared.events.IABOnPurchaseEvent;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap;
import com.talnorio.myrollshared.imageloading.ImageLoaderAsyncTask;
import com.talnorio.myrollshared.managers.InteractionManager;
import com.talnorio.myrollshared.managers.InteractionManager.InteractionType;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.myrollshared.views.MultiListenersRecycleView;
import com.talnorio.myrollshared.views.MultiListenersRecycleView.StoppableOnScrollListener;
import com.talnorio.screens.ads.ResultsAdActivity;
import com.talnorio.screens.folders.FolderPickerFragment;
import com.talnorio.services.DownloadBackupedService;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.CustomEvent;
import com.talnorio.util.MyRollUtils;
import com.talnorio.util.RecyclerViewPositionHelper;
import com.talnorio.views.DuplicatePhotoSelectionDialog;
import com.talnorio.views.ScrollbarsScrollView;
import com.talnorio.views.itemview.GalleryMediaItemView;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The host activity is cast to GalleryFragmentListener, SelectionActivity, ProjectActivity and
 * ProjectBaseActivity in different methods, so it has to be all of them.
 */
public class GalleryGridFragment extends Fragment {

    private static final String TAG = "GalleryGridFragment";
    /**
     * Bundle key for the ids of the selected entries. It is written only when the selection is
     * non-empty, so the key's presence alone tells onViewCreated to re-enter selection mode.
     */
    private static final String SAVED_SELECTED_PHOTOS = "selected_photos";
    /**
     * Bundle key for the layout manager's saved state, which onSaveInstanceState writes on every
     * call.
     */
    private static final String SAVED_SCROLL_POSITION = "scroll_position";
    /**
     * Shared month-and-year formatter for the section labels, using the device locale at class
     * load time.
     */
    private static SimpleDateFormat dateformat = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());

    /**
     * Carries the hint scroll listeners as well as the adapter, and the adapter's feed observer
     * scrolls it back to the top.
     */
    private MultiListenersRecycleView grid;
    private PhotoAdapter photoAdapter;
    private View emptyView;
    /**
     * Context bar with delete, move and copy. Its height is added to the grid's bottom padding
     * when selection mode starts and taken off again when it ends.
     */
    private View bottom_bar;

    /**
     * Shown instead of emptyView when the single folder being shown is user-created; tapping it
     * asks the host to add items.
     */
    private View userCreatedEmpty;

    /**
     * False when the first folder id from the host has a source other than 1. That switches move
     * and copy to download and select-all behaviour, and it turns off smart-mode enlarging and
     * face centering.
     */
    private boolean localFolder;

    /**
     * Action-mode callback. getMode() is null while not in selection mode, and the click handlers
     * use that to tell browsing from selecting.
     */
    private GalleryModeCallback galleryModeCallback;

    /**
     * Read by orderItems each time it packs the items, so a change only shows after the next
     * setItems, refresh or span change.
     */
    private boolean enlargeBestPhotos;
    private boolean shouldCenterOnFace;
    /**
     * When true, the next DisplayAd or RemoveAd event resets it and shows the done screen or
     * snackbar instead of rebuilding the grid.
     */
    private boolean preparingAdsPopup;

    /**
     * Set in onAttach and cleared in onDetach, so code that reaches it after detach gets null.
     */
    private GalleryFragmentListener listener;
    private boolean wasPaused = false;

    /**
     * One scroll listener per hint type, created in onCreateView and attached to or detached from
     * the grid in initSmartMode.
     */
    private Map<HINT_TYPE, StoppableOnScrollListener> hintsListener;

    /**
     * Created in onViewCreated with one span; the real span count is set in the first pre-draw
     * pass.
     */
    private GridLayoutManager layoutManager = null;

    /**
     * Used only by the feed observer to read the first visible position after an ad is inserted.
     */
    private RecyclerViewPositionHelper mRecyclerViewPositionHelper;
    /**
     * Field-injected in onCreateView, so these are null before the view is created.
     */
    @Inject AppTracker mAppTracker;
    @Inject FeedHelper mFeedHelper;
    @Inject DownloadBackupedService mDownloadBackupedService;

    /**
     * Feed whose adapter becomes the in-grid ad card; the status listener ignores every other feed
     * id.
     */
    private String mFeedId = "feed-gmrg-gallery";
    private View rootView;
    private OnFeedStatusChangedListenerAdapter mOnFeedStatusChangedListenerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here so that the add in onResume and the remove in onPause work on the same
        // instance.
        mOnFeedStatusChangedListenerAdapter = createFeedStatusChangeListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Injection runs before any view or listener is built, so the tracker, feed helper and
        // download service are set for every handler created below.
        ProjectApp.getInstance().getComponent().inject(this);

        rootView = inflater.inflate(R.layout.selection_gallery_grid_view, container, false);
        grid = (MultiListenersRecycleView)rootView.findViewById(R.id.gallery_grid);
        emptyView = rootView.findViewById(R.id.empty);
        userCreatedEmpty = rootView.findViewById(R.id.user_created_empty);
        userCreatedEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to add items to the empty user-created folder.
                listener.onAddMoreItemsToFolderClicked();
            }
        });

        // Setup the context menu (the bar on the bottom of the screen)
        bottom_bar = rootView.findViewById(R.id.context_menu);
        // Delete first resolves grouped entries to concrete items through getSelectedItems, which
        // may show one dialog per group, and asks for confirmation only after that.
        View delete = rootView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoAdapter.getSelectedItems(new SelectedItemsListener() {
                    @Override
                    public void selectedItems(final Set<MediaItem> items) {
                        MessageDialog popup = new MessageDialog();
                        // The message is built from the raw selected set, not from the resolved
                        // items passed to this callback.
                        popup.setMsg(getPopupText(photoAdapter.getSelected()));
                        popup.setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing to delete
                                if (items.size() == 0) {
                                    return;
                                }

                                // Deletion uses the resolved items, so for a group only the
                                // members picked in its dialog are removed.
                                GalleryBuilderService.deleteItems(items);
                                // finish selection mode
                                galleryModeCallback.getMode().finish();
                                // report the deletion
                                if (items.size() > 1) {
                                    // More than one item is reported as a batch with the whole
                                    // set; a single item is reported on its own, taken from the
                                    // set's iterator.
                                    InteractionManager.getInstance().postAsync(InteractionType.DeletedFromGalleryBatch, items);
                                } else {
                                    InteractionManager.getInstance().postAsync(InteractionType.DeletedFromGallerySingle, items.iterator().next());
                                }

                                mAppTracker.trackEvent(new CustomEvent(Categories.GALLERY, CustomEvent.Actions.ITEMS_DELETED));
                                // Ends in either a snackbar or the results screen, depending on
                                // the results feed and the four-hour window in
                                // showDoneScreenOrToast.
                                showDoneScreenOrToast();
                            }
                        });
                        // The negative button does nothing, so dismissing the dialog keeps both
                        // the selection and the action mode.
                        popup.setNegetiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        popup.show(getActivity().getSupportFragmentManager(), "image_delete");
                    }

                    @Override
                    public void canceledItemsSelection() {

                    }
                });
            }
        });


        // For non-local folders move acts as download: the selected entries go unresolved to the
        // download service, but only while a network connection exists.
        View move = rootView.findViewById(R.id.move);
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!localFolder) {
                    if (NetworkUtils.isConnected(getContext())){
                        // endSelectionMode hides the bar and removes its padding, then
                        // finishSelectionState clears the set and finishes the action mode.
                        mDownloadBackupedService.downloadMediaItems(photoAdapter.getSelected());
                        endSelectionMode();
                        finishSelectionState();
                    } else {
                        // Without a connection only a toast is shown, and the selection and the
                        // mode are kept.
                        Toast.makeText(getContext(), R.string.photos_grid_no_network_error, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // The folder id of every resolved item goes into FORBIDDEN_IDS and every item
                    // id into SELECTED_ITEMS for the folder picker.
                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    final HashSet<Long> forbiddenFolders = new HashSet<Long>();
                    photoAdapter.getSelected();
                    photoAdapter.getSelectedItems(new SelectedItemsListener() {
                        @Override
                        public void selectedItems(final Set<MediaItem> selectedItems) {
                            HashSet<Long> selectedIds = new HashSet<Long>();
                            for (MediaItem mediaItem:selectedItems){
                                forbiddenFolders.add(mediaItem.getFolder().getId());
                                selectedIds.add(mediaItem.getId());
                            }

                            FolderPickerFragment copyFragment = new FolderPickerFragment();

                            Bundle args = new Bundle();
                            // IS_MOVE true is the only difference from the local copy path below,
                            // which passes false with the same keys.
                            args.putBoolean("IS_MOVE", true);
                            args.putSerializable("FORBIDDEN_IDS", forbiddenFolders);
                            args.putSerializable("SELECTED_ITEMS", selectedIds);
                            copyFragment.setArguments(args);
                            copyFragment.show(fm, "fragment_copy_items");

                        }

                        @Override
                        public void canceledItemsSelection() {

                        }
                    });


                }
            }
        });



        // For non-local folders copy works as a select-all toggle; its label is switched here and
        // in itemSelected.
        View copy = rootView.findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!localFolder) {
                    // When everything is already selected, a second press ends selection mode and
                    // clears the set instead of deselecting item by item.
                    if (photoAdapter.isSelectedAllItems()){
                        endSelectionMode();
                        finishSelectionState();
                    } else {
                        ((TextView)bottom_bar.findViewById(R.id.txt_copy)).setText(R.string.photos_grid_deselect_all);
                        // The label is switched to deselect all before selecting, so the next
                        // press takes the branch above.
                        photoAdapter.selectAllItems();
                    }
                } else {


                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    final HashSet<Long> forbiddenFolders = new HashSet<Long>();
                    // Same flow as the local move path: groups are resolved first, then the picker
                    // opens with IS_MOVE false.
                    photoAdapter.getSelectedItems(new SelectedItemsListener() {
                        @Override
                        public void selectedItems(final Set<MediaItem> selectedItems) {
                            HashSet<Long> selectedIds = new HashSet<Long>();
                            for (MediaItem mediaItem:selectedItems){
                                forbiddenFolders.add(mediaItem.getFolder().getId());
                                selectedIds.add(mediaItem.getId());
                            }

                            FolderPickerFragment copyFragment = new FolderPickerFragment();

                            Bundle args = new Bundle();
                            args.putBoolean("IS_MOVE", false);
                            args.putSerializable("FORBIDDEN_IDS", forbiddenFolders);
                            args.putSerializable("SELECTED_ITEMS", selectedIds);
                            copyFragment.setArguments(args);
                            copyFragment.show(fm, "fragment_copy_items");


                        }

                        @Override
                        public void canceledItemsSelection() {

                        }
                    });

                }
            }
        });

        // Has to be filled before onViewCreated calls initSmartMode, which looks the listeners up
        // by hint type.
        hintsListener = new HashMap<>();

        // Each of the first three listeners waits for the scroll to settle, walks the completely
        // visible positions and calls showHint for each matching view. This one matches cells that
        // isBigItem reports as enlarged and anchors the hint on their minimize icon.
        hintsListener.put(HINT_TYPE.SMART_MODE_ENLARGE, new MultiListenersRecycleView.StoppableOnScrollListener() {
            @Override
            public void onScrollStateChangedLogic(RecyclerView recyclerView, int newState) {
                // check for notification to show "Smart mode" new feature popup
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    GridLayoutManager lm = (GridLayoutManager)recyclerView.getLayoutManager();
                    int first = lm.findFirstCompletelyVisibleItemPosition();
                    int last = lm.findLastCompletelyVisibleItemPosition();
                    // first is -1 when no item is completely visible, and then the walk is
                    // skipped.
                    while (first <= last && first != -1){
                        RecyclerView.ViewHolder holder = grid.findViewHolderForPosition(first);
                        if (holder.itemView instanceof GalleryMediaItemView && photoAdapter.isBigItem(first)) {
                            // found one big item!
                            View owner = ((GalleryMediaItemView) holder.itemView).findViewById(R.id.gallery_minimize_icon);
                            HintsManager.getInstance().showHint((ProjectActivity) getActivity(), HINT_TYPE.SMART_MODE_ENLARGE, owner);
                        }
                        first++;
                    }
                }
            }

        });


        hintsListener.put(HINT_TYPE.SMART_MODE_SIMILAR, new MultiListenersRecycleView.StoppableOnScrollListener() {
            @Override
            public void onScrollStateChangedLogic(RecyclerView recyclerView, int newState) {
                // check for notification to show "Smart mode" new feature popup
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    GridLayoutManager lm = (GridLayoutManager)recyclerView.getLayoutManager();
                    int first = lm.findFirstCompletelyVisibleItemPosition();
                    int last = lm.findLastCompletelyVisibleItemPosition();
                    while (first <= last && first != -1){
                        RecyclerView.ViewHolder holder = grid.findViewHolderForPosition(first);
                        // Matches grouped entries and anchors the hint on the group's animation
                        // icon.
                        if (holder.itemView instanceof GalleryMediaItemView && ((((GalleryMediaItemView) holder.itemView).getItem()) instanceof MultipleMediaItem)) {
                            // found one group of similar items
                            View owner = ((GalleryMediaItemView) holder.itemView).findViewById(R.id.gallery_animation_icon);
                            HintsManager.getInstance().showHint((ProjectActivity) getActivity(), HINT_TYPE.SMART_MODE_SIMILAR, owner);
                        }
                        first++;
                    }
                }
            }

        });

        hintsListener.put(HINT_TYPE.SMART_MODE_FACES, new MultiListenersRecycleView.StoppableOnScrollListener() {
            @Override
            public void onScrollStateChangedLogic(RecyclerView recyclerView, int newState) {
                // check for notification to show "Smart mode" new feature popup
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    GridLayoutManager lm = (GridLayoutManager)recyclerView.getLayoutManager();
                    int first = lm.findFirstCompletelyVisibleItemPosition();
                    int last = lm.findLastCompletelyVisibleItemPosition();
                    while (first <= last && first != -1){
                        RecyclerView.ViewHolder holder = grid.findViewHolderForPosition(first);
                        // Matches items whose face count is known and above zero; the null check
                        // comes first because the count is boxed.
                        if (holder.itemView instanceof GalleryMediaItemView && (((GalleryMediaItemView) holder.itemView).getItem().getFacesCount() != null) && ((GalleryMediaItemView) holder.itemView).getItem().getFacesCount() > 0) {
                            // found one item with faces
                            View owner = holder.itemView;
                            HintsManager.getInstance().showHint((ProjectActivity) getActivity(), HINT_TYPE.SMART_MODE_FACES, owner);
                        }
                        first++;
                    }
                }
            }

        });



        // Unlike the others this is a ScrollingSearchListener built with 30, and its onSearch
        // anchors the hint on the activity's smart-mode button rather than on a grid cell.
        hintsListener.put(HINT_TYPE.SMART_MODE_BAD_PHOTOS, new ScrollingSearchListener(30) {

            @Override
            protected void onSearch() {
                // put the hint on the mode selection button
                View owner = getActivity().findViewById(R.id.smart_mode);
                HintsManager.getInstance().showHint((ProjectActivity) getActivity(), HINT_TYPE.SMART_MODE_BAD_PHOTOS, owner);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference set in onAttach; any later click or checkEmptyView call would
        // find it null.
        listener = null;
    }

    /**
     * Reached only while resumed, since EventBus registration follows onResume and onPause. A
     * purchase event removes the ad card by destroying the feed adapter.
     */
    @SuppressWarnings("unused")
    public void onEvent(IABOnPurchaseEvent event) {
        DebugLog.d("GalleryGridFragment.onEvent() - " + event.getClass().getSimpleName());

        if (photoAdapter != null) {
            photoAdapter.clearAd();
        }
    }

    /**
     * returns the text that will be shown when delete is requested in a popup
     */
    private String getPopupText(Set<MediaItem> items) {
        // Only the first element from the set's iterator decides the wording. With source 2, more
        // than one item gives the multiple-item text; otherwise type 1 and type 2 get their own
        // texts, and any other type falls through to the nothing-selected text. Any other source
        // always gives the generic delete text, and an empty set gives the nothing-selected text.
        if (items.size() > 0) {
            MediaItem firstItem = items.iterator().next();
            if (firstItem.getSource() == 2) { // picasa
                if (items.size() > 1) return getResources().getString(R.string.picasa_delete_multiple);
                if (firstItem.getType() == 1)
                    return getResources().getString(R.string.picasa_delete_photo);
                if (firstItem.getType() == 2)
                    return getResources().getString(R.string.picasa_delete_video);
            } else {  // image not from picasa
                return getResources().getString(R.string.delete_popup);
            }
        }
        return getResources().getString(R.string.delete_popup_nothing_selected);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Decide if the folder that was requested is local or not. If not then change the buttons behavior
        localFolder = true;
        // Only the first id of the host's folder set is checked; a null or empty set leaves the
        // folder local.
        Set<Long> folderId = listener.getFolders();
        if (folderId != null && folderId.size() > 0) {
            Folder folder = DBManager.getInstance().getDaoSession().getFolderDao().load(folderId.iterator().next());
            if (folder.getSource() != 1) {
                // Source 3 keeps move and copy visible but relabels them as download and
                // select-all, and it hides delete. Any other source except 1 hides move and copy
                // with INVISIBLE, which keeps their space in the bar.
                if (folder.getSource() == 3) {
                    TextView txt = ((TextView) view.findViewById(R.id.txt_copy));
                    txt.setText(R.string.photos_grid_select_all);
                    txt = ((TextView) view.findViewById(R.id.txt_move));
                    txt.setText(R.string.download_cta);
                    view.findViewById(R.id.delete).setVisibility(View.GONE);
                    view.findViewById(R.id.separator_move).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.move).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.copy).setVisibility(View.INVISIBLE);
                }
                localFolder = false;
            }
        }

        // A span count of -1 makes the constructor's orderItems return at once, so no cells exist
        // until the pre-draw listener sets the real count.
        photoAdapter = new PhotoAdapter(listener.getItems(), -1, grid);

        // Runs after localFolder is settled and before any packing, so orderItems sees the
        // matching enlargeBestPhotos value.
        initSmartMode();

        // One span for now; onPreDraw replaces it once the grid width is known.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                // The ad placeholder takes a whole row. Other positions take the width recorded
                // for big cells, or 1.
                if(photoAdapter.getItem(position) instanceof AdMediaItem){
                    return layoutManager.getSpanCount();
                }
                return photoAdapter.getSpanSize(position);
           }
        });
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(photoAdapter);
        grid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets the spacing on every side, so neighbouring cells end up two
                // spacings apart. The stacks built in onCreateViewHolder put that doubled value
                // between their items.
                int size = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
                outRect.set(size, size, size, size);
            }
        });

        // the grid width is known only before the first draw
        grid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Removed first so the block runs only once, on the first draw.
                grid.getViewTreeObserver().removeOnPreDrawListener(this);

                int itemDimension = (int) getResources().getDimension(R.dimen.gallery_item_grid_size);
                // Integer division drops the remainder: a 1080 px grid with 340 px items gives 3
                // columns. A zero width falls back to one column.
                int spanCount = grid.getWidth() == 0 ? 1 : grid.getWidth() / itemDimension;
                layoutManager.setSpanCount(spanCount);
                // setSpanCount runs orderItems, so the items are first packed into cells here.
                photoAdapter.setSpanCount(spanCount);
                photoAdapter.notifyDataSetChanged();

                // decide if to show default empty-gallery or user-added empty-gallery
                checkEmptyView();

                // The saved selection and scroll are restored only after the cells exist; before
                // this point the adapter has no positions to select or scroll to.
                if (savedInstanceState != null) {
                    if (savedInstanceState.containsKey(SAVED_SELECTED_PHOTOS)) {
                        long[] items = savedInstanceState.getLongArray(SAVED_SELECTED_PHOTOS);
                        // startSelectionMode needs galleryModeCallback. It is assigned further
                        // down in onViewCreated, which still runs before this listener fires.
                        startSelectionMode();
                        photoAdapter.restoreSelectedPhotos(items);
                        if (galleryModeCallback.getMode() != null) {
                            galleryModeCallback.getMode().setTitle(String.format(getResources().getString(R.string.selected_items_gallery), items.length));
                        }
                    }

                    if (savedInstanceState.containsKey(SAVED_SCROLL_POSITION)) {
                        Parcelable scroll_position = savedInstanceState.getParcelable(SAVED_SCROLL_POSITION);
                        layoutManager.onRestoreInstanceState(scroll_position);
                    }
                }
                // Returning true lets the first draw go ahead.
                return true;
            }
        });
        galleryModeCallback = new GalleryModeCallback((SelectionActivity)getActivity(), photoAdapter);

        // Lets the feed observer check whether the user sits just below the ad slot.
        mRecyclerViewPositionHelper = RecyclerViewPositionHelper.createHelper(grid);

        // The feed loads start here; their results arrive through the status listener that
        // onResume registers.
        loadOrAddAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so DisplayAd, RemoveAd and purchase events reach
        // this fragment only while it is resumed.
        EventBus.getDefault().register(this);

        if (wasPaused){
            wasPaused = false;
        }
        mFeedHelper.addOnFeedStatusChangedListener(mOnFeedStatusChangedListenerAdapter);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
        wasPaused = true;
        mFeedHelper.removeOnFeedStatusChangedListener(mOnFeedStatusChangedListenerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the adapter makes PhotoAdapter forward onDetachedFromRecyclerView to the feed
        // adapter, if one is set.
        grid.setAdapter(null);
    }

    private void initSmartMode() {

        // Face centering and enlarging are turned on only for local folders, and only when smart
        // mode is on and available.
        Boolean isSmartAvailable = PreferencesManager.isSmartModeOnAndAvailable();
        shouldCenterOnFace = localFolder && isSmartAvailable && PreferencesManager.isCenterOnFaces();
        enlargeBestPhotos = localFolder && isSmartAvailable && PreferencesManager.isEnlargeGoodPhotosModeOn();


        // smart mode - smart select
        if (HintsManager.getInstance().shouldShowHint(HINT_TYPE.SMART_MODE_ENLARGE)){
            // Each hint listener is attached while HintsManager still wants its hint shown and
            // removed otherwise. This runs again on every refresh and setItems, so a hint that is
            // done stops listening.
            grid.addOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_ENLARGE));
        } else {
            grid.removeOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_ENLARGE));
        }

        // smart mode - smart groups
        if (HintsManager.getInstance().shouldShowHint(HINT_TYPE.SMART_MODE_SIMILAR)){
            grid.addOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_SIMILAR));
        } else {
            grid.removeOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_SIMILAR));
        }

        // smart mode - faces
        if (HintsManager.getInstance().shouldShowHint(HINT_TYPE.SMART_MODE_FACES)){
            grid.addOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_FACES));
        } else {
            grid.removeOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_FACES));
        }

        // smart mode - bad photos
        if (HintsManager.getInstance().shouldShowHint(HINT_TYPE.SMART_MODE_BAD_PHOTOS)){
            grid.addOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_BAD_PHOTOS));
        } else {
            grid.removeOnScrollListener(hintsListener.get(HINT_TYPE.SMART_MODE_BAD_PHOTOS));
        }
    }

    /**
     * Marks the listener stopped instead of removing it from the grid; unknown hint types are
     * ignored.
     */
    public void removeHintListener(HINT_TYPE hintType) {
        StoppableOnScrollListener listener = hintsListener.get(hintType);
        if (listener != null){
            listener.setStopped(true);
        }
    }

    /**
     * Chooses between the default empty view and the user-created one. A folder counts as
     * user-created only when the host reports exactly one folder and its flag is true; a null flag
     * counts as false.
     */
    public void checkEmptyView() {

        boolean isUserCreated = false;
        Set<Long> folderId = listener.getFolders();
        if (folderId != null && folderId.size() == 1) {
            final Folder folder = DBManager.getInstance().getDaoSession().getFolderDao().load(folderId.iterator().next());
            if (folder.getIsUserCreated() != null && folder.getIsUserCreated()) {
                isUserCreated = true;
            }
        }

        // getItemCount includes the ad slot, so an attached ad keeps both empty views hidden.
        if (photoAdapter.getItemCount() == 0) {
            if (!isUserCreated) {
                emptyView.setVisibility(View.VISIBLE);
                userCreatedEmpty.setVisibility(View.GONE);
                // The ad is dropped when the default empty view shows, so no ad card sits above an
                // empty grid.
                photoAdapter.clearAd();
            } else {
                userCreatedEmpty.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else { // we have data
            emptyView.setVisibility(View.GONE);
            userCreatedEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            listener = (GalleryFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement GalleryFragment");
        }
    }

    /**
     * Finds the first position whose first item is dated earlier than the target, skipping the ad,
     * then scrolls to the one before it. With cell dates 10, 8, 5 and no ad, a target dated 8
     * stops at index 2 and scrolls to position 1. The scroll is posted so that it runs after
     * pending layout.
     */
    public void scrollTo(MediaItem item, final boolean scrolling) {
        if (photoAdapter == null){
            return;
        }
        int i = 0;
        while (i < photoAdapter.getItemCount() && (photoAdapter.getItem(i) instanceof AdMediaItem || photoAdapter.getItem(i).getDate().compareTo(item.getDate()) >= 0)) {
            i++;
        }
        final int index = i;

        grid.post(new Runnable() {
            @Override
            public void run() {
                if (scrolling) {
                    // A smooth scroll that throws IllegalArgumentException is logged and sent to
                    // the crash reporter instead of crashing.
                    try {
                        grid.smoothScrollToPosition(index - 1);
                    } catch (IllegalArgumentException error){
                        Log.w(TAG, error);
                        Crashlytics.logException(error);
                    }

                } else {
                    grid.scrollToPosition(index - 1);
                }
            }
        });

    }

    public Set<MediaItem> getSelected() {
        return photoAdapter.getSelected();
    }

    /**
     * Takes an adapter position, which counts the ad slot when one is shown.
     */
    public void setSelection(int position) {
        grid.scrollToPosition(position);
    }

    /**
     * Re-reads the smart-mode settings, then on the UI thread reloads the host's items. setItems
     * repacks at once, and the scroll request is posted, so it lands after notifyDataSetChanged.
     */
    public void refresh() {
        refresh(null);
    }

    public void removeAd() {
        photoAdapter.clearAd();
    }

    public void refresh(final MediaItem scrollTo) {
        // A null grid means the view was never created, so there is nothing to refresh.
        if (grid == null){
            return;
        }
        initSmartMode();
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                photoAdapter.setItems(listener.getItems());
                if (scrollTo != null) {
                    scrollTo(scrollTo, false);
                }
                photoAdapter.notifyDataSetChanged();
                checkEmptyView();
            }
        });
    }

    /**
     * Unlike refresh(MediaItem), this does not scroll. The adapter is told about the change after
     * the rows are rebuilt.
     */
    public void setItems(final List<MediaItem> bestPhotos) {
        if (grid == null){
            return;
        }
        // Like refresh, this runs initSmartMode first so the new cells use the current enlarge and
        // hint settings.
        initSmartMode();
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                photoAdapter.setItems(bestPhotos);
                photoAdapter.notifyDataSetChanged();
                checkEmptyView();
            }
        });
    }


    /**
     * Returns the first item of the first visible cell, stepping past the ad slot, or null when
     * nothing is shown. The cast works because GridLayoutManager extends LinearLayoutManager.
     */
    public MediaItem getFirstWidget() {
        if (photoAdapter == null || photoAdapter.getItemCount() == 0){
            return null;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) grid.getLayoutManager();
        // findFirstVisibleItemPosition gives -1 when there are no children, and max clamps that to
        // 0.
        int visibleIndex = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
        if (photoAdapter.isAdAvailable() && visibleIndex == 0){
            visibleIndex += 1;
        }
        return photoAdapter.getItem(visibleIndex);
    }

    /**
     * Plain holder; onBindViewHolder reads the cell's layout back from itemView.
     */
    public static class MediaItemViewHolder extends RecyclerView.ViewHolder {

        public MediaItemViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Turns the flat item list into adapter positions. Each position is a single cell, a big cell
     * spanning several columns, or a vertical stack of two or three items in one column, so every
     * column in a block is as tall as the block's big cell. When a feed adapter is set, position 0
     * belongs to it and every other position shifts by one, which getCorrectPosition undoes.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ScrollbarsScrollView.SrollbarTextAdapter {
        /**
         * Holds one AdMediaItem that getItem returns for the ad slot, so span lookup, scrollTo and
         * binding can detect the slot with instanceof.
         */
        List<MediaItem> mAdlist = new ArrayList<MediaItem>();
        /**
         * Selected entries as shown, with groups kept whole; they are split into members only in
         * getSelectedItems.
         */
        private Set<MediaItem> selected;

        /**
         * Flat list from the host, in the order the packing walks it.
         */
        private List<MediaItem> originalItems;

        /**
         * Packed cells, not counting the ad slot. Each inner list is one cell: a singleton for
         * single and big cells, or a stack of two or three items.
         */
        private List<List<MediaItem>> items = new LinkedList<List<MediaItem>>();
        /**
         * Items the user shrank during this adapter's lifetime. Packing gives them size 1 by 1,
         * and getItemViewType and isBigItem treat them as ordinary cells.
         */
        private List<MediaItem> minizedItems = new LinkedList<MediaItem>();


        /**
         * An item's integrated score has to exceed this value for the item to be enlarged.
         */
        private double treshold;
        private int spanCount;
        /**
         * Keyed by index into items, not by adapter position. The value is (columns spanned, items
         * per stack in that block).
         */
        private SparseArray<Pair<Integer, Integer>> bigItems;
        private FeedCardRecyclerAdapter mFeedCardAdapter;
        private RecyclerView mRecyclerView;
        /**
         * Track whether this adapter is on a RecyclerView and whether the feed adapter has been
         * told, so the forwarded attach and detach calls stay paired.
         */
        private boolean mIsAttachedToRecyclerView;
        private boolean mOnAttachedCalled;
        private FeedCardAdapterDataObserver mFeedCardAdapterObserver;

        public PhotoAdapter(List<MediaItem> items, int spanCount, RecyclerView recyclerView) {
            this.originalItems = items;
            bigItems = new SparseArray<Pair<Integer, Integer>>();
            // Only the first ClassifierThreshold row is used; with no rows or a null best score
            // the threshold is 1.
            List<ClassifierThreshold> minimumQuality = DBManager.getInstance().getDaoSession().getClassifierThresholdDao().loadAll();
            if (minimumQuality.size() == 0 || minimumQuality.get(0).getBestScore() == null){
                treshold = 1;
            } else {
                treshold = minimumQuality.get(0).getBestScore();
            }
            // The fragment passes -1 here, which makes orderItems return at once.
            this.setSpanCount(spanCount);
            selected = new HashSet<MediaItem>();
            mRecyclerView = recyclerView;
            mFeedCardAdapterObserver = new FeedCardAdapterDataObserver();
            mAdlist.add(new AdMediaItem());
        }



        /**
         * Repacks immediately; callers still have to notify the adapter.
         */
        public void setItems(List<MediaItem> items){
            this.originalItems = items;
            orderItems();
        }

        /**
         * Packs originalItems into blocks spanCount columns wide; without big items every item
         * becomes its own single cell. A big item of size (w, h) takes w columns and sets the
         * local treshold to h, the number of items stacked in each other column of its block, and
         * the items already waiting are regrouped into stacks of h with reorder. A block is moved
         * into items once its columns add up to spanCount.
         */
        private void orderItems() {
            // Without a span count there is nothing to pack, and items is left as it is.
            if (spanCount == - 1){
                return;
            }
            items.clear();
            bigItems.clear();
            // scratchBlock holds the cells of the block being built, currRow the stack still
            // filling, and totalSpans the columns used so far.
            LinkedList<List<MediaItem>> scratchBlock = new LinkedList<List<MediaItem>>();
            List<MediaItem> currRow = new LinkedList<MediaItem>();
            int totalSpans = 0;
            // This local treshold is the number of items per stack and shadows the score
            // threshold, which is read as this.treshold below.
            int treshold = 1;
            // an item is enlarged only if neither the current block nor the previous one has a big item
            boolean bigItemInPreviousBlock = false;
            boolean bigItemInIteration = false;
            for (int i=0; i < originalItems.size(); i++){
                MediaItem item = originalItems.get(i);
                // Besides the block rule above, an item is enlarged when the user minimized it
                // (its size is then 1 by 1). It is also enlarged when it has no minimized flag,
                // enlarging is on, it is not a group, its score beats this.treshold and its folder
                // is not a screenshot folder.
                if(minizedItems.contains(item)
                        || ((item.getWasMinimizedByUser() == null || !item.getWasMinimizedByUser())
                            && enlargeBestPhotos && !bigItemInPreviousBlock && !bigItemInIteration && !(item instanceof MultipleMediaItem)
                            && item.getIntegratedScore() != null && item.getIntegratedScore() > this.treshold && !GeneralUtils.getScreenshotFoldersIds().contains(item.getFolderId()))){
                    // big item!!
                    Pair<Integer, Integer> sizeForItem = getSizeForItem(item);
                    int bigItemSpans = sizeForItem.first;
                    treshold = sizeForItem.second;
                    LinkedList<List<MediaItem>> scratchBlock2 = reorder(scratchBlock, treshold);
                    // Columns now used are the big item's width plus the regrouped waiting cells.
                    // With 4 columns, waiting cells A, B, C and a (3, 2) item X, reorder gives
                    // [A,B],[C], so totalSpans becomes 3 + 3 - (3 - 2) = 5.
                    totalSpans += bigItemSpans - (scratchBlock.size() - scratchBlock2.size());
                    if (scratchBlock2.size() > 0) {
                        // The last stack is taken out to be refilled and its column is uncounted;
                        // in the example currRow is [C] and totalSpans is 4.
                        currRow = scratchBlock2.removeLast();
                        totalSpans--;

                        // If the big item plus the complete stacks reaches the block width, the
                        // block is closed with the big item and the leftover stack moves to a new
                        // block. In the example 1 + 3 >= 4, so [A,B],[X] is written to items and C
                        // starts the next block as a single cell.
                        if ((scratchBlock2.size() + bigItemSpans) >= spanCount) {
                            // need to make a horizontal line so the big item will be in it
                            LinkedList<List<MediaItem>> nextBlock = new LinkedList<>();
                            // Moves trailing stacks to the next block until the big item fits
                            // beside the ones that remain.
                            while ((scratchBlock2.size() + bigItemSpans) > spanCount){
                                nextBlock.add(0, currRow);
                                currRow = scratchBlock2.removeLast();
                            }
                            List<MediaItem> bigItem = Collections.singletonList(item);
                            // The key is the index X will have in items once scratchBlock2 is
                            // appended.
                            bigItems.put(items.size() + scratchBlock2.size(), sizeForItem);
                            scratchBlock2.add(bigItem);

                            // put idented items in the itemsCollection
                            items.addAll(scratchBlock2);

                            // and add the size of the carry over items plus the separated item
                            nextBlock.add(currRow);

                            // start the next round with those items
                            scratchBlock2 = nextBlock;
                            currRow = new LinkedList<MediaItem>();

                            // reorder the items
                            scratchBlock = reorder(scratchBlock2, 1);
                            totalSpans = scratchBlock.size();
                            bigItemInIteration = false;
                            treshold = 1;
                            bigItemInPreviousBlock = true;

                        } else { // it will still fit in the same row
                            // A full stack is closed before the big item is added. A partial one
                            // stays open and keeps filling after it, so a waiting item can end up
                            // to the right of the big item. With 4 columns, A and B waiting and
                            // then a (2, 2) X, the block becomes [A,B],[X], and C and D fill the
                            // last column as [C,D].
                            if (currRow.size() >= treshold){
                                scratchBlock2.add(currRow);
                                currRow = new LinkedList<MediaItem>();
                                totalSpans++;
                                bigItems.put(items.size() + scratchBlock2.size(), sizeForItem);
                                scratchBlock2.add(Collections.singletonList(item));
                            } else {
                                // it can still be grouped in the last seen row. group it and move to the next iteration
                                bigItems.put(items.size() + scratchBlock2.size(), sizeForItem);
                                scratchBlock2.add(Collections.singletonList(item));
                            }
                            bigItemInIteration = true;
                            scratchBlock = scratchBlock2;
                        }
                    } else {
                        // no items in scratch block
                        bigItems.put(items.size(), sizeForItem);
                        // X opens the block at the current end of items, and later items stack h
                        // high beside it.
                        scratchBlock2.add(Collections.singletonList(item));
                        scratchBlock = scratchBlock2;
                        bigItemInIteration = true;
                    }
                } else {
                    // regular size!!!!
                    currRow.add(item);
                    // A regular item closes its stack once the stack holds treshold items, which
                    // is 1 outside blocks that have a big item.
                    if (currRow.size() == treshold) {
                        scratchBlock.add(currRow);
                        currRow = new LinkedList<>();
                        totalSpans++;
                    }
                }

                // A full block is committed, and this block's big-item flag becomes the
                // previous-block flag, so the block after an enlarged one gets no big item.
                if (totalSpans == spanCount){
                    items.addAll(scratchBlock);
                    scratchBlock = new LinkedList<>();
                    totalSpans = 0;
                    treshold = 1; // after each block reset the row size
                    bigItemInPreviousBlock = bigItemInIteration;
                    bigItemInIteration = false;
                }
            }

            // The leftover stack and block are committed even when short, so the last cells may
            // hold fewer items than the stack height.
            if (currRow.size() > 0){
                scratchBlock.add(currRow);
            }
            if(scratchBlock.size() > 0){
                items.addAll(scratchBlock);
            }

        }

        /**
         * Returns (columns spanned, stack height), and minimized items get (1, 1). Otherwise an id
         * whose remainder by 3 is below 1, such as 9, or any item in a grid of fewer than three
         * columns gets (2, 2). The rest get (3, 2) when horizontal and (2, 3) when not.
         */
        private Pair<Integer, Integer> getSizeForItem(MediaItem item) {
            if(minizedItems.contains(item)){
                return new Pair<Integer, Integer>(1, 1);
            }

            if ((item.getId() % 3) < 1 || spanCount < 3){
                return new Pair<Integer, Integer>(2, 2);
            } else if (item.isHorizontal()) {
                return new Pair<Integer, Integer>(3, 2);
            } else {
                return new Pair<Integer, Integer>(2, 3);
            }
        }

        /**
         * Flattens the given cells and regroups them into stacks of treshold2 items, keeping their
         * order and keeping a short last stack. [A],[B],[C] with 2 gives [A,B],[C].
         */
        private LinkedList<List<MediaItem>> reorder(List<List<MediaItem>> projectionItems, int treshold2) {
            LinkedList<List<MediaItem>> output = new LinkedList<>();
            List<MediaItem> tempRow = new LinkedList<>();
            for(List<MediaItem> row:projectionItems){
                for(MediaItem item:row){
                    tempRow.add(item);
                    if (tempRow.size() == treshold2){
                        output.add(tempRow);
                        tempRow = new LinkedList<>();
                    }

                }
            }
            if (tempRow.size() > 0){
                output.add(tempRow);

            }
            return output;
        }

        public Set<MediaItem> getSelected() {
            return selected;
        }

        /**
         * Resolves the selection asynchronously. Plain items are taken as they are, and each group
         * opens a duplicate-selection dialog whose chosen members are added before the walk goes
         * on. The listener gets the resolved set once the iterator is exhausted, or
         * canceledItemsSelection as soon as any dialog is cancelled.
         */
        public void getSelectedItems(SelectedItemsListener listener) {
            getSelectedItems(getSelected().iterator(), new HashSet<MediaItem>(), listener);
        }

        /**
         * Recurses once per entry, so the walk resumes from inside each dialog callback; the
         * iterator and the result set are shared across the whole chain.
         */
        private void getSelectedItems(final Iterator<MediaItem> iterator, final Set<MediaItem> selectedItems, final SelectedItemsListener listener){
            if (!iterator.hasNext()){
                listener.selectedItems(selectedItems);
                return;
            }
            final MediaItem currItem = iterator.next();
            if (currItem instanceof MultipleMediaItem){
                final MultipleMediaItem item = (MultipleMediaItem)currItem;
                DuplicatePhotoSelectionDialog.showDuplicateSelectionPopup(getActivity(), GalleryGridFragment.this.listener.getFolders(), item.getItems(), new DuplicatePhotoSelectionDialog.DuplicatePhotosSelectionDialogResult() {
                    @Override
                    public void selectedPhotos(Set<MediaItem> items) {
                        // A null result adds nothing but still moves on to the next entry.
                        if (items != null){
                            for (MediaItem currentItem:items){
                                selectedItems.add(currentItem);
                            }
                        }
                        getSelectedItems(iterator, selectedItems, listener);
                    }

                    @Override
                    public void canceledPhotosSelection() {
                        listener.canceledItemsSelection();
                    }
                });
            } else {
                selectedItems.add(currItem);
                getSelectedItems(iterator, selectedItems, listener);
            }
        }

        /**
         * Skips ad placeholders and entries already selected, and notifies after each entry added.
         */
        public void selectAllItems() {
            for (MediaItem item:originalItems){
                if (!selected.contains(item) && !(item instanceof AdMediaItem)){
                    selected.add(item);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Converts an adapter position to an index into items by removing the ad slot when one is
         * present.
         */
        public int getCorrectPosition(int position){
            if (isAdAvailable()){ // the ad is the first item
                position -= 1;
            }
            return position;
        }

        /**
         * Does not notify; callers redraw on their own.
         */
        public void clearSelection() {
            selected.clear();
        }

        /**
         * Toggles an entry and its checked state, and removing the last entry finishes the action
         * mode. While a mode is active the title shows the count, and for non-local folders the
         * copy label flips between select all and deselect all.
         */
        protected void itemSelected(GalleryMediaItemView item) {
            MediaItem mediaFile = item.getItem();
            if (selected.contains(mediaFile)) {
                item.setState(false);
                selected.remove(mediaFile);
                if (selected.size() == 0){
                    // finish the selection mode
                    galleryModeCallback.getMode().finish();
                }
            } else {
                selected.add(mediaFile);
                item.setState(true);
            }

            // Bottom toolbar handling
            if (galleryModeCallback.getMode() != null) {
                galleryModeCallback.getMode().setTitle(String.format(getResources().getString(R.string.selected_items_gallery), selected.size()));
                // change text of bottom popup, if not local file
                if (!localFolder) {
                    ((TextView) bottom_bar.findViewById(R.id.txt_copy)).setText((isSelectedAllItems()) ? R.string.photos_grid_deselect_all : R.string.photos_grid_select_all);
                }
            }
        }

        private boolean isSelectedAllItems() {
            // Compares counts only, against the flat originalItems list.
            return selected.size() == originalItems.size();
        }

        @Override
        public String getScrollbarTextForItem(int position) {
            // Uses the first item of the cell at that index in items, with no ad adjustment; an
            // index past the end gives an empty string.
            if (position >= items.size()){
                return "";
            }
            return AndroidUtils.getDateStr(items.get(position).get(0).getDate());
        }

        //allows section separations (dates)
        @Override
        public String getSectionTextForItem(int position) {
            if (position >= items.size()){
                return "";
            }
            return dateformat.format(items.get(position).get(0).getDate());
        }

        /**
         * The ad type is checked first, against the feed adapter's type for its only item. Other
         * types come from getItemViewType: the number of stacked items, or 4 for a big cell.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            // check if the viewType is the type for native ad
            if(isAdAvailable() && viewType == mFeedCardAdapter.getItemViewType(0)) {
                return mFeedCardAdapter.onCreateViewHolder(parent, mFeedCardAdapter.getItemViewType(0));
            }

            View itemView;
            switch (viewType) {
                default:
                // Unknown types fall back to a single cell.
                case 1:
                    // One item row View
                    itemView = createItemView(context);
                    return new MediaItemViewHolder(itemView);
                case 2:
                    // Two items view row
                    int gridSpacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing) * 2;
                    LinearLayout twoItemColumn = new LinearLayout(context);
                    twoItemColumn.setOrientation(LinearLayout.VERTICAL);
                    itemView = createItemView(context);
                    twoItemColumn.addView(itemView);
                    itemView = getSpacing(context, gridSpacing);
                    twoItemColumn.addView(itemView);
                    itemView = createItemView(context);
                    twoItemColumn.addView(itemView);
                    return new MediaItemViewHolder(twoItemColumn);
                case 3:
                    // Three items view
                    gridSpacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing) * 2;
                    LinearLayout threeItemColumn = new LinearLayout(context);
                    threeItemColumn.setOrientation(LinearLayout.VERTICAL);
                    itemView = createItemView(context);
                    threeItemColumn.addView(itemView);
                    itemView = getSpacing(context, gridSpacing);
                    threeItemColumn.addView(itemView);
                    itemView = createItemView(context);
                    threeItemColumn.addView(itemView);
                    itemView = getSpacing(context, gridSpacing);
                    threeItemColumn.addView(itemView);
                    itemView = createItemView(context);
                    threeItemColumn.addView(itemView);
                    return new MediaItemViewHolder(threeItemColumn);
                case 4:
                    // Big item view row
                    GalleryMediaItemView bigItem = createItemView(context, true);
                    return new MediaItemViewHolder(bigItem);
            }
        }

        private View getSpacing(Context context, int gridSpacing) {
            View spacing = new View(context);
            spacing.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                    gridSpacing
                ));
            return spacing;
        }
        private GalleryMediaItemView createItemView(Context context) {
            return createItemView(context, false);
        }

        /**
         * Builds one item view. The click handlers read the bound item from the view at click
         * time, so they still match after the holder is rebound.
         */
        private GalleryMediaItemView createItemView(Context context, boolean bigItem) {
            GalleryMediaItemView itemView;
            if (bigItem) {
                itemView = new LargeGalleryMediaItemView(context);
            } else {
                itemView = new GalleryMediaItemView(context);
            }
            if (bigItem) {
                final GalleryMediaItemView newView = itemView;
                itemView.findViewById(R.id.gallery_minimize_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The explanation dialog is shown once. The flag is set before the dialog
                        // opens, so dismissing it with the negative button still skips it next
                        // time.
                        if (PreferencesManager.didViewMinimizePhotoDialog()){
                            minimizePhoto();
                            return;
                        }

                        PreferencesManager.setViewedMinimizePhotoDialog();
                        MessageDialog popup = new MessageDialog();
                        popup.setMsg(getResources().getString(R.string.smart_mode_minimize_photo_dialog));
                        popup.setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                minimizePhoto();
                            }


                        });
                        popup.setNegetiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        popup.show(getActivity().getSupportFragmentManager(), "minimize_photo");
                    }

                    // Records the item as minimized in memory and in the database, then refresh
                    // repacks so the item is laid out at 1 by 1.
                    private void minimizePhoto() {
                        MediaItem item = newView.getItem();
                        minizedItems.add(item);
                        item.setWasMinimizedByUser(true);
                        DBManager.getInstance().getDaoSession().getMediaItemDao().updateInTx(item);
                        refresh();
                    }


                });
            }
            // Starts at 1.0; onBindViewHolder sets the real ratio for big cells.
            itemView.setProp(1.0f);
            final GalleryMediaItemView newView = itemView;
            newView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem item = newView.getItem();
                    // With no action mode a click opens the item, or the first member of a group;
                    // in selection mode it toggles the item.
                    if (galleryModeCallback.getMode() == null) {
                        if (item instanceof MultipleMediaItem){
                            listener.zoomImage(newView, ((MultipleMediaItem)item).getItems().get(0));
                        } else {
                            listener.zoomImage(newView, item);
                        }
                    } else {
                        itemSelected(newView);
                    }
                }
            });
            newView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    newView.getItem();
                    // A long press starts selection mode when needed and always toggles the
                    // pressed item, so a long press on a selected item deselects it.
                    if (galleryModeCallback.getMode() == null) {
                        startSelectionMode();
                    }
                    itemSelected(newView);

                    return true;
                }
            });

            return itemView;

        }

        /**
         * The ad slot is bound by the feed adapter as its position 0.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(getItem(position) instanceof AdMediaItem){
                FeedItemViewHolder h = (FeedItemViewHolder) holder;
                mFeedCardAdapter.onBindViewHolder(h, 0);
                return;
            }

            // From here on, position indexes items and bigItems.
            position = getCorrectPosition(position);
            List<MediaItem> rowItems = items.get(position);
            // Singletons are single or big cells. The ratio is first divided by second from
            // bigItems, so (3, 2) gives 1.5 and (2, 3) about 0.67; cells without an entry keep
            // 1.0.
            if (rowItems.size() == 1){ // big item
                MediaItem item = rowItems.get(0);
                Pair<Integer, Integer> bigItemSize = bigItems.get(position);
                GalleryMediaItemView child = (GalleryMediaItemView)holder.itemView;
                float prop = bigItemSize != null ? 1.0f * bigItemSize.first / bigItemSize.second : 1.0f;
                child.setProp(prop);
                setItemInView(item, child, bigItems.get(position) != null);
                return;
            }
            LinearLayout va = (LinearLayout) holder.itemView;

            int childIndex = 0;
            // Spacer views are skipped, so childIndex counts only item views and follows the stack
            // order.
            for(int i = 0; i < va.getChildCount(); i++){
                View child = va.getChildAt(i);
                if (!(child instanceof GalleryMediaItemView)){
                    continue;

                }
                GalleryMediaItemView imageView = (GalleryMediaItemView) child;
                MediaItem item = rowItems.get(childIndex);
                setItemInView(item, imageView, bigItems.get(position) != null);
                childIndex++;

            }

        }

        /**
         * Big cells call the loader without a thumbnail size; all other cells ask for Normal
         * thumbnails.
         */
        private void setItemInView(MediaItem file, GalleryMediaItemView imageView, boolean bigItem) {
            imageView.setState(selected.contains(file));
            imageView.setShouldCenterOnFace(shouldCenterOnFace);
            if(bigItem){
                AndroidImagesUtils.getBitmapForItem(imageView, file);
            } else {
                AndroidImagesUtils.getBitmapForItem(imageView, file, ImageCacheBitmap.ThumbnailSize.Normal);
            }
        }

        /**
         * With no big items every cell holds one item, so type 1 is returned without a lookup.
         * Otherwise a recorded big cell that is not minimized is type 4, and any other cell's type
         * is its stack size, matching onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int pos) {
            if (getItem(pos) instanceof AdMediaItem){
                return mFeedCardAdapter.getItemViewType(0);
            }
            //five different types of data types

            if (bigItems.size() > 0){
                pos = getCorrectPosition(pos);
                Pair<Integer, Integer> size = bigItems.get(pos);
                if (size != null && !minizedItems.contains(items.get(pos).get(0))) {
                    return 4;
                }
                return items.get(pos).size();
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // Counts the cells plus one for the ad slot.
            if(isAdAvailable()){
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

        /**
         * Returns the placeholder for the ad slot and otherwise the first item of the cell, so for
         * stacks only the top item is seen.
         */
        public MediaItem getItem(int position){
            if (isAdAvailable() && (position == 0)) {
                return mAdlist.get(0);
            } else if (isAdAvailable() && position > 0) {
                return items.get(position - 1).get(0);
            } else {
                return items.get(position).get(0);
            }
        }

        public boolean isBigItem(int position) {
            return bigItems.get(position) != null && !minizedItems.contains(getItem(position));
        }


        // restore selected items from an array of ids
        public void restoreSelectedPhotos(long[] items) {

            // Only ids that match a current item are restored, and the old selection is replaced.
            List<MediaItem> selectedPhotos = new ArrayList<MediaItem>();
            for (MediaItem currentGalleryPhoto : originalItems)
                for (long id : items) {
                    if (id == currentGalleryPhoto.getId()) {
                        selectedPhotos.add(currentGalleryPhoto);
                    }
                }
            selected.clear();
            selected.addAll(selectedPhotos);
            notifyDataSetChanged();
        }

        /**
         * Width in columns for an adapter position; cells with no entry in bigItems take one
         * column.
         */
        public int getSpanSize(int position) {
            Pair<Integer, Integer> spans = bigItems.get(getCorrectPosition(position));
            return spans != null ? spans.first : 1;
        }

        /**
         * Repacks the items for the new width.
         */
        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            orderItems();
        }

        /*
        Checks whether the feed contains any items
        */
        public boolean isAdAvailable() {
            // An ad slot exists only while a feed adapter is set and holds at least one item, and
            // every position mapping above depends on this.
            return mFeedCardAdapter != null && mFeedCardAdapter.getItemCount() > 0;
        }

        /**
         * Installs a feed adapter as the ad slot. It does nothing when the adapter is null or
         * there are fewer cells than columns. Otherwise it releases the old adapter, observes the
         * new one and, if this adapter is already attached, passes on the RecyclerView.
         */
        public void setFeedCardAdapter(@Nullable FeedCardRecyclerAdapter feedCardAdapter) {
            if (feedCardAdapter == null || items.size() < spanCount) { // there are not enough items in the list.
                return;
            }

            // Release old adapter first.
            destroyAdapter();
            mFeedCardAdapter = feedCardAdapter;
            registerForwardingObserver();

            // If was already attached to the RecyclerView, notify onAttach event to the adapter.
            if (mIsAttachedToRecyclerView) {
                notifyAttachedToRecyclerView();
            }

            // clear the recycler view from old views
            mRecyclerView.getRecycledViewPool().clear();

            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            notifyAttachedToRecyclerView();
            mIsAttachedToRecyclerView = true;
        }

        /**
         * mOnAttachedCalled keeps the same feed adapter from getting a second attach call.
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

        private void notifyDetachedAdapterFromRecyclerView() {
            if (mFeedCardAdapter != null && mOnAttachedCalled) {
                mFeedCardAdapter.onDetachedFromRecyclerView(mRecyclerView);
                mOnAttachedCalled = false;
            }
        }

        private void registerForwardingObserver() {
            if (mFeedCardAdapter != null) {
                // Register for delegation the forwarding observer
                mFeedCardAdapter.registerAdapterDataObserver(mFeedCardAdapterObserver);
            }
        }

        /**
         * Detaches, unobserves and destroys the current feed adapter, then drops it, which removes
         * the ad slot; with no adapter set it does nothing.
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
         * Clears every item view in a recycled stack, or the single view itself, so no image load
         * or timer from the old binding keeps running.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder.itemView instanceof LinearLayout) {
                LinearLayout va = (LinearLayout) holder.itemView;


                for (int i = 0; i < va.getChildCount(); i++) {
                    View child = va.getChildAt(i);
                    if (child instanceof GalleryMediaItemView) {
                        clearItemView((GalleryMediaItemView) child);
                    }
                }

            }
            if (holder.itemView instanceof GalleryMediaItemView) {
                clearItemView((GalleryMediaItemView) holder.itemView);
            }
        }

        public void clearAd() {
            destroyAdapter();
        }

        /**
         * Cancels the pending image task without interrupting it and clears its tag so it is not
         * found again, then stops any timer stored on the view and clears the image.
         */
        private void clearItemView(GalleryMediaItemView child) {
            ImageLoaderAsyncTask imageLoaderAsyncTask = (ImageLoaderAsyncTask) child.getTag(R.id.async_task);
            if (imageLoaderAsyncTask != null) {
                imageLoaderAsyncTask.cancel(false);
                child.setTag(R.id.async_task, null);
            }
            Timer timer = (Timer) child.getTag(R.id.timer);
            if (timer != null) {
                timer.cancel();
            }
            child.clearImage();

        }

        /**
         * Forwards the feed adapter's change notifications to the grid. The feed's items map onto
         * the ad slot at 0, so every range is reported from position 0 with the feed's count.
         */
        private class FeedCardAdapterDataObserver extends RecyclerView.AdapterDataObserver {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (getItemCount() > 0) {
                    notifyItemRangeChanged(0, itemCount);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (getItemCount() > 0) {
                    notifyItemRangeInserted(0, itemCount);

                    // After an insert, a user sitting at position 1 is scrolled to 0 so the new
                    // card at the top comes into view.
                    int firstVisibleItem = mRecyclerViewPositionHelper.findFirstVisibleItemPosition();

                    if (firstVisibleItem == 1) {
                        grid.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (getItemCount() > 0) {
                    notifyItemRangeRemoved(0, itemCount);
                }
            }
        }
    }

    /**
     * When preparingAdsPopup is set, this only resets it and shows the done screen or snackbar.
     * Otherwise the adapter and layout manager are set again on the UI thread, which rebuilds the
     * grid.
     */
    public void onEvent(DisplayAd ad) {
        Log.d(TAG, "DisplayAd");
        ad.getNativeAd();
        if (preparingAdsPopup) {
            Log.d(TAG, "onEvent: DisplayAd event received");
            preparingAdsPopup = false;
            showDoneScreenOrToast();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Update the UI
                    grid.setAdapter(photoAdapter);
                    grid.setLayoutManager(layoutManager);

                }
            });
        }
    }

    /**
     * Same reset as for DisplayAd; with the flag unset nothing happens.
     */
    public void onEvent(RemoveAd ad) {
        Log.d(TAG, "onEvent: RemoveAd event received");
        if (preparingAdsPopup) {
            preparingAdsPopup = false;
            showDoneScreenOrToast();
        }
    }

    /**
     * Shows a snackbar when the results feed is not available or the results screen was shown
     * within the last four hours; otherwise it records the time and opens ResultsAdActivity. A
     * last showing three hours ago falls inside the window and gives the snackbar.
     */
    private void showDoneScreenOrToast() {
        Long lastTimeAdPopupShowed = PreferencesManager.getLastTimeAdPopupShowed();
        // should we show the results activity, or a simple tost?
        boolean showTost = System.currentTimeMillis() - lastTimeAdPopupShowed <= TimeUnit.HOURS.toMillis(4);
        if (!mFeedHelper.isFeedAvailable("feed-gmrg-results") || showTost) {
            Snackbar snackbar = Snackbar.make(rootView, R.string.items_were_deleted_title, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.done_deleting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();

        } else {
            PreferencesManager.setLastTimeAdPopupShowed();
            ResultsAdActivity.call(getActivity());
        }

    }

    /**
     * Loads the grid feed and the results feed when native ads are allowed. Only the grid feed's
     * result installs an ad card; the results feed is checked in showDoneScreenOrToast.
     */
    private void loadOrAddAd() {
        if (MyRollUtils.shouldDisplayNativeAds(getContext())) {
            mFeedHelper.load(mFeedId);
            mFeedHelper.load("feed-gmrg-results");
        }
    }

    /**
     * The grid's bottom padding grows by the bar height so the last cells are not hidden.
     * endSelectionMode takes the same amount off, so the two have to be called in pairs.
     */
    public void startSelectionMode() {
        ((ProjectBaseActivity) getActivity()).startSupportActionMode(galleryModeCallback);

        // make the bottom bar visible
        bottom_bar.setVisibility(View.VISIBLE);
        grid.setPadding(grid.getPaddingLeft(), grid.getPaddingTop(), grid.getPaddingRight(), grid.getPaddingBottom() + bottom_bar.getHeight());
    }


    /**
     * Reverses the padding added by startSelectionMode and hides the bar with INVISIBLE; it leaves
     * the selection and the action mode alone.
     */
    public void endSelectionMode() {
        bottom_bar.setVisibility(View.INVISIBLE);
        grid.setPadding(grid.getPaddingLeft(), grid.getPaddingTop(), grid.getPaddingRight(), grid.getPaddingBottom() - bottom_bar.getHeight());
            }

    /**
     * Does nothing outside selection mode. Otherwise it clears the set before finishing the mode
     * and redraws so the check marks go away.
     */
    public void finishSelectionState() {
        if (galleryModeCallback != null && galleryModeCallback.getMode() != null) {
            photoAdapter.clearSelection();
            galleryModeCallback.getMode().finish();
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the visible positions, skipping any without a holder, and stops the animation of
     * holders whose root is an item view.
     */
    public void stopAnimations(){
        // stop the animations of the visible items
        if (grid == null || grid.getLayoutManager() == null){
            return;
        }
        GridLayoutManager lm = (GridLayoutManager)grid.getLayoutManager();
        // first is -1 when the grid has no children, which ends the loop at once.
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        while (first <= last && first != -1){
            RecyclerView.ViewHolder holder = grid.findViewHolderForPosition(first);
            if (holder == null){
                first++;
                continue;
            }
            if (holder.itemView instanceof LinearLayout) {
                LinearLayout va = (LinearLayout) holder.itemView;

                for (int i = 0; i < va.getChildCount(); i++) {
                    va.getChildAt(i);
                    if (holder.itemView instanceof GalleryMediaItemView) {
                        GalleryMediaItemView gmiv = (GalleryMediaItemView) holder.itemView;
                        gmiv.stopAnimation();
                    }
                }

            } else if (holder.itemView instanceof GalleryMediaItemView) {
                GalleryMediaItemView gmiv = (GalleryMediaItemView) holder.itemView;
                gmiv.stopAnimation();
        }
            first++;
        }
    }

    /**
     * Mirrors stopAnimations, resuming the animations of the visible item views.
     */
    public void resumeAnimations(){
        // resume the animations of the visible items
        if (grid == null){
            return;
        }
        GridLayoutManager lm = (GridLayoutManager)grid.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        while (first <= last){
            RecyclerView.ViewHolder holder = grid.findViewHolderForPosition(first);
            if (holder == null){
                first++;
                continue;
            }
            if (holder.itemView instanceof LinearLayout) {
                LinearLayout va = (LinearLayout) holder.itemView;

                for (int i = 0; i < va.getChildCount(); i++) {
                    va.getChildAt(i);
                    if (holder.itemView instanceof GalleryMediaItemView) {
                        GalleryMediaItemView gmiv = (GalleryMediaItemView) holder.itemView;
                        gmiv.resumeAnimation();
                    }
                }

            } else if (holder.itemView instanceof GalleryMediaItemView) {
                GalleryMediaItemView gmiv = (GalleryMediaItemView) holder.itemView;
                gmiv.resumeAnimation();
        }
            first++;
        }
    }

    /**
     * The ids of the selected entries are written directly, without resolving groups through
     * dialogs. The scroll state is always saved.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // save the selected items
        Set<MediaItem> selectedItems = photoAdapter.getSelected();
        // The array follows the set's iteration order, and a group is stored under its own id.
        long[] items = new long[selectedItems.size()];
        Iterator<MediaItem> iter = selectedItems.iterator();
        int index = 0;
        while (iter.hasNext()) {
            MediaItem next = iter.next();
            items[index++] = next.getId();
        }
        // Leaving the key out when nothing is selected keeps onViewCreated from re-entering
        // selection mode.
        if (selectedItems.size() > 0) {
            DebugLog.e("state");
            outState.putLongArray(SAVED_SELECTED_PHOTOS, items);
        }
        // save the scroll position
        Parcelable scroll_position = layoutManager.onSaveInstanceState();
        outState.putParcelable(SAVED_SCROLL_POSITION, scroll_position);
    }

    /**
     * Only a finished load of mFeedId matters. The feed adapter is installed only while the
     * fragment is added, since building it needs getActivity.
     */
    @NonNull
    private OnFeedStatusChangedListenerAdapter createFeedStatusChangeListener() {
        return new OnFeedStatusChangedListenerAdapter() {
            @Override
            public void onLoadFinished(@NonNull String feedId, boolean isEmpty) {
                if (!mFeedId.equals(feedId)) {
                    return;
                }

                if (isAdded()) {
                    photoAdapter.setFeedCardAdapter(
                            mFeedHelper.getFeedData(mFeedId).getAdapter(getActivity()));
                }
            }

            @Override
            public void onLoadFailed(@NonNull String feedId) {
                // Generic failed load - nothing to do here
            }
        };
    }

    /**
     * Implemented by the host activity: it opens a tapped item, handles the empty user-created
     * folder, and supplies the folder ids and the flat item list the grid shows.
     */
    public interface GalleryFragmentListener {
        void zoomImage(final View animationView, MediaItem item);

        void onAddMoreItemsToFolderClicked();

        Set<Long> getFolders();

        List<MediaItem> getItems();
    }

}
