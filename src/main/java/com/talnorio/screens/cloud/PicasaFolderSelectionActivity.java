/*
 * Hosts a FolderSelectionFragment and answers its callbacks. Choosing a folder does three things:
 * it logs the folder's name and photo count in the background, opens SelectionActivity for that
 * one folder, and broadcasts the same id set with ACTION_PICASA_UPDATE_FOLDER.
 * MediaItemsChangedEvent and FoldersChanged from EventBus refresh the fragment's folder list. The
 * registration made in onCreate is undone in onDestroy. Several callbacks required by the two
 * listener interfaces have empty bodies.
 */
package com.talnorio.screens.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.events.FoldersChanged;
import com.talnorio.events.MediaItemsChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.fragments.FoldersCustomizeFragment;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.screens.folders.AllFolderCustomizeFragment;
import com.talnorio.screens.folders.FolderSelectionFragment;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.tracking.Screens;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PicasaFolderSelectionActivity extends ProjectActivity implements FoldersCustomizeFragment.FoldersCustomizeFragmentListener, FolderSelectionFragment.FolderSelectionFragmentListener {

    private final static String TAG = "PicasaFolderSelectionActivity";
    private FolderSelectionFragment foldersFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.empty_layout);
        FragmentManager manager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager has already restored the fragment
        // under this tag, so it is reused instead of adding a second one. The tag must match the
        // one used in the transaction below.
        foldersFragment = (FolderSelectionFragment) manager.findFragmentByTag("folders_fragment");

        if (foldersFragment == null) {
            foldersFragment = FolderSelectionFragment.newInstance(2, false, false, false, false);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content_frame, foldersFragment, "folders_fragment");
            transaction.commit();
        }
        // Registration comes after foldersFragment is set, so the onEvent handlers never see it as
        // null.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAppTracker.trackScreen(Screens.CLOUD_HOME);
    }

    @Override
    public void onCameraClick() {
        // not implemented
    }

    @Override
    public void chooseAlbum(final Folder folder) {
        // A set with just the chosen folder's id. A HashSet is Serializable, so it can travel as
        // an intent extra.
        final HashSet<Long> folders = new HashSet<Long>();
        folders.add(folder.getId());

        // The analytics call runs through runAction with the final folder captured, away from the
        // steps that start the next screen.
        TalnorioApplication.runAction(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> attributes = new HashMap<String, String>();
                attributes.put("selected picasa folder name", folder.getName());
                // The count is turned into a string by concatenating it with an empty string,
                // because the attribute map holds only strings.
                attributes.put("selected picasa folder number of photos", folder.getNotDeletedMediaItemCount() + "");
                AnalyticsUtils.trackEventWithKISS("selected folder from picasa", attributes, true);
            }
        });

        Intent myIntent = new Intent(PicasaFolderSelectionActivity.this, SelectionActivity.class);
        myIntent.putExtra("folders", folders);
        myIntent.putExtra("multiple_folders", false);
        PicasaFolderSelectionActivity.this.startActivity(myIntent);
        // Sets the enter and exit animations for the activity started just above.
        PicasaFolderSelectionActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.minimize);

        // The same folders set object goes both into this broadcast and into the SelectionActivity
        // intent.
        Intent pickedAlbumIntent = new Intent(IntentActions.ACTION_PICASA_UPDATE_FOLDER);
        pickedAlbumIntent.putExtra(IntentActions.EXTRA_FOLDER, folders);
        TalnorioApplication.getAppContext().sendBroadcast(pickedAlbumIntent);

    }

    @Override
    public void chooseBestFolder() {
        // not implemented
    }

    @Override
    public void choosePicasaAlbum() {
        // not implemented
    }

    @Override
    public void addCloud() {
        // not implemented
    }

    @Override
    public void refreshAllFolder(Set<Long> foldersToExpand) {
        foldersFragment.setFolders();
    }

    @Override
    public void customizeFolders(String aSource) {
        FragmentManager manager = getSupportFragmentManager();
        AllFolderCustomizeFragment fragment = new AllFolderCustomizeFragment();
        // Passes 2 as the source, the same value given as the first argument to
        // FolderSelectionFragment.newInstance in onCreate.
        fragment.setSource(2);
        fragment.show(manager, "fragment_custom_folders");
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("adding folders source", aSource);
        AnalyticsUtils.trackEventWithKISS("chose to add or remove folders", attributes, true);
    }

    /**
     * The event may be posted from a background thread. runOnUiThread moves the refresh onto the
     * main thread, since setFolders updates the fragment's list.
     */
    public void onEvent(MediaItemsChangedEvent event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                foldersFragment.setFolders();
            }
        });
    }

    /**
     * Refreshes the folder list directly, on the thread where EventBus delivers the event.
     */
    public void onEvent(FoldersChanged event) {
        foldersFragment.setFolders();
    }
}
