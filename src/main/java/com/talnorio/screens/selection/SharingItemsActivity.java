/*
 * Hosts SharingItemsFragment, created from the ITEMS id set and URI extras, and completes a share
 * when that fragment calls share. share puts each selected item's file Uri into the outgoing
 * intent as EXTRA_STREAM, downloading non-local items first behind a loading dialog. It then
 * starts the intent and finishes with RESULT_OK. It also reports the share to InteractionManager
 * and the session info manager, choosing the report by the optional SOURCE extra.
 */
package com.talnorio.screens.selection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.managers.InteractionManager;
import com.talnorio.screens.sharing.SharingLoadingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SharingItemsActivity extends ProjectActivity implements SharingItemsFragment.SharingItemsFragmentListner {

    public static final String URI = "URI";
    public static final String ITEMS = "ITEMS";
    public static final String SOURCE = "SOURCE";

    private SharingItemsFragment fragment;
    private SharingItemsSource source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        FragmentManager manager = getSupportFragmentManager();
        // Looking up by tag reuses the fragment the FragmentManager restored after recreation
        // instead of adding a second one. ITEMS must hold a HashSet<Long> for the cast.
        fragment = (SharingItemsFragment) manager.findFragmentByTag("sharing_fragment");
        if (fragment == null) {
            fragment = SharingItemsFragment.newInstance((HashSet<Long>) getIntent().getExtras().get(ITEMS),
                    (Uri) getIntent().getExtras().getParcelable(URI));
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, "sharing_fragment");
            transaction.commit();
        }

        if (getIntent() != null) {
            if (getIntent().hasExtra(SOURCE)) {
                // Without a SOURCE extra, source stays null and share reports nothing.
                source = (SharingItemsSource) getIntent().getExtras().getSerializable(SOURCE);
            }
        }
        setContentView(R.layout.empty_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public enum SharingItemsSource{
        SELECTION,
        FULLSCREEN
    }

    /**
     * Sets RESULT_OK on the parent activity when there is one, otherwise on this activity, then
     * closes.
     */
    public void finisAfterShared() {
        Intent resultIntent = new Intent();
        if (getParent() == null) {
            setResult(RESULT_OK, resultIntent);
        } else {
            getParent().setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    public void share(final Intent intent, List<MediaItem> selectedImagesInMoment) {
        final ArrayList<Uri> files = new ArrayList<Uri>();
        final ArrayList<MediaItem> downloadItems = new ArrayList<MediaItem>();

        int imageCount = 0;
        int videoCount = 0;
        // Type 1 counts as an image and any other type as a video; only their sum is used below.
        for (MediaItem item : selectedImagesInMoment) {
            if (item.getType() == 1) {
                imageCount++;
            } else {
                videoCount++;
            }

            // source 1 is a local file, everything else must be downloaded first
            if (item.getSource() == 1) {
                files.add(Uri.fromFile(new File(item.getPath())));
            } else {
                downloadItems.add(item);
            }
        }

        // Local Uris are already in files, so after the downloads the list holds local items
        // first, then downloaded ones in download order. The intent starts only after the download
        // loop, from the Runnable posted back to the UI thread.
        if (downloadItems.size() > 0) {
            FragmentManager manager = getSupportFragmentManager();
            final SharingLoadingFragment loadingFragment = new SharingLoadingFragment();
            Bundle args = new Bundle();
            args.putString("LOADING_TEXT", getString(R.string.picasa_sharing_loading));
            loadingFragment.setArguments(args);
            loadingFragment.show(manager, "loading");

            TalnorioApplication.runAction(new Runnable() {
                @Override
                public void run() {
                    for (MediaItem remoteItem : downloadItems) {
                        Uri uri = AndroidImagesUtils.dowanlodRemoteItemToFile(remoteItem);
                        files.add(uri);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.dismiss();
                            addFiles(intent, files);
                            startActivity(intent);
                            finisAfterShared();
                        }
                    });
                }
            });
        } else {
            addFiles(intent, files);
            startActivity(intent);
            finisAfterShared();
        }

        // Reporting follows the branch above directly rather than running from the posted UI
        // Runnable. A single item and several items are reported as different interaction types.
        if (source == SharingItemsSource.SELECTION) {
            if (selectedImagesInMoment.size() == 1) {
                InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.ShareFromGallerySingle, selectedImagesInMoment);
            } else {
                InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.ShareFromGalleryBatch, selectedImagesInMoment);
            }

            ProjectApp.getAppSessionInfoManager().itemSharedFromGallery(imageCount + videoCount);
        } else if (source == SharingItemsSource.FULLSCREEN) {
            // FULLSCREEN reports only the first item, so the list must not be empty here.
            MediaItem item = selectedImagesInMoment.get(0);
            ProjectApp.getAppSessionInfoManager().itemSharedFromFullscreen();

            InteractionManager.getInstance().postAsync(
                    InteractionManager.InteractionType.ShareFromFullScreen,
                    item);
        }
    }

    /**
     * Requires at least one Uri. A single Uri goes in as a plain Parcelable extra, and only two or
     * more go in as an ArrayList.
     */
    private void addFiles(Intent intent, ArrayList<Uri> files) {
        if (files.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        }
    }
}
