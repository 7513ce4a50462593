/*
 * Shows media items full-screen in a ViewPager with a thumbnail strip. When the intent carries a
 * moment id, the moment's items are loaded from the database; otherwise the base class supplies
 * them. setItems chooses the list and starting item, and onViewCreated builds the pager,
 * thumbnails, metadata header and an optional opening animation. changeOptionMenu keeps the action
 * bar title and per-type menu entries in step with the current page. Delete and hide confirm
 * through a dialog, then shrink the shared items list and both adapters, update the moment and
 * post a MomentChangedEvent; onResume and onPause time each visit.
 */
package com.talnorio.screens.fullscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.data.URIMediaItem;
import com.talnorio.myrollshared.events.MomentChangedEvent;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.managers.InteractionManager;
import com.talnorio.myrollshared.screens.fullscreen.FullScreenFragment;
import com.talnorio.myrollshared.screens.fullscreen.ImagePagerAdapter;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.activity.NewSharingActivity;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.screens.selection.SharingItemsActivity;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The fields items, item, source, contentView, thunbmails, metadataView and animationImage are not
 * declared here, so they come from FullScreenFragment and are shared with its code.
 */
public class MyRollFullscreenFragment extends FullScreenFragment {

    /**
     * Intent extra holding a moment id. When present, setItems loads that moment's items,
     * getLayout picks the layout with the info header, and the moment-only menu entries are kept.
     */
    public static final String MOMENT_SELECTED = "MOMENT_SELECTED";

    /**
     * Both menu items are cached when the menu is inflated so changeOptionMenu can toggle them on
     * every page change without searching the menu again.
     */
    private MenuItem setas;
    private MenuItem openVideo;

    /**
     * Wall-clock milliseconds taken in onResume; onPause subtracts it to get the time spent on
     * screen.
     */
    private long start;

    /**
     * Dialogs are shown under these tags so tryToHideAllDialogs can look them up by tag in the
     * fragment manager and remove them.
     */
    public static final String TAG_DIALOG_DELETE = "TAG_DELETE";
    public static final String TAG_DIALOG_DETAIL = "TAG_DETAIL";
    public static final String TAG_DIALOG_HIDE = "TAG_HIDE";
    public static final String TAG_DIALOG_FEW_PHOTOS = "TAG_TOO_FEW_PHOTOS_ALERT";
    /**
     * Stays null when the screen was opened without MOMENT_SELECTED. Code that touches moment
     * rows, the cover, the header or the moment-only menu entries checks this first.
     */
    private Moment moment;

    /**
     * Tells the base fragment which activity to start for video playback.
     */
    @Override
    protected Class getVideoActivityClass() {
        return VideoActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host would never invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // source and item are read right after super.onCreate, so this branch runs on whatever
        // values they hold at that point.
        if (source == FullscreenSource.NOTIFICATION_BEST_PHOTOS) {
            AnalyticsUtils.trackEventWithKISS("opened best photo of the day notification");
            // The OPEN_SHARE extra makes a notification tap go straight into the share flow for
            // the shown item instead of only viewing it.
            if (getActivity().getIntent().getBooleanExtra("OPEN_SHARE", false)) {
                share(item);
                AnalyticsUtils.trackEventWithKISS("chose to share best photo of the day notification");
            }
        } else if (source == FullscreenSource.STICKY_NOTIFICATION_MIN || source == FullscreenSource.STICKY_NOTIFICATION_EXP) {
            // On the share path the tracked mode is the fixed string "expanded" for both sticky
            // variants. Only the plain-selection path below derives the mode from source.
            if (getActivity().getIntent().getBooleanExtra("OPEN_SHARE", false)) {
                share(item);
                HashMap<String, String> props = new HashMap<>();
                props.put("sticky notification mode", "expanded");
                AnalyticsUtils.trackEventWithKISSOnce("chose to share photo in sticky notification", props);
            } else {
                HashMap<String, String> props = new HashMap<>();
                props.put("sticky notification mode", source == FullscreenSource.STICKY_NOTIFICATION_MIN ? "minimized" : "expanded");
                AnalyticsUtils.trackEventWithKISS("selected photo in sticky notification", props);
            }
        }

        // Removes any tagged dialog still attached to the activity's fragment manager when the
        // fragment is created, so none lingers from an earlier session.
        tryToHideAllDialogs();
    }

    private void tryToHideAllDialogs() {
        // All removals go into one transaction, which is committed even when no tagged dialog was
        // found.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_DELETE);
        if (prev != null) {
            ft.remove(prev);
        }
        prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_DETAIL);
        if (prev != null) {
            ft.remove(prev);
        }
        prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_HIDE);
        if (prev != null) {
            ft.remove(prev);
        }
        prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_FEW_PHOTOS);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
    }

    @Override
    protected MediaItem setItems(Bundle savedInstanceState) {
        DaoSession daoSession = DBManager.getInstance().getDaoSession();
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey(MOMENT_SELECTED)) {
            long momentId = extras.getLong(MOMENT_SELECTED);
            moment = daoSession.getMomentDao().load(momentId);
            items = moment.getAllItems();
            // Bundle.getLong returns 0 when the key is missing, so without ITEM_SELECTED only an
            // item whose id is 0 could match.
            Long selectedItemId = extras.getLong("ITEM_SELECTED");
            for (MediaItem item: items) {
                if (item.getId().equals(selectedItemId))
                    this.item = item;
            }
            // The loop variable has gone out of scope, so this returns the field this.item set
            // inside the loop.
            return item;
        }
        return super.setItems(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated while the activity is finishing, so setas and openVideo keep their
        // previous values.
        if (getActivity().isFinishing()) {
            return;
        }
        inflater.inflate(R.menu.activity_gallery, menu);
        setas = menu.findItem(R.id.fullscreen_image_setas);
        openVideo = menu.findItem(R.id.fullscreen_video_open);
        // Must run after setas and openVideo are assigned just above, because it sets their
        // visibility for the current page.
        changeOptionMenu();
        // Moment sharing and hiding both act on a moment, so their entries are removed when the
        // screen shows plain items.
        if (moment == null) {
            menu.removeItem(R.id.fullscreen_talnorio_share);
            menu.removeItem(R.id.fullscreen_image_hide);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getLayout() {
        // The layout with the metadata header is used only for moments; setMoment fills that
        // header in.
        return moment != null ? R.layout.activity_gallery : R.layout.activity_gallery_noinfo;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (moment != null) {
            setMoment(moment);
        }
        // After recreation, the saved LAST_POSITION is reused. On a first launch the start page is
        // item's index in items, and indexOf gives -1 if item is not in the list.
        final int initialPosition = savedInstanceState != null ? (savedInstanceState.getInt("LAST_POSITION")) : (items.indexOf(item));

        contentView = (ViewPager) getView().findViewById(R.id.pager);
        // The pager is built only if the layout contains it; every later use of contentView
        // assumes it exists.
        if (contentView != null) {
            initContentView(items, initialPosition);
        }

        thunbmails = (HListView) getView().findViewById(R.id.thumbnail_image_scroller);
        initThumbnailsView(items);

        metadataView = view.findViewById(R.id.gallery_metadata_view);
        animationImage = (MediaItemView) view.findViewById(R.id.expanded_image);
        final View back = view.findViewById(R.id.black_back);
        // Only run the animation if we're coming from the parent activity, not if
        // we're recreated automatically by the window manager (e.g., device rotation)
        if (savedInstanceState == null && item != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                // Screen rectangle of the tapped thumbnail in the caller, passed as the
                // animation_start extra; with no rectangle the animation is skipped.
                final Rect startBounds = (Rect) extras.get("animation_start");
                if (startBounds != null) {
                    initAnimationImage(item);
                    // Wait until the thumbnail is ready for running the opening
                    // animation
                    animationImage.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener removes itself first so the enter animation
                                    // runs once, on the first draw pass. Returning true lets that
                                    // frame draw.
                                    animationImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                    runEnterAnimation(item, back, startBounds);
                                    return true;
                                }
                            });
                }
            }
        }
        // Runs on every path, whether or not the enter animation was scheduled.
        showMetadataView();
    }

    /**
     * Fills the header views from moment and keeps the reference for later menu actions. A titled
     * moment shows its title plus a separate date. An untitled one shows its date in the title
     * view and leaves the date view unchanged. Location text is set only when the icon view
     * exists, and the icon hides when there is no location. Counters are written as plain numbers;
     * for example, 5 photos and 2 videos give "5" and "2". A null moment leaves the views
     * untouched.
     */
    protected void setMoment(Moment moment) {
        this.moment = moment;
        if (moment != null) {

            TextView title = (TextView) getView().findViewById(R.id.gallery_metadata_title);
            TextView date = (TextView) getView().findViewById(R.id.gallery_metadata_date);

            if (moment.hasTitle()) {
                title.setText(moment.getTitle());
                date.setText(moment.getDateStr());

            } else {
                title.setText(moment.getDateStr());
            }

            TextView locationTextView = (TextView) getView().findViewById(R.id.gallery_metadata_location);
            View icon = getView().findViewById(R.id.gallery_metadata_location_icon);
            if (icon != null) {
                if (moment.hasLocation()) {
                    locationTextView.setText(moment.getLocation());
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            TextView photosCounter = (TextView) getView().findViewById(R.id.gallery_metadata_photo_counter);
            if (photosCounter != null) {
                photosCounter.setText("" + moment.getPhotos().size());
            }

            TextView videosCounter = (TextView) getView().findViewById(R.id.gallery_metadata_video_counter);
            if (videosCounter != null) {
                videosCounter.setText("" + moment.getVideos().size());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int currenItem = contentView.getCurrentItem();
        // mediaItem stays null when the pager index is past the end of items, for example after
        // the last item was removed; only a warning is logged.
        MediaItem mediaItem = null;
        if (currenItem < items.size()) {
            mediaItem = items.get(currenItem);
        } else {
            Log.w("talnorio_fullscreen", "no items in this screen");
        }
        switch (item.getItemId()) {
            case R.id.fullscreen_image_delete:
                // Deletion goes through a confirmation dialog in deleteItem, which gets the page
                // index so it can remove the same page from the pager.
                deleteItem(currenItem, mediaItem);
                return true;
            case R.id.fullscreen_action_share:
                share(mediaItem);
                return true;
            case R.id.fullscreen_talnorio_share:
                // This entry exists only when moment is non-null, because onCreateOptionsMenu
                // removes it otherwise.
                NewSharingActivity.call(getActivity(), moment.getId());
                return true;
            case R.id.fullscreen_image_setas:
                // ACTION_ATTACH_DATA opens the system "set as" chooser. The type is always
                // image/jpg, whatever the file's real extension, and the interaction is recorded
                // asynchronously.
                Intent setImageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setImageIntent.setDataAndType(Uri.fromFile(new File(mediaItem.getPath())),
                        "image/jpg");
                setImageIntent.putExtra("mimeType", "image/jpg");
                startActivity(Intent.createChooser(setImageIntent, getResources().getString(R.string.fullscreen_setas)));
                InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.SetAsFromFullScreen, mediaItem);
                return true;

            case R.id.fullscreen_video_open:
                Intent openVideo = new Intent(Intent.ACTION_VIEW);
                String videoPath = mediaItem.getPath();
                // The MIME type comes from the lowercased file extension, so "clip.MP4" becomes
                // "mp4" and then "video/mp4". MimeTypeMap returns null for an extension it does
                // not know.
                openVideo.setDataAndType(Uri.fromFile(new File(videoPath)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(AndroidUtils.getFileExtenstion(mediaItem.getPath()).toLowerCase()));
                startActivity(Intent.createChooser(openVideo, getResources().getString(R.string.fullscreen_open_with)));
                return true;

            case R.id.fullscreen_image_details:
                // Builds a multi-line message of time, readable size, optional width and height,
                // optional duration, MIME type and path. Each line ends in a newline except the
                // final path line.
                MessageDialog detailsDialog = new MessageDialog();
                StringBuilder detailsMsg = new StringBuilder();
                detailsMsg.append(getResources().getString(R.string.item_details_time) + " " + mediaItem.getDate());
                detailsMsg.append("\n");
                detailsMsg.append(getResources().getString(R.string.item_details_size) + " " + GeneralUtils.readableFileSize(mediaItem.getFileSizeBytesSafe()));
                detailsMsg.append("\n");

                Pair<Integer, Integer> dim = getItemDime(mediaItem);
                // getItemDime may return null, and then the width and height lines are simply left
                // out.
                if (dim != null) {
                    detailsMsg.append(getResources().getString(R.string.item_details_witdh) + " " + dim.first);
                    detailsMsg.append("\n");
                    detailsMsg.append(getResources().getString(R.string.item_details_height) + " " + dim.second);
                    detailsMsg.append("\n");
                }

                // Type 2 is the type for which the open-video entry is shown, so duration is added
                // only for those items.
                if (mediaItem.getType().intValue() == 2) {
                    detailsMsg.append(getResources().getString(R.string.item_details_duration) + " " + mediaItem.getFormatedDuration());
                    detailsMsg.append("\n");
                }

                detailsMsg.append(getResources().getString(R.string.item_details_mime_type) + " " + MimeTypeMap.getSingleton().getMimeTypeFromExtension(AndroidUtils.getFileExtenstion(mediaItem.getPath()).toLowerCase()));
                detailsMsg.append("\n");
                detailsMsg.append(getResources().getString(R.string.item_details_path) + " " + mediaItem.getPath());
                detailsDialog.setMsg(detailsMsg.toString());
                detailsDialog.show(getActivity().getSupportFragmentManager(), TAG_DIALOG_DETAIL);
                return true;
            case R.id.fullscreen_image_edit:
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                String imgPath = mediaItem.getPath();
                Uri uri = Uri.fromFile(new File(imgPath));

                editIntent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(AndroidUtils.getFileExtenstion(mediaItem.getPath()).toLowerCase()));
                startActivity(Intent.createChooser(editIntent, getResources().getString(R.string.edit_menu_item_label)));
                return true;
            case R.id.fullscreen_image_hide:
                // The item and page index are copied into final locals so the dialog's listener
                // can use them; they reflect the page shown when the menu was tapped.
                final MediaItem finalMediaItem = mediaItem;
                final int finalCurrenItem = currenItem;
                MessageDialog dialog = new MessageDialog();
                dialog.setMsg(getResources().getString(R.string.hide_popup));
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hiding is refused while the moment has 3 or fewer photos: 3 photos shows
                        // the alert, 4 lets the hide go ahead. The photo count is checked even
                        // when the hidden item is a video.
                        if (moment.getPhotos().size() <= 3) {
                            MessageDialog dialogFewPhotos = new MessageDialog();
                            dialogFewPhotos.setMsg(getResources().getString(R.string.too_few_photos_alert));
                            dialogFewPhotos.setTitle(getResources().getString(R.string.too_few_photos_title));
                            dialogFewPhotos.show(getActivity().getSupportFragmentManager(), "too_few_photos_alert");
                        } else {
                            // The item is dropped from the shared list, the thumbnails are
                            // refreshed, and its page is removed. The pager then stays at the same
                            // index, which now holds the following item.
                            items.remove(finalMediaItem);
                            ((FullScreenFragment.ThumbnailsAdapter) thunbmails.getAdapter()).notifyDataSetChanged();
                            ((ImagePagerAdapter) contentView.getAdapter()).removeView(contentView, finalCurrenItem);
                            contentView.setCurrentItem(finalCurrenItem, true);
                            changeOptionMenu();
                            if (moment != null) {
                                MomentsItems momentItem = null;
                                // The matching MomentsItems row is searched by item equality and
                                // stops at the first match.
                                List<MomentsItems> photos = moment.getMomentItems();
                                for (MomentsItems mi : photos) {
                                    if (mi.getItem().equals(finalMediaItem)) {
                                        momentItem = mi;
                                        break;
                                    }
                                }
                                // This runs only when the loop finds a MomentsItems row for the
                                // item; with no match, momentItem stays null and nothing is deleted.
                                if (momentItem != null) {
                                    // Hiding deletes the moment-item link through delete(). The
                                    // media item itself is not passed to GalleryBuilderService
                                    // here, unlike in deleteItem.
                                    momentItem.delete();
                                }
                                // A hidden cover item is cleared as the cover so the moment no
                                // longer points at it.
                                if (finalMediaItem.equals(moment.getCover())) {
                                    moment.setCover(null);
                                }

                                // The in-memory list is trimmed as well, and setMoment refreshes
                                // the header counters from it.
                                photos.remove(momentItem);
                                setMoment(moment);
                            }
                            // Subscribers are told that this moment's item list changed, so other
                            // screens can refresh.
                            EventBus.getDefault().post(new MomentChangedEvent(moment, MomentChangedEvent.Type.Items));
                            Toast.makeText(MyRollFullscreenFragment.this.getActivity().getApplicationContext(), getResources().getString(R.string.hide_toast_message), Toast.LENGTH_LONG).show();
                            InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.RemovedFromMoment, finalMediaItem);
                        }
                    }
                });

                dialog.setNegetiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), TAG_DIALOG_HIDE);
                return true;
            case android.R.id.home:
                // ACTION_VIEW means the screen was opened from outside the app's own gallery. Up
                // navigation then opens SelectionActivity on the first item's folder, reusing an
                // existing instance through CLEAR_TOP and SINGLE_TOP. The activity finishes in
                // every case.
                if (Intent.ACTION_VIEW.equals(getActivity().getIntent().getAction())) {
                    Long folder = items.get(0).getFolderId();
                    if (folder != null) {
                        HashSet<Long> folders = new HashSet<>();
                        folders.add(folder);
                        Intent i = new Intent(getActivity(), SelectionActivity.class);
                        i.putExtra("folders", folders);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A null item and most source/type pairs get the generic delete text. Source 2 with type 1 or
     * type 2 gets its own photo or video message; for example, source 2 and type 2 give
     * picasa_delete_video.
     */
    private String getPopupText(MediaItem mediaItem) {

        if (mediaItem == null) {
            return getResources().getString(R.string.delete_popup);
        }

        if (mediaItem.getSource().intValue() == 2) {
            if (mediaItem.getType().intValue() == 1) {
                return getResources().getString(R.string.picasa_delete_photo);
            } else if (mediaItem.getType().intValue() == 2) {
                return getResources().getString(R.string.picasa_delete_video);
            }
        }

        return getResources().getString(R.string.delete_popup);
    }

    /**
     * Asks for confirmation, then deletes the item and removes its page at currenItem. When a
     * moment is shown, the same 3-photo minimum as hiding applies, and hitting it returns before
     * anything is deleted.
     */
    protected void deleteItem(final int currenItem, final MediaItem finalMediaItem) {
        MessageDialog dialog = new MessageDialog();

        dialog.setMsg(getPopupText(finalMediaItem));
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (moment != null) {

                    if (moment.getPhotos().size() <= 3) {
                        MessageDialog dialogFewPhotos = new MessageDialog();
                        dialogFewPhotos.setMsg(getResources().getString(R.string.too_few_photos_alert));
                        dialogFewPhotos.setTitle(getResources().getString(R.string.too_few_photos_title));
                        dialogFewPhotos.show(getActivity().getSupportFragmentManager(), TAG_DIALOG_FEW_PHOTOS);
                        return;
                    } else {
                        MomentsItems momentItem = null;
                        List<MomentsItems> photos = moment.getMomentItems();
                        for (MomentsItems mi : photos) {
                            if (mi.getItem().equals(finalMediaItem)) {
                                momentItem = mi;
                                break;
                            }
                        }

                        if (momentItem != null) {
                            // Only the moment's in-memory list is changed here; the item itself is
                            // deleted through GalleryBuilderService below.
                            moment.getMomentItems().remove(momentItem);
                        }

                        if (finalMediaItem.equals(moment.getCover())) {
                            moment.setCover(null);
                        }

                        setMoment(moment);
                        EventBus.getDefault().post(new MomentChangedEvent(moment, MomentChangedEvent.Type.Items));
                    }
                }

                // Runs for both moment and plain item screens once the minimum-photo check has
                // passed.
                GalleryBuilderService.deleteItems(Collections.singletonList(finalMediaItem));
                items.remove(finalMediaItem);
                ((FullScreenFragment.ThumbnailsAdapter) thunbmails.getAdapter()).notifyDataSetChanged();
                ((ImagePagerAdapter) contentView.getAdapter()).removeView(contentView, currenItem);
                // The pager stays at the deleted index, which now shows the next item.
                contentView.setCurrentItem(currenItem, true);
                changeOptionMenu();
                InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.DeleteFromFullScreen, finalMediaItem);
            }
        });

        // Cancelling does nothing, so the item and the pager are left unchanged.
        dialog.setNegetiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), TAG_DIALOG_DELETE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Integer division truncates; 12,900 ms on screen reports 12 seconds.
        int elapsedSeconds = (int) ((System.currentTimeMillis() - start) / 1000);
        // The time is reported to the gallery, player or generic counter depending on how the
        // screen was opened.
        switch (source) {
            case GALLERY:
                ProjectApp.getAppSessionInfoManager().setFullscreenGalleryTime(elapsedSeconds);
                break;
            case PLAYER:
                ProjectApp.getAppSessionInfoManager().setFullscreenPlayerTime(elapsedSeconds);
                break;
            default:
                ProjectApp.getAppSessionInfoManager().setFullscreenTime(elapsedSeconds);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so each resume-to-pause interval is measured on its own.
        start = System.currentTimeMillis();
    }

    protected void changeOptionMenu() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle((contentView.getCurrentItem() + 1) + " " + getString(R.string.of) + " " + items.size());
        int currenItem = contentView.getCurrentItem();
        // The visibility of both entries is updated only when the current index is inside items.
        if (currenItem < items.size()) {
            MediaItem item = items.get(currenItem);
            // Type 1 shows "set as", type 2 shows "open video", and any other type hides both.
            setas.setVisible(item.getType().intValue() == 1);
            openVideo.setVisible(item.getType().intValue() == 2);
        }
    }

    @Override
    protected void onPageSelected(int page) {
        super.onPageSelected(page);
        // Keeps the title and the per-type menu entries in step whenever the user swipes to
        // another page.
        changeOptionMenu();
    }

    public void share(MediaItem mediaItem) {
        // An item with source 2 and type 2 is not shared; a message dialog is shown instead.
        if (mediaItem.getSource().intValue() == 2 && mediaItem.getType().intValue() == 2) {
            MessageDialog dialog = new MessageDialog();
            dialog.setMsg(getResources().getString(R.string.picasa_share_video_popup));
            dialog.show(getActivity().getSupportFragmentManager(), "share_video");
        } else {
            // This local set shadows the items field and holds only the one id sent to
            // SharingItemsActivity.
            HashSet<Long> items = new HashSet<>();
            Intent i = new Intent(getActivity(), SharingItemsActivity.class);
            // A URIMediaItem is passed by its URI, and any other item by its id. Each intent is
            // tagged with the FULLSCREEN source.
            if (mediaItem instanceof URIMediaItem) {
                i.putExtra("URI", ((URIMediaItem) mediaItem).getUri());
            } else {
                items.add(mediaItem.getId());
                i.putExtra("ITEMS", items);
            }
            i.putExtra("SOURCE", SharingItemsActivity.SharingItemsSource.FULLSCREEN);
            startActivity(i);
        }
    }

}
