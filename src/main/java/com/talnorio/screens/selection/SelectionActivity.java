package com.talnorio.screens.selection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.events.MomentChangedEvent;
import com.talnorio.myrollshared.screens.fullscreen.FullScreenFragment;
import com.talnorio.myrollshared.services.DuplicatesService;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.screens.editing.EditMomentActivity;
import com.talnorio.screens.folders.FolderPickerFragment;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.talnorio.R;
import com.talnorio.util.MomentActivity;
import com.talnorio.util.MyRollUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.dao.query.QueryBuilder;
import eu.inmite.android.fw.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A folder's photos (or several folders', or the best photos): the gallery grid and the moments
 * list (all, favourites, hidden) in two tabs. Opened from the home screen with the extras
 * "folders" (HashSet of folder ids), "multiple_folders" or "best_photos". The screen follows the
 * library: when the gallery builder finished a pass, or a moment was changed, both lists reload.
 * The action bar's smart mode button switches smart mode as on the home screen; the grid follows.
 */
public class SelectionActivity extends ProjectActivity
        implements GalleryGridFragment.GalleryFragmentListener, MomentsListFragment.MomnetsListFragmentListener,
        FolderPickerFragment.FoldersPickerFragmentListener {

    public static final String EXTRA_FOLDERS = "folders";
    public static final String EXTRA_MULTIPLE_FOLDERS = "multiple_folders";
    public static final String EXTRA_BEST_PHOTOS = "best_photos";

    private static final String TAG_GALLERY = "gallery_grid";
    private static final String TAG_MOMENTS = "moments_list";
    private static final String SAVED_MOMENTS_SHOWN = "moments_shown";

    private HashSet<Long> mFolders;
    private boolean mBestPhotos;
    private boolean mMomentsShown;

    private GalleryGridFragment mGalleryFragment;
    private MomentsListFragment mMomentsFragment;

    private final BroadcastReceiver mLibraryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.d("SelectionActivity - library changed");
            refresh();
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        mBestPhotos = extras != null && extras.getBoolean(EXTRA_BEST_PHOTOS, false);
        if (mBestPhotos) {
            mFolders = DaoHelper.getLocalNotHiddenFolderIds();
        } else if (extras != null && extras.getSerializable(EXTRA_FOLDERS) != null) {
            mFolders = new HashSet<Long>((Set<Long>) extras.getSerializable(EXTRA_FOLDERS));
        } else {
            mFolders = new HashSet<Long>();
        }
        setTitle(getScreenTitle(extras));

        FragmentManager manager = getSupportFragmentManager();
        mGalleryFragment = (GalleryGridFragment) manager.findFragmentByTag(TAG_GALLERY);
        mMomentsFragment = (MomentsListFragment) manager.findFragmentByTag(TAG_MOMENTS);
        if (mGalleryFragment == null) {
            mGalleryFragment = new GalleryGridFragment();
            mMomentsFragment = new MomentsListFragment();
            manager.beginTransaction()
                    .add(R.id.selection_content, mGalleryFragment, TAG_GALLERY)
                    .add(R.id.selection_content, mMomentsFragment, TAG_MOMENTS)
                    .hide(mMomentsFragment)
                    .commit();
        } else {
            mMomentsShown = savedInstanceState.getBoolean(SAVED_MOMENTS_SHOWN, false);
        }

        // The best photos have no moments of their own.
        findViewById(R.id.selection_tabs).setVisibility(mBestPhotos ? View.GONE : View.VISIBLE);
        findViewById(R.id.selection_tab_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        findViewById(R.id.selection_tab_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        updateTabs();

        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_CLUSTERING_FINISHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLibraryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLibraryReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mLibraryReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_MOMENTS_SHOWN, mMomentsShown);
    }

    private String getScreenTitle(Bundle extras) {
        if (mBestPhotos) {
            return getString(R.string.gallery_selection_best_photos);
        }
        if ((extras != null && extras.getBoolean(EXTRA_MULTIPLE_FOLDERS, false)) || mFolders.size() != 1) {
            return getString(R.string.gallery_selection_all_photos);
        }
        Folder folder = DBManager.getInstance().getDaoSession().getFolderDao().load(mFolders.iterator().next());
        return folder != null ? folder.getName() : "";
    }

    private void showTab(boolean moments) {
        if (mMomentsShown == moments) {
            return;
        }
        mMomentsShown = moments;
        updateTabs();
        supportInvalidateOptionsMenu();
    }

    private void updateTabs() {
        getSupportFragmentManager().beginTransaction()
                .hide(mMomentsShown ? mGalleryFragment : mMomentsFragment)
                .show(mMomentsShown ? mMomentsFragment : mGalleryFragment)
                .commit();
        findViewById(R.id.selection_tab_gallery).setSelected(!mMomentsShown);
        findViewById(R.id.selection_tab_moments).setSelected(mMomentsShown);
    }

    public boolean isMomentsShown() {
        return mMomentsShown;
    }

    /**
     * Reloads the grid and the moments list from the database.
     */
    private void refresh() {
        mGalleryFragment.refresh(null);
        mMomentsFragment.setAssets(getFolders());
    }

    public void onEventMainThread(MomentChangedEvent event) {
        // the moments list flips favourite and hidden on the moment; they are kept here
        if (event.getType() == MomentChangedEvent.Type.Favorite || event.getType() == MomentChangedEvent.Type.Hidden) {
            event.getMoment().update();
        }
        mMomentsFragment.setAssets(getFolders(), event.getMoment());
    }

    public void onEventMainThread(SmartModeChangedEvent event) {
        supportInvalidateOptionsMenu();
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selection_moments_filter, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(R.id.selection_moments_filters, mMomentsShown);
        // the smart mode button as on the home screen: off, on, or on while the analysis runs
        menu.findItem(R.id.smart_mode).setVisible(MyRollUtils.shouldSupportSmartMode()).setIcon(FolderSelectionActivity.smartModeIcon());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.selection_moments_all) {
            mMomentsFragment.filterAll();
            return true;
        } else if (item.getItemId() == R.id.selection_moments_favorites) {
            mMomentsFragment.filterFavorites();
            return true;
        } else if (item.getItemId() == R.id.selection_moments_hidden) {
            mMomentsFragment.filterHidden();
            return true;
        } else if (item.getItemId() == R.id.smart_mode) {
            FolderSelectionActivity.switchSmartMode(this, "selection icon");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // GalleryGridFragment.GalleryFragmentListener

    /**
     * Opens the item full screen among the items of the same folders, growing from its cell.
     */
    @Override
    public void zoomImage(View animationView, MediaItem item) {
        Intent intent = new Intent(this, FullScreenActivity.class);
        intent.putExtra("ITEM_SELECTED", item.getId());
        intent.putExtra("FOLDERS_SELECTED", new HashSet<Long>(getFolders()));
        intent.putExtra("fullscreen_source", FullScreenFragment.FullscreenSource.GALLERY);
        if (animationView != null) {
            Rect startBounds = new Rect();
            animationView.getGlobalVisibleRect(startBounds);
            intent.putExtra("animation_start", startBounds);
        }
        startActivity(intent);
    }

    /**
     * An empty folder the user made is filled from the other folders: back to the home screen.
     */
    @Override
    public void onAddMoreItemsToFolderClicked() {
        openAlbumChooser("add items to folder");
    }

    @Override
    public Set<Long> getFolders() {
        return mFolders;
    }

    /**
     * The folders' items, newest first: all not deleted ones, without the bad photos when smart
     * mode hides them; for the best photos those the classifier scored above its best score.
     */
    @Override
    public List<MediaItem> getItems() {
        if (mFolders.isEmpty()) {
            return new ArrayList<MediaItem>();
        }
        QueryBuilder<MediaItem> qb = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
        qb.where(MediaItemDao.Properties.FolderId.in(mFolders), MediaItemDao.Properties.WasDeleted.isNull());
        if (mBestPhotos) {
            ClassifierThreshold threshold = DaoHelper.getThreshold(1);
            if (threshold == null || threshold.getBestScore() == null) {
                return new ArrayList<MediaItem>();
            }
            qb.where(MediaItemDao.Properties.Type.eq(DaoHelper.TYPE_PHOTO),
                    MediaItemDao.Properties.IntegratedScore.gt(threshold.getBestScore()));
        } else if (PreferencesManager.isHideBadPhotosModeOn()
                && PreferencesManager.isSmartModeOnAndAvailable()) {
            qb.whereOr(MediaItemDao.Properties.IsBad.isNull(), MediaItemDao.Properties.IsBad.eq(false));
        }
        qb.orderDesc(MediaItemDao.Properties.Date);
        if (!mBestPhotos && PreferencesManager.isSmartModeOnAndAvailable()) {
            // smart mode shows each group of similar photos as one cell
            return DuplicatesService.groupSimilar(qb.list());
        }
        return qb.list();
    }

    // GalleryModeCallback

    /**
     * Shares the selected items on the sharing screen.
     */
    public void shareItems(Set<MediaItem> items) {
        HashSet<Long> ids = new HashSet<Long>();
        for (MediaItem item : items) {
            ids.add(item.getId());
        }
        Intent intent = new Intent(this, SharingItemsActivity.class);
        intent.putExtra(SharingItemsActivity.ITEMS, ids);
        intent.putExtra(SharingItemsActivity.SOURCE, SharingItemsActivity.SharingItemsSource.SELECTION);
        startActivity(intent);
    }

    /**
     * The selection's action mode ended: the grid hides its bar.
     */
    public void endSelectionMode() {
        mGalleryFragment.endSelectionMode();
    }

    // FolderPickerFragment.FoldersPickerFragmentListener

    /**
     * The grid's move or copy went to a folder: the selected items are copied (moved) there, then
     * the selection ends; the library picks the new files up from the media store.
     */
    @Override
    public void onSelectedFolder(Folder folder, boolean isMove, Set<Long> selectedItems) {
        List<MediaItem> items = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Id.in(selectedItems)).list();
        MyRollUtils.copyFilesToFolder(this, new HashSet<MediaItem>(items), folder, isMove, new MyRollUtils.CopyFilesResult() {
            @Override
            public void onCopyFinished() {
                mGalleryFragment.finishSelectionState();
                refresh();
            }
        });
    }

    // MomentsListFragment.MomnetsListFragmentListener

    @Override
    public void allList() {
        getSupportActionBar().setSubtitle(null);
    }

    @Override
    public void favoriteList() {
        getSupportActionBar().setSubtitle(R.string.gallery_selection_favorites);
    }

    @Override
    public void hiddenList() {
        getSupportActionBar().setSubtitle(R.string.gallery_selection_hidden);
    }

    @Override
    public void openAlbumChooser(String reason) {
        DebugLog.d("SelectionActivity.openAlbumChooser() - " + reason);
        Intent intent = new Intent(this, FolderSelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTalnorioSelected(Moment moment) {
        Intent intent = new Intent(this, MomentPlayingActivity.class);
        intent.putExtra(MomentActivity.MOMENT_SELECTED, moment.getId());
        startActivity(intent);
    }

    @Override
    public void onEditTalnorioSelected(Moment moment) {
        Intent intent = new Intent(this, EditMomentActivity.class);
        intent.putExtra(MomentActivity.MOMENT_SELECTED, moment.getId());
        startActivity(intent);
    }

    @Override
    public void onShareTalnorioSelected(Moment moment) {
        shareItems(new HashSet<MediaItem>(moment.getAllItems()));
    }
}
