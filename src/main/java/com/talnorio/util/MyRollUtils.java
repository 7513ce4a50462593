/*
 * Static helpers for a media gallery app. getAlbumsMap reads the device media store and groups
 * images and videos into Album objects by bucket id. getLatestPhotosForFolders reads the app's own
 * database with one raw SQL query to give each visible folder its item count, total size and
 * newest item. copyFilesToFolder copies or moves items into a folder behind a progress dialog,
 * rescans the files and waits for the folder's item list to catch up before calling back. The
 * other methods decide whether to show ads or the pro button, using consent, premium state and
 * server settings, and look up installed packages.
 */
package com.talnorio.util;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.ServerConfigurationManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.processing.CVFeatures;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.pojos.Album;
import com.talnorio.screens.folders.model.FolderFragmentStruct;
import com.talnorio.screens.folders.model.FolderFragmentStructBase;

import de.greenrobot.dao.internal.SqlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyRollUtils {

    private static final String TAG = "MyRollUtils";
    /**
     * Package name that checkIfMyGDIsInstalled looks up.
     */
    public static final String GD_PACKAGE_NAME = "com.talnorio.doctor";
    /**
     * isGooglePlayInstalled treats the store as present if either of these two package names is
     * installed.
     */
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";

    public static final int VERSION_CODE_OF_3_5_2 = 128;
    /**
     * Users whose first installed version code is below this value (129) are treated as existing
     * users by the ad decisions.
     */
    public static final int VERSION_CODE_OF_3_5_2_1 = 129;
    /**
     * Extra key set to true on the intent returned by getCleanerLaunchIntent.
     */
    private static final String FROM_MYROLL_CROSS_PROMOTION = "from_myroll_cross_promotion";

    /**
     * Returns whatever GeneralUtils.sendFeedback returns, with the localized feedback title as the
     * subject argument.
     */
    public static boolean sendFeedback(Context context) {
        return GeneralUtils.sendFeedback(context, context.getResources().getString(R.string
                .talnorio_feedback_mail_title), "feedback@support.example");

    }

    /**
     * Builds the map in two passes, images first and then videos, both keyed by bucket id. The
     * image pass sets each album's folder path, its date range and its photo count. The video pass
     * only adds video counts, so a bucket that holds only videos gets an Album with no path and no
     * dates.
     */
    public static Map<String, Album> getAlbumsMap() {
        Map<String, Album> albums = new HashMap<>();

        String[] projection = { MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.DATE_TAKEN
        };

        final String orderBy = "";

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;

        // On the main thread the query goes through CursorLoader.loadInBackground, which runs the
        // query synchronously on the calling thread. Other threads query the ContentResolver
        // directly. Both branches return the same kind of cursor.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            CursorLoader cursorLoader = new CursorLoader(
                    TalnorioApplication.getAppContext(), images,
                    projection, // Which columns to return
                    "",       // Which rows to return (all rows)
                    null,       // Selection arguments (none)
                    orderBy        // Ordering
            );
            cursor = cursorLoader.loadInBackground();

        } else {
            ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();
            cursor = cr.query(images, projection, "", null, orderBy);
        }

        // A null cursor skips the image pass entirely, but the video pass can still fill the map.
        if (cursor != null) {
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataClumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateClumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(bucketIdColumn);

                // The first row of a bucket that has a non-null DATA path creates the album, with
                // the folder path taken as the file path minus its last separator, e.g.
                // "/sdcard/DCIM/Camera/a.jpg" becomes "/sdcard/DCIM/Camera". If the separator is
                // at index 0 or missing, the path is kept whole.
                if (!albums.containsKey(bucketId)){
                    String photoPath = cursor.getString(dataClumn);
                    if (null != photoPath) {
                        int pos = photoPath.lastIndexOf(File.separator);
                        if (pos > 0) {
                            photoPath = photoPath.substring(0, pos);
                        }

                        albums.put(bucketId, new Album(bucketId, cursor.getString(bucketNameColumn), photoPath));
                    }
                }

                // album is still null when no row of this bucket so far had a path, and such rows
                // are not counted or dated.
                Album album = albums.get(bucketId);
                if (null != album) {
                    // DATE_TAKEN is read as epoch milliseconds and widens the album's range:
                    // maxDate moves forward for a later photo and minDate moves back for an
                    // earlier one.
                    Date photoDate = new Date(cursor.getLong(dateClumn));

                    if (null == album.getMaxDate() || 0 > album.getMaxDate().compareTo(photoDate)) {
                        album.setMaxDate(photoDate);
                    }

                    if (null == album.getMinDate() || 0 < album.getMinDate().compareTo(photoDate)) {
                        album.setMinDate(photoDate);
                    }

                    album.addPhoto();
                }
            }
            cursor.close();
        }

        // Only bucket id and name are read for videos, so videos never affect an album's path or
        // dates.
        String[] videoProjection = { MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            CursorLoader cursorLoader = new CursorLoader(
                    TalnorioApplication.getAppContext(), images,
                    videoProjection, // Which columns to return
                    "",       // Which rows to return (all rows)
                    null,       // Selection arguments (none)
                    orderBy        // Ordering
            );
            cursor = cursorLoader.loadInBackground();

        } else {
            ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();
            cursor = cr.query(images, videoProjection, "", null, orderBy);
        }

        if (cursor != null) {
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(bucketIdColumn);

                // The album is created before the get below, so that get never returns null here.
                // Each video row adds one to the count.
                if (!albums.containsKey(bucketId)){
                    albums.put(bucketId, new Album(bucketId, cursor.getString(bucketNameColumn)));
                }

                albums.get(bucketId).addVideo();
            }
            cursor.close();
        }

        return albums;
    }

    /**
     * Returns one entry per visible folder of the group that has matching items, in SQL row order.
     * These are followed by entries with zero counts and a null last item for visible user-created
     * folders that have no matching items. Visible folders that are not user-created and have no
     * matching items are left out.
     */
    public static List<FolderFragmentStructBase> getLatestPhotosForFolders(int currentGroupId) {

        // Bad-photo filtering applies only to group 1, and only when both the hide-bad-photos
        // preference and smart mode are on.
        boolean shouldHideBadPhotos = 1 == currentGroupId && PreferencesManager.isHideBadPhotosModeOn() && PreferencesManager.isSmartModeOnAndAvailable();

        DaoSession daoSession = DBManager.getInstance().getDaoSession();

        List<Folder> folders = DaoHelper.getNotHiddenFoldersQueryBuilder(currentGroupId).list();

        List<FolderFragmentStructBase> latestForFolder = new LinkedList<>();

        String[] allColumns = daoSession.getMediaItemDao().getAllColumns();

        StringBuilder sSelectMediaItems = new StringBuilder();
        // Every MEDIA_ITEM column is prefixed with the alias t2, so the full entity columns come
        // after count and total_size in each result row.
        SqlUtils.appendColumns(sSelectMediaItems, "t2", allColumns);

        String tablename = "MEDIA_ITEM";

        // The innermost query groups this source's non-deleted items by folder and gives each
        // folder its newest date, item count and size sum. Joining back on folder and that date
        // finds the items with the newest date, and MIN(id) keeps one of them when several share
        // it; e.g. ids 4 and 7 with the same newest date give 4. The outer join then loads that
        // item's full row. currentGroupId is concatenated into the SQL as a number.
        String queryString = "SELECT i.count, i.total_size, " + sSelectMediaItems + " FROM (" +
                "SELECT count, MIN(" + MediaItemDao.Properties.Id.columnName + ") as id , total_size FROM ( " +
                "SELECT " + MediaItemDao.Properties.FolderId.columnName + " as folder_id, MAX(" + MediaItemDao.Properties.Date.columnName + ") AS max_date, count(" + MediaItemDao.Properties.Id.columnName + ") AS count , SUM("+MediaItemDao.Properties.FileSizeBytes.columnName+") AS total_size FROM " + tablename +
                " WHERE " + MediaItemDao.Properties.WasDeleted.columnName + " is null AND " + MediaItemDao.Properties.Source.columnName + " = " + currentGroupId + " " +(shouldHideBadPhotos ? ("AND (" + MediaItemDao.Properties.IsBad.columnName + " = 0 OR " +
                MediaItemDao.Properties.IsBad.columnName + " IS NULL )") : "" )+
                "GROUP BY " + MediaItemDao.Properties.FolderId.columnName + ") AS m INNER JOIN " +
                tablename + " AS t ON t." + MediaItemDao.Properties.FolderId.columnName + " = m.folder_id AND t." + MediaItemDao.Properties.Date.columnName +
                " = m.max_date GROUP BY m.folder_id) as i INNER JOIN " + tablename + " AS t2 ON t2." + MediaItemDao.Properties.Id.columnName + " = i.id"
                ;

        Cursor c = daoSession.getMediaItemDao().getDatabase().rawQuery(queryString, null);

        Set<Folder> foldersWithImages = new HashSet<>();
        while(c.moveToNext()){
            // Offset 2 skips the count and total_size columns, so the entity is read from the t2
            // columns.
            final MediaItem mediaItem = daoSession.getMediaItemDao().readEntity(c, 2);

            if (null != mediaItem) {
                // Each row is matched to its folder by a linear scan of the visible folders. A row
                // whose folder is not in that list is dropped.
                for (final Folder f : folders) {
                    if (f.getId().equals(mediaItem.getFolderId())) {
                        FolderFragmentStruct fragmentStruct = new FolderFragmentStruct();
                        fragmentStruct.setFolder(f);
                        fragmentStruct.setCount(c.getLong(0));
                        fragmentStruct.setTotalSize(c.getLong(1));
                        fragmentStruct.setLastItem(mediaItem);

                        latestForFolder.add(fragmentStruct);
                        Log.d(TAG, f.getName() + " " + c.getLong(1));
                        foldersWithImages.add(f);
                    }
                }
            }
        }
        c.close();


        // foldersWithImages holds the same Folder instances taken from this list, so contains
        // finds the folders already added above.
        for (final Folder f : folders) {
            if (null != f) {
                if (!foldersWithImages.contains(f)) {
                    if (f.getIsUserCreated() != null && f.getIsUserCreated()) {
                        FolderFragmentStruct fragmentStruct = new FolderFragmentStruct();
                        fragmentStruct.setFolder(f);
                        fragmentStruct.setCount(0L);
                        fragmentStruct.setTotalSize(0L);
                        fragmentStruct.setLastItem(null);

                        latestForFolder.add(fragmentStruct);
                    }
                }
            }
        }

        return latestForFolder;
    }

    public static boolean isValidAddress(List<Address> addresses) {
        return null != addresses && 0 < addresses.size();
    }

    /**
     * Expects a non-empty list, as checked by isValidAddress; an empty list throws
     * IndexOutOfBoundsException on get(0).
     */
    public static String getCityFromAdress(List<Address> addresses) {

        String city = addresses.get(0).getLocality();

        if (null == city) {

            // Falls back to the second address line and strips a five-digit number at its start or
            // end, e.g. "12345 Springfield" becomes " Springfield", with the leading space kept.
            city = addresses.get(0).getAddressLine(1);

            if (null != city) {
                city = city.replaceAll("^\\d{5}|\\d{5}$", "");
            }
        }

        return city;
    }

    /**
     * Must be called on the UI thread, because it shows the indeterminate progress dialog
     * immediately. The copy loop is handed to TalnorioApplication.runAction and posts its UI
     * updates back through runOnUiThread.
     */
    public static void copyFilesToFolder(final FragmentActivity activity, final Set<MediaItem> items, final Folder folder, final boolean shouldDelete, final CopyFilesResult result) {

        final ProgressDialog progress = ProgressDialog.show(activity, activity.getString(R.string.files_copy_please_wait), shouldDelete ? activity.getString(R.string.files_copy_moving_photos) : (activity.getString(R.string.files_copy_copying_photos)), true);

        TalnorioApplication.runAction(new Runnable() {
            public void run() {
                int i = 0;
                // The folder's item count before copying is the baseline that the wait loop below
                // compares against.
                int folderSize = folder.getMediaItemList().size();
                int currentFolderSize = 0;
                String[] filesPaths = new String[items.size()];

                for(MediaItem item : items) {
                    try {
                        File src = new File(item.getPath());
                        File dst = new File(folder.getFolderPath(), src.getName());

                        // A move hands the MediaItem itself to AndroidUtils.move; a copy passes
                        // only the source and destination files.
                        if (shouldDelete) {
                            AndroidUtils.move(item, dst);
                        }
                        else {
                            AndroidUtils.copy(src, dst);
                        }

                        // i counts the files handled so far and also indexes filesPaths.
                        filesPaths[i++] = dst.getAbsolutePath();

                        final float icopied = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is scaled to 0..10000, e.g. 3 of 4 files gives 7500.
                                progress.setProgress((int)(icopied * 1.0f / (items.size() * 1.0f) * 10000f));
                            }
                        });

                        // Both paths are scanned so the media store learns of the new file and,
                        // after a move, of the missing source.
                        MediaScannerConnection.scanFile(activity,
                                new String[] { dst.getAbsolutePath(), src.getAbsolutePath() }, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i(TAG, "Finished scanning " + path);
                                    }
                                });
                    }
                    catch (IOException e) {
                        // Any IOException stops the whole loop. Items after the failing one are
                        // not processed, the dialog is dismissed and the result callback is never
                        // called.
                        Log.e(TAG, e.getMessage(), e);
                        Crashlytics.logException(e);

                        // The error dialog and the analytics event happen only when the checked
                        // path is not writable. Otherwise the failure is only logged and reported.
                        if (!new File(folder.getFolderPath() + "/" + item.getPath()).canWrite()) {
                            MessageDialog msg = new MessageDialog();
                            if (shouldDelete) {
                                msg.setMsg(activity.getString(R.string.sd_card_write_error_message_move));
                                msg.setTitle(activity.getString(R.string.sd_card_write_error_title_move));
                           }
                            else {
                                msg.setMsg(activity.getString(R.string.sd_card_write_error_message_copy));
                                msg.setTitle(activity.getString(R.string.sd_card_write_error_title_copy));
                           }
                            msg.show(activity.getSupportFragmentManager(), "sd_card_write_error");

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("sd card destination path", folder.getFolderPath());
                            AnalyticsUtils.trackEventWithKISS("failed to write photos to sd card",params);

                        }

                        progress.dismiss();
                        return;
                    }
                }

                // Wait until the folder's item list reflects the copied files, for at most 15 seconds.
                int index = 0;
                final int timeToWaitSec = 15;

                // currentFolderSize starts at 0, so the loop runs at least once and reads the size
                // before its first sleep. For example, with 10 items already in the folder and 3
                // copied, it stops once the list reaches 13 items or after 15 one-second sleeps.
                while (((currentFolderSize - folderSize) < items.size()) && (index++ < timeToWaitSec)) {
                    currentFolderSize = folder.getMediaItemList().size();
                    try {
                        Thread.currentThread();
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The callback runs on the UI thread before the dialog is dismissed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != result) {
                            result.onCopyFinished();
                        }
                        try {
                            // dismiss can throw IllegalArgumentException when the dialog's window
                            // is no longer attached. The exception is logged and reported instead
                            // of crashing.
                            progress.dismiss();
                        }
                        catch (IllegalArgumentException e){
                            Log.w(TAG, e);
                            Crashlytics.logException(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * An interface we use to notify the caller that the copy/move has finished
     */
    public interface CopyFilesResult {
        /**
         * Called on the UI thread, and only after every item was handled without an IOException.
         */
        void onCopyFinished();
    }

    /**
     * Returns true when the package is installed; NameNotFoundException means it is not installed.
     */
    public static boolean checkIfMyGDIsInstalled(PackageManager pm) {
        try {
            pm.getPackageInfo(GD_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * Smart mode is supported unless CVFeatures reports that its initialization failed.
     */
    public static boolean shouldSupportSmartMode(){
        CVFeatures features = CVFeatures.getInstance();
        return !features.isCvInitFailed();
    }

    /**
     * Requires shouldDisplayAds. If the geo allows ads the answer is true; otherwise a server flag
     * chosen by user cohort decides. For example, with consent given, no premium, geo not allowed
     * and a first install version code of 128, the existing-users flag decides.
     */
    public static boolean shouldDisplayInterstitialAds(Context context){

        if (shouldDisplayAds(context)) {
            boolean shouldShow = ProjectApp.areAdsAllowedInThisGeo();

            if (!shouldShow) {
                boolean isExistingUser = PreferencesManager.getAppFirstInstallVersionCode() < VERSION_CODE_OF_3_5_2_1;

                if (isExistingUser) {
                    shouldShow = ServerConfigurationManager.getShouldShowInterstitialsToExisitingUsersFromCountries();
                } else {
                    shouldShow = ServerConfigurationManager.getShouldShowInterstitialsToNewUsersFromCountries();
                }
            }

            return shouldShow;
        }

        return false;
    }

    /**
     * Same decision as for interstitials, but it reads the server flags for native ads.
     */
    public static boolean shouldDisplayNativeAds(Context context){

        if (shouldDisplayAds(context)) {
            boolean shouldShow  = ProjectApp.areAdsAllowedInThisGeo();

            if (!shouldShow) {
                boolean isExistingUser = PreferencesManager.getAppFirstInstallVersionCode() < VERSION_CODE_OF_3_5_2_1;

                if (isExistingUser) {
                    shouldShow = ServerConfigurationManager.getShouldShowNativeAdsToExisitingUsersFromCountries();
                } else {
                    shouldShow = ServerConfigurationManager.getShouldShowNativeAdsToNewUsersFromCountries();
                }
            }

            return shouldShow;
        }

        return false;
    }

    public static boolean shouldDisplayAds(Context context){
        // Ads need both granted consent and no active premium.
        return PreferencesManager.isAdConsentGranted() && !MyRollIABManager.getInstance(context).isPremiumEnabled();
    }

    public static boolean shouldDisplayProButton(Context context){

        // The pro button needs both no active premium and the server flag to be on.
        return !MyRollIABManager.getInstance(context).isPremiumEnabled() && ServerConfigurationManager.getShouldShowProButton();
    }

    /**
     * Considers only visible folders of group 1 and returns the one with the most photos plus
     * videos, or null when there are none.
     */
    public static Folder getFolderWithMaxMediaItems(){

        List<Folder> folders = DaoHelper.getNotHiddenFoldersQueryBuilder(1).list();

        final Map<Folder, Long> countImagesByFolder = new HashMap<>();
        final Map<Folder, Long> countVideosByFolder = new HashMap<>();

        // The counts are cached in maps once per folder so the comparator does not recompute them
        // on every comparison.
        for(Folder folder : folders){
            countImagesByFolder.put(folder, folder.getNotDeletedPhotoCount());
            countVideosByFolder.put(folder, folder.getNotDeletedVideoCount());
        }

        Collections.sort(folders, new Comparator<Folder>() {
            @Override
            public int compare(Folder lf, Folder rs) {
                // Sorts in descending order of total count: left first when its sum is larger. For
                // example, A with 5+2 and B with 10+0 puts B first. Collections.sort is stable, so
                // ties keep query order.
                return (countImagesByFolder.get(rs) + countVideosByFolder.get(rs) < countImagesByFolder.get(lf) + countVideosByFolder.get(lf)) ? -1 : (countImagesByFolder.get(rs) + countVideosByFolder.get(rs) == countImagesByFolder.get(lf) + countVideosByFolder.get(lf)) ? 0 : 1;
            }
        });

        if(!folders.isEmpty()){
            return folders.get(0);
        }

        return null;
    }

    public static String getPlayStoreUri(){
        // Returns only a URI prefix: the market scheme when the store app is installed, otherwise
        // the web store path.
        return isGooglePlayInstalled() ? "market://" : "https://play.google.com/store/apps/";
    }

    private static boolean isGooglePlayInstalled() {
        PackageManager pm = ProjectApp.getAppContext().getPackageManager();
        boolean installed = false;
        // check installed apps
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        // Scans every installed package and stops at the first match with either store package
        // name.
        for (PackageInfo packInfo : packs) {
            if (packInfo.packageName.equals(GooglePlayStorePackageNameOld)
                    || packInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
                installed = true;
                break;
            }
        }

        return installed;
    }

    /**
     * Tries the package names in list order. It returns the launch intent of the first one that is
     * installed and has a launch intent, with the cross-promotion extra set to true. It returns
     * null when none qualifies.
     */
    public static Intent getCleanerLaunchIntent(Context context) {
        ArrayList<String> packageNames = new ArrayList<>();
        packageNames.add("com.avg.cleaner");
        packageNames.add("com.avast.android.cleaner");
        packageNames.add("com.s.cleaner");
        packageNames.add("com.oem.cleaner");
        packageNames.add("com.store.cleaner");
        packageNames.add("com.mpc.cleaner");
        packageNames.add("com.avg.cleaner.az");
        Intent intent = null;
        for (String packageName : packageNames) {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                // ignore in case not found
                continue;
            }

            try {
                intent.putExtra(FROM_MYROLL_CROSS_PROMOTION, true);
            } catch (Exception e) {
                // ignore in case the package has no launch intent
                continue;
            }

            if (intent != null) {
                break;
            }
        }
        return intent;
    }
}
