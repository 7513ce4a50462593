/*
 * Runs the moment editor: a media picker fragment, a title and location fragment and a fixed cover
 * view all receive the same moment in onCreate. The picker reports back through done, cancel,
 * editCover and itemRemoved. Cover picks arrive as CoverChangedEvent on the EventBus, which is
 * registered in onCreate and unregistered in onDestroy. On done, applyChanges compares the
 * fragments' state with the moment, writes added and removed link rows and the moment, posts
 * MomentChangedEvent and sets EDIT_APPLY_RESULT. When a start offset is passed in, entry slides
 * the views in from it, and finish always slides them out before the activity really closes.
 */
package com.talnorio.screens.editing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.talnorio.application.ProjectApp;
import com.talnorio.events.CoverChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.data.MomentsItemsDao;
import com.talnorio.myrollshared.events.MomentChangedEvent;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.managers.InteractionManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.DefaultAnimatorListener;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.player.HeaderTextFragment;
import com.talnorio.tracking.Screens;
import com.talnorio.util.MomentActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as listener for both editing fragments and the cover header fragment; the two editing
 * fragments cast their host activity to their interface in onAttach, so dropping one of these
 * interfaces makes attaching throw ClassCastException.
 */
public class EditMomentActivity extends MomentActivity implements EditPhotosFragment.AddPhotosFragmentListener,
        EditTextsFragment.HeadetTextEditFragmentListener,
        HeaderTextFragment.CoverFragmentListener {

    /**
     * Keys shared by the launching intent extras and the saved instance state bundle.
     */
    public static final String SHOW_COVER = "show_cover";
    public static final String COVER_POSITION = "cover_pos";
    public static final String COVER_ID = "cover_id";
    /**
     * Set as this activity's result on done, and also expected back from the cover editor in
     * onActivityResult.
     */
    public static final int EDIT_APPLY_RESULT = 2;

    protected EditTextsFragment textEditHeader;

    private EditPhotosFragment photosFragment;
    private MediaItemView fixedCover;
    /**
     * When false the cover UI is hidden, and applyChanges only clears a moment cover that is no
     * longer among the selected photos instead of writing the shown one.
     */
    private boolean showCover;

    private static final int EDIT_COVER_REQUEST_CODE = 1000;

    /**
     * Vertical translation the cover starts from on entry and returns to in finish; it stays 0
     * unless the intent carries COVER_POSITION.
     */
    private int startPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(R.layout.edit_moment_activity);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("");

        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(true);

        photosFragment = (EditPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.edit_add_photos_fragment);
        // Both fragments come from the layout inflated just above, so their views exist before
        // setTalnorio fills them.
        photosFragment.setTalnorio(moment);

        textEditHeader = (EditTextsFragment) getSupportFragmentManager().findFragmentById(R.id.moment_text_edit_fragment);
        textEditHeader.setTalnorio(moment);

        fixedCover = (MediaItemView) findViewById(R.id.add_photos_fixed_cover);

        // Only the intent path sets this, so an activity rebuilt from saved state never replays
        // the entry animation.
        boolean showStartPos = false;

        MediaItem cover = null;

        showCover = true;
        // Saved state wins over intent extras so a recreated editor keeps the cover the user
        // picked; with no COVER_ID key getLong yields 0, and if the lookup finds nothing setCover
        // falls back to the moment's own cover.
        if (savedInstanceState != null) {
            showCover = savedInstanceState.getBoolean(SHOW_COVER, true);
            long coverId = savedInstanceState.getLong(COVER_ID);

            cover = DBManager.getInstance().getDaoSession().getMediaItemDao().load(coverId);

        } else if (getIntent().getExtras() != null) {
            showCover = getIntent().getExtras().getBoolean(SHOW_COVER, true);

            long coverId = getIntent().getExtras().getLong(COVER_ID);
            cover = DBManager.getInstance().getDaoSession().getMediaItemDao().load(coverId);

            if (getIntent().getExtras().containsKey(COVER_POSITION)) {

                startPos = getIntent().getExtras().getInt(COVER_POSITION);
                showStartPos = true;
            }
        }

        if (showCover) {
            setCover(cover);
        } else {
            // Without a cover, the action bar, the cover container and the picker's change-cover
            // button are all removed so nothing can open the cover editor.
            getSupportActionBar().hide();
            findViewById(R.id.add_photos_cover_container).setVisibility(View.GONE);
            photosFragment.removeEditCoverButton();
        }

        if (showStartPos) {
            // View heights are still 0 in onCreate, so the offsets are computed on the first
            // pre-draw, after layout has measured the fragments and the cover.
            photosFragment.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the setup and animation run only for the first frame.
                    photosFragment.getView().getViewTreeObserver().removeOnPreDrawListener(this);


                    // Before that frame is drawn the cover sits at startPos, the picker is pushed
                    // down by its own height and the text header up by its own height, so both
                    // start off their final places.
                    ViewHelper.setTranslationY(fixedCover, startPos);

                    int height = photosFragment.getView().getHeight();
                    ViewHelper.setTranslationY(photosFragment.getView(), height);

                    int textHeaderHeight = textEditHeader.getView().getHeight();
                    ViewHelper.setTranslationY(textEditHeader.getView(), -1*textHeaderHeight);

                    ObjectAnimator alpha = ObjectAnimator.ofFloat(fixedCover, "alpha", 0, 1);
                    // The cover fades in over 200 ms only when part of it is visible at startPos;
                    // with a height of 300, startPos -100 gets a 200 ms fade, while -400 lies
                    // wholly above and gets 0 ms.
                    if (startPos > (-1 * fixedCover.getHeight())) {
                        alpha.setDuration(200);
                    } else {
                        alpha.setDuration(0);
                    }


                    AnimatorSet showSet = new AnimatorSet();
                    ObjectAnimator marginAnim = ObjectAnimator.ofFloat(photosFragment.getView(), "translationY", 0);
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(fixedCover, "translationY", 0);
                    showSet.playTogether(
                            marginAnim,
                            ObjectAnimator.ofFloat(textEditHeader.getView(), "translationY", 0),
                            alphaAnim
                            );
                    showSet.setDuration(400);


                    AnimatorSet showetSequence = new AnimatorSet();
                    // The fade runs first, then all three views slide back to translation 0
                    // together over 400 ms.
                    showetSequence.playSequentially(alpha, showSet);
                    showetSequence.start();

                    // Returning true lets this first frame draw with the offsets already applied.
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up button behaves like back: it discards the edits instead of applying them.
            case android.R.id.home:
                cancel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAppTracker.trackScreen(Screens.MOMENT_EDITOR);
    }

    /**
     * A null item means no explicit pick, so the moment's non-empty cover item is shown instead.
     */
    protected void setCover(MediaItem item) {
        MediaItem coverItem = item;
        if (coverItem == null) {
            coverItem = moment.getNonEmptyCoverItem();
        }

        AndroidImagesUtils.getBitmapForItem(fixedCover, coverItem);

    }

    /**
     * Called through the EventBus; the picker posts this when the selection goes from no photos to
     * one photo.
     */
    public void onEvent(CoverChangedEvent event) {
        setCover(event.getCover());

    }

    /**
     * applyChanges writes everything before the result is set; inside an activity group the parent
     * carries the result instead of this activity.
     */
    @Override
    public void done() {
        applyChanges();
        EventBus.getDefault().post(new MomentChangedEvent(moment, MomentChangedEvent.Type.All));

        if (getParent() == null) {
            setResult(EDIT_APPLY_RESULT);
        } else {
            getParent().setResult(EDIT_APPLY_RESULT);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Nothing is written here: only applyChanges copies fragment state into the moment, so closing
     * through this path leaves the moment untouched.
     */
    @Override
    public void cancel() {
        AnalyticsUtils.trackEventWithKISS("canceled editing");
        hideKeyboard();

        finish();
    }

    /**
     * The cover editor receives the moment id, the id of the cover now shown, and the ids of the
     * selected photos only, as strings; videos are left out.
     */
    @Override
    public void editCover() {

        Intent intent = new Intent(this, EditCoverActivity.class);

        List<MediaItem> photos = photosFragment.getPhotos();

        String[] i = new String[photos.size()];
        for (int j = 0; j < i.length; j++) {
            i[j] = (photos.get(j)).getId().toString();
        }

        intent.putExtra("MOMENT_SELECTED", moment.getId());
        intent.putExtra("COVER_ID", fixedCover.getItem().getId());
        intent.putExtra("ITEMS_IDS", i );
        startActivityForResult(intent, EDIT_COVER_REQUEST_CODE);
        overridePendingTransition(0,0);

        AnalyticsUtils.trackEventWithKISS("chose to change cover");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cover editor's result is handled here: EDIT_APPLY_RESULT shows a toast and is
        // tracked, and any other result code is ignored.
        if (requestCode == EDIT_COVER_REQUEST_CODE) {
            if (resultCode == EDIT_APPLY_RESULT) {
                Toast.makeText(this, R.string.editing_cover_updated, Toast.LENGTH_SHORT).show();
                AnalyticsUtils.trackEventWithKISS("confirmed changing cover");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * If the deselected item was the shown cover, the best remaining photo takes its place; with
     * no photos left the old cover stays on screen.
     */
    @Override
    public void itemRemoved(MediaItem item) {
        if (showCover && fixedCover.getItem().equals(item)) {
            List<MediaItem> photos = photosFragment.getPhotos();
            if (photos.size() > 0) {
                MediaItem bestPhotoInList = Moment.getBestPhotoInList(photos);
                setCover(bestPhotoInList);
            }
        }
    }


    /**
     * startPos is written here, but onCreate takes the offset only from the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SHOW_COVER, showCover);
        outState.putInt(COVER_POSITION, startPos);
        // keep the chosen cover so onCreate can restore it
        if (fixedCover.getItem() != null && fixedCover.getItem().getId() != null) {
            outState.putLong(COVER_ID, fixedCover.getItem().getId());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reverses the entry: the picker slides down by its height, the header up by its height and
     * the cover back to startPos over 400 ms, then the cover fades out using the same 200 or 0 ms
     * rule as on entry.
     */
    @Override
    public void finish() {

        AnimatorSet sequence = new AnimatorSet();
        ObjectAnimator marginAnim = ObjectAnimator.ofFloat(photosFragment.getView(), "translationY", photosFragment.getView().getHeight());

        int textHeaderHeight = textEditHeader.getView().getHeight();
        sequence.playTogether(
                marginAnim,
                ObjectAnimator.ofFloat(textEditHeader.getView(), "translationY", -1*textHeaderHeight),
                ObjectAnimator.ofFloat(fixedCover, "translationY", startPos)
        );
        sequence.setDuration(400);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(fixedCover, "alpha", 0);
        if (startPos > (-1*fixedCover.getHeight())) {


            alpha.setDuration(200);
        } else {
            alpha.setDuration(0);
        }

        AnimatorSet showetSequence = new AnimatorSet();
        showetSequence.playSequentially(sequence, alpha);

        showetSequence.start();

        showetSequence.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Goes straight to the base finish; calling this.finish here would start the exit
                // animation again instead of closing.
                EditMomentActivity.super.finish();
            }
        });


        showetSequence.start();
    }

    /**
     * Copies title, location, media links and cover from the fragments into the moment in that
     * order, then saves the moment with one update call and posts MomentChangedEvent.
     */
    private void applyChanges() {

        String oldTitle = moment.getTitle();
        String title = textEditHeader.getTitle();

        // Counts as changed when an empty title becomes non-empty, or when both are non-null and
        // differ; old "Trip" to "" counts, but null to "" does not.
        boolean titleChanged = (((oldTitle == null || oldTitle.equals("")) && (title != null && !title.equals(""))) ||
                (oldTitle != null && title != null && !oldTitle.equals(title)));


        if (titleChanged ) {
            AnalyticsUtils.trackEventWithKISS("changed title");
            ProjectApp.getAppSessionInfoManager().titlesChanged();
            // The title-change interaction is posted for the picker's whole selection, not just
            // the items that were added.
            InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.ItemsMomentChangedTitle, (Collection) photosFragment.getSelectedItems());
        }

        // The title is stored whether or not it counted as a change.
        moment.setTitle(title);

        String oldLocation = moment.getLocation();
        String location = textEditHeader.getLocation();

        // Same rule as for the title; the result only drives analytics, and the new location is
        // stored either way.
        boolean locationChanged = (((oldLocation== null || oldLocation.equals("")) && (location != null && !location.equals(""))) ||
                (oldLocation != null && location != null && !oldLocation.equals(location)));

        if (locationChanged ) {
            AnalyticsUtils.trackEventWithKISS("changed location");
            ProjectApp.getAppSessionInfoManager().locationsChanged();
        }
        moment.setLocation(location);

        updateItems();

        if (showCover) {
            MediaItem cover = moment.getCover();
            // The cover counts as changed when the moment had none and one is shown, or when the
            // moment's cover differs from the shown item.
            if (cover == null && fixedCover.getItem() != null || (cover != null && !cover.equals(fixedCover.getItem()))) {
                AnalyticsUtils.trackEventWithKISS("changed cover");
                InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.SetAsCoverInMoment, fixedCover.getItem());

            }
            moment.setCover(fixedCover.getItem());
        } else {
            // With the cover UI hidden, a cover that is still among the selected photos is kept,
            // and one that was deselected is cleared.
            MediaItem cover = moment.getCover();
            if (cover != null && !photosFragment.getPhotos().contains(cover)) {
                moment.setCover(null);
            }
        }

        moment.update();
        EventBus.getDefault().post(new MomentChangedEvent(moment, MomentChangedEvent.Type.All));

        AnalyticsUtils.trackEventWithKISS("confirmed editing");
        hideKeyboard();
    }

    /**
     * Compares the moment's link rows with the picker's selection; with old {A, B, C} and new {B,
     * C, D}, A's link is deleted, B and C stay, and a new link is made for D.
     */
    private void updateItems() {
        boolean isChangedPhoto = false;

        List<MomentsItems> oldSelected = moment.getMomentItems();
        List<MediaItem> newSelected = photosFragment.getSelectedItems();

        List<MediaItem> toStay = new LinkedList<MediaItem>();
        List<MomentsItems> delete = new LinkedList<MomentsItems>();
        List<MomentsItems> add = new LinkedList<MomentsItems>();

        int photosRemoved = 0;
        int videosRemoved = 0;



        for (MomentsItems old : oldSelected) {
            MediaItem item = old.getItem();
            // Old links whose item is no longer selected are queued for deletion and counted by
            // type; everything else is kept in toStay.
            if (!newSelected.contains(item)) {
                delete.add(old);

                if (isPhoto(item)) {
                    photosRemoved++;
                    ProjectApp.getAppSessionInfoManager().photosRemoved();
                } else if (isVideo(item)) {
                    videosRemoved++;
                    ProjectApp.getAppSessionInfoManager().videosRemoved();
                }
            } else {
                toStay.add(item);
            }
        }

        int photosAdded = 0;
        int videosAdded = 0;

        for (MediaItem newItem : newSelected) {
            // Checking against toStay keeps items that already have a link from getting a second
            // one.
            if (!toStay.contains(newItem)) {
                MomentsItems a = new MomentsItems();
                a.setItem(newItem);
                a.setMoment(moment);
                add.add(a);

                if (isPhoto(newItem)) {
                    photosAdded++;
                    ProjectApp.getAppSessionInfoManager().photosAdded();
                } else if (isVideo(newItem)) {
                    videosAdded++;
                    ProjectApp.getAppSessionInfoManager().videosAdded();
                }
            }
        }


        MomentsItemsDao momentsItemsDao = DBManager.getInstance().getDaoSession().getMomentsItemsDao();
        // After the database inserts and deletes, the moment's cached link list gets the same
        // changes so in-memory state matches the stored rows.
        momentsItemsDao.insertInTx(add);
        momentsItemsDao.deleteInTx(delete);
        moment.getMomentItems().removeAll(delete);
        moment.getMomentItems().addAll(add);

        // Added and removed media are reported per type; isChangedPhoto collects whether any tally
        // was non-zero, so that one combined "changed media" event can follow.
        if (add.size() > 0) {
            InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.AddedToMoment, add);

            if (photosAdded > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("number of photos added", photosAdded + "");
                AnalyticsUtils.trackEventWithKISS("added photos", map, true);
                isChangedPhoto = true;
            }

            if (videosAdded > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("number of videos added", videosAdded + "");
                AnalyticsUtils.trackEventWithKISS("added videos", map, true);
                isChangedPhoto = true;
            }
        }

        if (delete.size() > 0) {
            InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.RemovedFromMoment, delete);
            if (photosRemoved > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("number of photos removed", photosRemoved + "");
                AnalyticsUtils.trackEventWithKISS("removed photos", map, true);

                isChangedPhoto = true;
            }

            if (videosRemoved > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("number of videos removed", videosRemoved + "");
                AnalyticsUtils.trackEventWithKISS("removed videos", map, true);
                isChangedPhoto = true;
            }
        }

        if (isChangedPhoto) {
            AnalyticsUtils.trackEventWithKISS("changed media");
        }
    }

    /**
     * Items whose type is neither 1 nor 2 fall into neither tally in updateItems.
     */
    private boolean isVideo(MediaItem item) {
        return (item.getType().intValue() == 2);
    }

    private boolean isPhoto(MediaItem item) {
        return (item.getType().intValue() == 1);
    }

}
