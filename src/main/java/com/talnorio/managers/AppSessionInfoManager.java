/*
 * Collects usage statistics for one app session in a process-wide singleton and reports them once
 * the session ends. Callers run startSession to record the start time and the first-launch flag,
 * then feed counters, timers, scroll positions and album statistics through the small mutators as
 * the user acts. endSession then fixes the duration in seconds, and sendData reports everything.
 * sendData counts the device's photos and videos in MediaStore and sends one "exited app"
 * analytics event. It then posts a JSON summary as a form to a web service and always resets the
 * per-session fields with init. The class is also Parcelable, and restoring it from a Parcel
 * replaces the singleton.
 */
package com.talnorio.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.util.TalnorioHttpClient;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.utilities.AndroidUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fields fall into three groups: event counters that start at 0 and grow, album statistics that
 * start at -1 until measured, and time totals that callers add to.
 */
public class AppSessionInfoManager implements Parcelable {

    private static final String TAG = "talnorio_session_info";
    /**
     * Only this key's presence in the shared preferences file matters: startSession checks
     * contains() and never reads the stored boolean.
     */
    private static final String IS_FIRST_SESSION_KEY = "IS_FIRST_SESSION_KEY";

    /**
     * Set by startSession and read by endSession; init leaves it alone, and it is not written to a
     * Parcel.
     */
    private Date sessionStart;

    /**
     * Whole seconds between startSession and the latest endSession call; stays 0 until endSession
     * runs.
     */
    private int sessionTime;
    /**
     * One entry per addTalnorioWatched call, duplicates kept, so its size gives total views and a
     * HashSet over it gives distinct ones.
     */
    private List<Integer> flayvrsWatched;
    private int photosAdded;
    private int videosAdded;
    private int photosRemoved;
    private int videosRemoved;
    private boolean firstSession;
    private int titlesChanged;
    private int locaitonsChanged;
    private SessionSource sessionSource;
    /**
     * These three stay -1 until setCurrentAlbumStatistics runs; the photo and video counts are set
     * even when that call gets a null group list.
     */
    private int photosInCurrentAlbum;
    private int videosInCurrentAlbum;
    private int flayvrsInCurrentAlbum;
    /**
     * Not reset by init, so the value from setFoldersCount carries into later sessions; starts at
     * the int default 0.
     */
    private int folders;
    private int facebookShared;
    private int emailShared;
    private int smsShared;
    private int whatsappShared;
    private int otherShared;
    private int flayvrsWithVideo;
    /**
     * Mean number of photo items per group, -1 until measured and 0 for an empty group list.
     */
    private float avgImgsInTalnorio;
    private int flayvrsWithTitles;
    private int flayvrsWithMaxItems;
    private int flayvrsWithLocations;
    /**
     * Unlike the other group statistics these start at 0, since each one is bumped a single group
     * at a time.
     */
    private int flayvrsWithGpsInfo;
    private int flayvrsWithoutGpsInfo;
    private int flayvrsWithCalendarTitles;
    private int mergedFlayvrs;
    private int favoriteFlayvrs;
    private int tripFlayvrs;
    /**
     * Time totals only grow through the set...Time methods; they hold whatever unit callers pass
     * in.
     */
    private int timeInGallery;
    private int timeInMoments;
    private int timeInPlayer;
    private int timeInSlideshow;
    private int timeInFullscreenGallery;
    private int timeInFullscreenPlayer;
    private int timeInFullscreen;
    /**
     * Highest scroll index and highest total reported so far; -1 means nothing was reported this
     * session.
     */
    private int lastPhotoScrolledIndex;
    private int totalPhotoScrolledIndex;
    private int lastMomentScrolledIndex;
    private int totalMomentsScrolledIndex;

    /**
     * Created lazily by getInstance and overwritten by CREATOR.createFromParcel.
     */
    private static AppSessionInfoManager instance;

    /**
     * name() of these constants goes into both reports and into parcels, where valueOf reads it
     * back, so the constant names are part of the data format.
     */
    private enum SessionSource {
        NORMAL,
        NOTIFICAITION
    }

    /**
     * Private, so instances come only from getInstance or the Parcel constructor.
     */
    private AppSessionInfoManager() {
        init();
    }

    /**
     * Clears every per-session statistic; called from the constructor, from startSession and from
     * sendData's finally block, and it leaves sessionStart and folders unchanged.
     */
    private void init() {
        flayvrsWatched = new LinkedList<Integer>();
        photosAdded = 0;
        videosAdded = 0;
        photosRemoved = 0;
        videosRemoved = 0;
        firstSession = false;
        titlesChanged = 0;
        locaitonsChanged = 0;
        sessionSource = SessionSource.NORMAL;

        facebookShared = 0;
        emailShared = 0;
        smsShared = 0;
        whatsappShared = 0;
        otherShared = 0;

        // -1 marks a statistic not measured this session; trackSessionStartWithKISS skips the
        // album block while flayvrsInCurrentAlbum is negative, but sendData posts the -1 values as
        // they are.
        flayvrsWithVideo = -1;
        avgImgsInTalnorio = -1;
        flayvrsWithTitles = -1;
        flayvrsWithMaxItems = -1;
        flayvrsWithLocations = -1;
        flayvrsInCurrentAlbum = -1;
        photosInCurrentAlbum = -1;
        videosInCurrentAlbum = -1;
        flayvrsWithGpsInfo = 0;
        flayvrsWithoutGpsInfo = 0;

        flayvrsWithCalendarTitles = -1;
        mergedFlayvrs = -1;
        favoriteFlayvrs = -1;
        tripFlayvrs = -1;

        timeInGallery = 0;
        timeInMoments = 0;
        timeInPlayer = 0;
        timeInSlideshow = 0;
        timeInFullscreenGallery = 0;
        timeInFullscreenPlayer = 0;
        timeInFullscreen = 0;

        // Starting at -1 lets the Math.max in the scroll setters take the first reported value and
        // lets trackSessionStartWithKISS test >= 0.
        lastPhotoScrolledIndex = -1;
        totalPhotoScrolledIndex = -1;
        lastMomentScrolledIndex = -1;
        totalMomentsScrolledIndex = -1;

        sessionTime = 0;
    }

    /**
     * Synchronized so that two threads calling first at the same moment still create only one
     * instance.
     */
    public static synchronized AppSessionInfoManager getInstance() {
        if (instance == null) {
            instance = new AppSessionInfoManager();
        }
        return instance;
    }

    /**
     * Expects endSession to have run first, since sessionTime is only computed there.
     */
    public void sendData() {
        // Counted once and reused for both the analytics event and the posted summary, so the two
        // reports agree.
        int totalPhotos = getTotalPhotos();
        int totalVideos = getTotalVideos();
        boolean isNotificationOn = PreferencesManager.getNotificationPref();

        // Runs before the HTTP post and reads the fields before the finally block's init clears
        // them.
        trackSessionStartWithKISS(totalPhotos, totalVideos, isNotificationOn);

        Log.i(TAG, "sending app event info to server");
        TalnorioHttpClient httpclient = new TalnorioHttpClient();
        HttpPost httppost = new HttpPost("https://ws.sessions.example/app_users/create_app_session_info_android");
        try {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("country", AndroidUtils.getCountryCode());
            properties.put("app_version", AndroidUtils.getAppVersion());
            properties.put("android_version", AndroidUtils.getAndroidVersion());
            properties.put("device_type", AndroidUtils.getDeviceType());
            // Numbers become decimal text and booleans become "true" or "false"; an unmeasured
            // average is sent as "-1.0".
            properties.put("session_time", new StringBuilder().append(sessionTime).toString());
            properties.put("photos_added", new StringBuilder().append(photosAdded).toString());
            properties.put("videos_added", new StringBuilder().append(videosAdded).toString());
            properties.put("photos_removed", new StringBuilder().append(photosRemoved).toString());
            properties.put("videos_removed", new StringBuilder().append(videosRemoved).toString());
            properties.put("is_first_session", new StringBuilder().append(firstSession).toString());
            properties.put("folders", new StringBuilder().append(folders).toString());
            properties.put("total_photos", new StringBuilder().append(totalPhotos).toString());
            properties.put("total_videos", new StringBuilder().append(totalVideos).toString());
            properties.put("is_notification_on", new StringBuilder().append(isNotificationOn).toString());
            properties.put("source", new StringBuilder().append(sessionSource.name()).toString());
            properties.put("flayvrs_watched", new StringBuilder().append(flayvrsWatched.size()).toString());
            // For watched ids [3, 5, 3] this sends flayvrs_watched 3 and unique_flayvrs_watched 2.
            properties.put("unique_flayvrs_watched", new StringBuilder().append(new HashSet<Integer>(flayvrsWatched).size()).toString());
            properties.put("titles_changed", new StringBuilder().append(titlesChanged).toString());
            properties.put("locaitons_changed", new StringBuilder().append(locaitonsChanged).toString());
            properties.put("photos_in_current_album", new StringBuilder().append(photosInCurrentAlbum).toString());
            properties.put("videos_in_current_album", new StringBuilder().append(videosInCurrentAlbum).toString());
            properties.put("flayvrs_in_current_album", new StringBuilder().append(flayvrsInCurrentAlbum).toString());
            properties.put("facebook_shared", new StringBuilder().append(facebookShared).toString());
            properties.put("email_shared", new StringBuilder().append(emailShared).toString());
            properties.put("sms_shared", new StringBuilder().append(smsShared).toString());
            properties.put("whatsapp_shared", new StringBuilder().append(whatsappShared).toString());
            properties.put("others_shared", new StringBuilder().append(otherShared).toString());
            properties.put("flayvrs_with_videos_count", new StringBuilder().append(flayvrsWithVideo).toString());
            properties.put("avg_items_in_talnorio", new StringBuilder().append(avgImgsInTalnorio).toString());
            properties.put("flayvrs_with_title_count", new StringBuilder().append(flayvrsWithTitles).toString());
            properties.put("flayvrs_with_max_items_count", new StringBuilder().append(flayvrsWithMaxItems).toString());
            properties.put("flayvrs_with_location_count", new StringBuilder().append(flayvrsWithLocations).toString());

            // The server gets two form fields: the user id and the whole property map serialized
            // as one JSON string, encoded as UTF-8.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("uuid", UserManager.getInstance().getUserId()));
            nameValuePairs.add(new BasicNameValuePair("session_info", new JSONObject(properties).toString()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            httpclient.executeWithRetries(httppost);
            Log.i(TAG, "app event info sent");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.logException(e);
            httppost.abort();
        } finally {
            init();
        }
    }

    /**
     * Builds the property map for the "exited app" event; property names are plain text keys, and
     * several values repeat fields that sendData also posts.
     */
    private void trackSessionStartWithKISS(int totalPhotos, int totalVideos, boolean isNotificationOn) {
        HashMap<String, String> kissProperties = new HashMap<String, String>();
        kissProperties.put("is first session", new StringBuilder().append(firstSession).toString());
        // sessionTime is in seconds: 2000 goes under "session time" and 2001 under "session time
        // long".
        if (sessionTime <= 2000)
            kissProperties.put("session time", new StringBuilder().append(sessionTime).toString());
        else
            kissProperties.put("session time long", new StringBuilder().append(sessionTime).toString());
        kissProperties.put("is notification on", new StringBuilder().append(isNotificationOn).toString());
        kissProperties.put("source", new StringBuilder().append(sessionSource.name()).toString());
        kissProperties.put("total photos", new StringBuilder().append(totalPhotos).toString());
        kissProperties.put("total videos", new StringBuilder().append(totalVideos).toString());
        // Album statistics are sent only after setCurrentAlbumStatistics has run with a non-null
        // group list, since that is what makes flayvrsInCurrentAlbum non-negative.
        if (flayvrsInCurrentAlbum >= 0) {
            kissProperties.put("total folders", new StringBuilder().append(folders).toString());
            kissProperties.put("total moments", new StringBuilder().append(flayvrsInCurrentAlbum).toString());
            kissProperties.put("total moments with videos", new StringBuilder().append(flayvrsWithVideo).toString());
            kissProperties.put("total moments with title", new StringBuilder().append(flayvrsWithTitles).toString());
            kissProperties.put("total moments with max photos", new StringBuilder().append(flayvrsWithMaxItems).toString());
            kissProperties.put("total moments with location", new StringBuilder().append(flayvrsWithLocations).toString());
            kissProperties.put("total moments with gps info", new StringBuilder().append(flayvrsWithGpsInfo).toString());
            kissProperties.put("total moments without gps info", new StringBuilder().append(flayvrsWithoutGpsInfo).toString());
            kissProperties.put("avg items in moment", new StringBuilder().append(avgImgsInTalnorio).toString());
            kissProperties.put("photos in current folder", new StringBuilder().append(photosInCurrentAlbum).toString());
            kissProperties.put("videos in current folder", new StringBuilder().append(videosInCurrentAlbum).toString());
            // The same two album counts are sent again under the selected-folders keys.
            kissProperties.put("total photos in selected folders", new StringBuilder().append(photosInCurrentAlbum).toString());
            kissProperties.put("total videos in selected folders", new StringBuilder().append(videosInCurrentAlbum).toString());
            kissProperties.put("total moments with calendar title", new StringBuilder().append(flayvrsWithCalendarTitles).toString());
            kissProperties.put("total merged moments", new StringBuilder().append(mergedFlayvrs).toString());
            kissProperties.put("total favorited moments", new StringBuilder().append(favoriteFlayvrs).toString());
            kissProperties.put("total trip moments", new StringBuilder().append(tripFlayvrs).toString());
        }
        kissProperties.put("number of moments viewed", new StringBuilder().append(flayvrsWatched.size()).toString());
        kissProperties.put("number of unique moments viewed", new StringBuilder().append(new HashSet<Integer>(flayvrsWatched).size()).toString());
        kissProperties.put("photos added", new StringBuilder().append(photosAdded).toString());
        kissProperties.put("videos added", new StringBuilder().append(videosAdded).toString());
        kissProperties.put("photos removed", new StringBuilder().append(photosRemoved).toString());
        kissProperties.put("videos removed", new StringBuilder().append(videosRemoved).toString());
        kissProperties.put("titles changed", new StringBuilder().append(titlesChanged).toString());
        kissProperties.put("locations changed", new StringBuilder().append(locaitonsChanged).toString());

        kissProperties.put("shared via facebook", new StringBuilder().append(facebookShared).toString());
        kissProperties.put("shared via email", new StringBuilder().append(emailShared).toString());
        kissProperties.put("shared via sms", new StringBuilder().append(smsShared).toString());
        kissProperties.put("shared via whatsapp", new StringBuilder().append(whatsappShared).toString());
        kissProperties.put("shared via other", new StringBuilder().append(otherShared).toString());

        kissProperties.put("time in gallery", new StringBuilder().append(timeInGallery).toString());
        kissProperties.put("time in moments", new StringBuilder().append(timeInMoments).toString());
        kissProperties.put("time in player", new StringBuilder().append(timeInPlayer).toString());
        kissProperties.put("time in slideshow", new StringBuilder().append(timeInSlideshow).toString());
        kissProperties.put("time in fullscreen gallery", new StringBuilder().append(timeInFullscreenGallery).toString());
        kissProperties.put("time in fullscreen player", new StringBuilder().append(timeInFullscreenPlayer).toString());
        kissProperties.put("time in fullscreen", new StringBuilder().append(timeInFullscreen).toString());
        // On the first session the duration and time totals are also sent under separate
        // first-session keys.
        if (firstSession) {
            if (sessionTime <= 2000)
                kissProperties.put("first session time", new StringBuilder().append(sessionTime).toString());
            else
                kissProperties.put("first session time long", new StringBuilder().append(sessionTime).toString());
            kissProperties.put("first session time in gallery", new StringBuilder().append(timeInGallery).toString());
            kissProperties.put("first session time in moments", new StringBuilder().append(timeInMoments).toString());
            kissProperties.put("first session time in player", new StringBuilder().append(timeInPlayer).toString());
            kissProperties.put("first session time in slideshow", new StringBuilder().append(timeInSlideshow).toString());
            kissProperties.put("first session time in fullscreen gallery", new StringBuilder().append(timeInFullscreenGallery).toString());
            kissProperties.put("first session time in fullscreen player", new StringBuilder().append(timeInFullscreenPlayer).toString());
            kissProperties.put("first session time in fullscreen", new StringBuilder().append(timeInFullscreen).toString());
        }
        // Sent only if some scroll was reported; the total is paired with the index without being
        // checked on its own.
        if (lastPhotoScrolledIndex >= 0) {
            kissProperties.put("last row scrolled to index", new StringBuilder().append(lastPhotoScrolledIndex).toString());
            kissProperties.put("total rows in selected folders", new StringBuilder().append(totalPhotoScrolledIndex).toString());
        }
        if (lastMomentScrolledIndex >= 0) {
            kissProperties.put("last moment scrolled to index", new StringBuilder().append(lastMomentScrolledIndex).toString());
            // The scrolled total stands in for "total moments" only when the album block above
            // set none.
            if (flayvrsInCurrentAlbum < 0) {
                kissProperties.put("total moments", new StringBuilder().append(totalMomentsScrolledIndex).toString());
            }
        }
        // Tab 0 maps to gallery, 1 to moments and any other stored value to unknown.
        int tab = PreferencesManager.getCurrentMainTab();
        if (tab == 0) {
            kissProperties.put("selected tab", "gallery");
        } else if (tab == 1) {
            kissProperties.put("selected tab", "moments");
        } else {
            kissProperties.put("selected tab", "unknown");
        }
        AnalyticsUtils.trackEventWithKISS("exited app", kissProperties, true);
    }

    /**
     * Queries only the _ID column of external images and returns the row count. loadInBackground
     * runs the query on the calling thread. A null cursor yields 0, and the cursor is closed once
     * counted.
     */
    private int getTotalPhotos() {
        int count = 0;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID
        };
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = new CursorLoader(TalnorioApplication.getAppContext(), images, projection, "", null, "").loadInBackground();
        if (cur != null) {
            count = cur.getCount();
            cur.close();
        }
        return count;
    }

    /**
     * Same counting as getTotalPhotos, over the external video table.
     */
    private int getTotalVideos() {
        int count = 0;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID
        };
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = new CursorLoader(TalnorioApplication.getAppContext(), videos, projection, "", null, "").loadInBackground();
        if (cur != null) {
            count = cur.getCount();
            cur.close();
        }
        return count;
    }

    /**
     * Acts only while sessionStart is null. Nothing here sets it back to null, so on one instance
     * the reset and the first-session check happen once, and endSession keeps measuring from that
     * first start.
     */
    public void startSession() {
        if (sessionStart == null) {
            init();
            sessionStart = new Date();
            SharedPreferences sharedPref = TalnorioApplication.getAppContext().getSharedPreferences(
                    "talnorio-shared-preferences", Context.MODE_PRIVATE);
            // A missing key means the first launch; the key is then written so later launches see
            // it, and commit() writes it before returning.
            if (sharedPref.contains(IS_FIRST_SESSION_KEY) == false) {
                firstSession = true;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(IS_FIRST_SESSION_KEY, false);
                editor.commit();
            }
        }
    }

    /**
     * Can be called repeatedly; each call recomputes from the same start, for example 95,400 ms
     * elapsed gives 95 since integer division truncates.
     */
    public void endSession() {
        if (sessionStart != null) {
            sessionTime = (int) ((new Date().getTime() - sessionStart.getTime()) / 1000);
        } else {
            // Without a recorded start the duration is reported as 0 rather than failing.
            Log.w(TAG, "sessionStart is null");
            sessionTime = 0;
        }
    }

    /**
     * Repeat views of the same id are kept, which is what makes the total and unique counts in the
     * reports differ.
     */
    public void addTalnorioWatched(Integer talnorioId) {
        flayvrsWatched.add(talnorioId);
    }

    public void addTalnorioWithGpsInfo() {
        flayvrsWithGpsInfo++;
    }

    public void addTalnorioWithoutGpsInfo() {
        flayvrsWithoutGpsInfo++;
    }

    /**
     * Each call counts one event; these counters reset only through init.
     */
    public void photosAdded() {
        photosAdded++;
    }

    public void videosAdded() {
        videosAdded++;
    }

    public void photosRemoved() {
        photosRemoved++;
    }

    public void videosRemoved() {
        videosRemoved++;
    }

    public void titlesChanged() {
        titlesChanged++;
    }

    public void locationsChanged() {
        locaitonsChanged++;
    }

    /**
     * Once set, the source stays NOTIFICAITION until init restores NORMAL.
     */
    public void notificationOpened() {
        sessionSource = SessionSource.NOTIFICAITION;
    }

    public void facebookShared() {
        facebookShared++;
    }

    public void smsShared() {
        smsShared++;
    }

    public void whatsappShared() {
        whatsappShared++;
    }

    public void otherShared() {
        otherShared++;
    }

    public void emailShared() {
        emailShared++;
    }

    /**
     * Replaces the previous count rather than adding to it.
     */
    public void setFoldersCount(int count) {
        folders = count;
    }

    /**
     * Replaces the album statistics with a fresh snapshot. With three groups holding 10, 20 and 80
     * photo items, flayvrsInCurrentAlbum is 3, flayvrsWithMaxItems is 1 and avgImgsInTalnorio is
     * 110 / 3 ≈ 36.67. A null group list leaves the group statistics at their previous values.
     */
    public void setCurrentAlbumStatistics(List<TalnorioGroup> flayvrs, List<AbstractMediaItem> assets) {
        if (flayvrs != null) {
            flayvrsInCurrentAlbum = flayvrs.size();
            float sumImgsInTalnorio = 0;

            // Zeroed before counting so a repeated call replaces the earlier snapshot instead of
            // adding to it.
            flayvrsWithVideo = 0;
            avgImgsInTalnorio = 0;
            flayvrsWithTitles = 0;
            flayvrsWithMaxItems = 0;
            flayvrsWithLocations = 0;
            flayvrsWithCalendarTitles = 0;
            mergedFlayvrs = 0;
            favoriteFlayvrs = 0;
            tripFlayvrs = 0;

            // Elements that are not TalnorioGroup are skipped for the per-moment flags but still
            // count in flayvrsInCurrentAlbum and in the average's divisor.
            for (AbstractLocalGroup group : flayvrs) {
                if (group instanceof TalnorioGroup) {
                    TalnorioGroup talnorio = (TalnorioGroup) group;
                    if (talnorio.hasVideo())
                        flayvrsWithVideo++;
                    if (talnorio.hasTitle())
                        flayvrsWithTitles++;
                    if (talnorio.hasLocation())
                        flayvrsWithLocations++;
                    // 80 is the maximum number of photos a moment can hold
                    if (talnorio.getPhotoItems().size() == 80)
                        flayvrsWithMaxItems++;
                    if (talnorio.isTitleFromCalendar())
                        flayvrsWithCalendarTitles++;
                    if (talnorio.isMerged())
                        mergedFlayvrs++;
                    if (talnorio.isFavorite())
                        favoriteFlayvrs++;
                    if (talnorio.isTrip())
                        tripFlayvrs++;
                    sumImgsInTalnorio += talnorio.getPhotoItems().size();
                }
            }

            // Guards the division; an empty group list leaves the average at 0.
            if (flayvrsInCurrentAlbum != 0) {
                avgImgsInTalnorio = sumImgsInTalnorio / flayvrsInCurrentAlbum;
            }
        }

        // Runs even when flayvrs is null, and assets must not be null because the loop iterates it
        // directly.
        photosInCurrentAlbum = 0;
        videosInCurrentAlbum = 0;

        // Items that are neither PhotoMediaItem nor VideoMediaItem are counted in neither total.
        for (AbstractMediaItem abstractMediaItem : assets) {
            if (abstractMediaItem instanceof PhotoMediaItem)
                photosInCurrentAlbum++;
            else if (abstractMediaItem instanceof VideoMediaItem)
                videosInCurrentAlbum++;
        }
    }

    /**
     * Despite the name, both values are added to the running totals, so each screen visit
     * contributes its own time.
     */
    public void setMainScreenTimes(int timeInGallery, int timeInMoments) {
        this.timeInGallery += timeInGallery;
        this.timeInMoments += timeInMoments;
    }

    public void setPlayerTime(int time) {
        timeInPlayer += time;
    }

    public void setSlideshowTime(int time) {
        timeInSlideshow += time;
    }

    public void setFullscreenGalleryTime(int time) {
        timeInFullscreenGallery += time;
    }

    public void setFullscreenPlayerTime(int time) {
        timeInFullscreenPlayer += time;
    }

    public void setFullscreenTime(int time) {
        timeInFullscreen += time;
    }

    /**
     * Index and total are maxed separately: calls with (4, 20) then (2, 25) leave index 4 and
     * total 25.
     */
    public void setLastPhotoScrolledIndex(int lastPhotoScrolledIndex, int total) {
        this.lastPhotoScrolledIndex = Math.max(this.lastPhotoScrolledIndex, lastPhotoScrolledIndex);
        this.totalPhotoScrolledIndex = Math.max(totalPhotoScrolledIndex, total);
    }

    public void setLastMomentScrolledIndex(int lastMomentScrolledIndex, int total) {
        this.lastMomentScrolledIndex = Math.max(this.lastMomentScrolledIndex, lastMomentScrolledIndex);
        this.totalMomentsScrolledIndex = Math.max(totalMomentsScrolledIndex, total);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any field added to one
     * method must be added at the same position in the other. sessionStart stays null here, so a
     * later startSession runs init and clears the restored values, and endSession reports 0.
     */
    protected AppSessionInfoManager(Parcel in) {
        sessionTime = in.readInt();
        // Restored into an ArrayList where init uses a LinkedList; only List methods are used, so
        // either works.
        flayvrsWatched = new ArrayList<Integer>();
        in.readList(flayvrsWatched, null);
        photosAdded = in.readInt();
        videosAdded = in.readInt();
        photosRemoved = in.readInt();
        videosRemoved = in.readInt();
        firstSession = in.readByte() != 0;
        titlesChanged = in.readInt();
        locaitonsChanged = in.readInt();
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        sessionSource = SessionSource.valueOf(in.readString());
        photosInCurrentAlbum = in.readInt();
        videosInCurrentAlbum = in.readInt();
        flayvrsInCurrentAlbum = in.readInt();
        folders = in.readInt();
        facebookShared = in.readInt();
        emailShared = in.readInt();
        smsShared = in.readInt();
        whatsappShared = in.readInt();
        otherShared = in.readInt();
        flayvrsWithVideo = in.readInt();
        avgImgsInTalnorio = in.readFloat();
        flayvrsWithTitles = in.readInt();
        flayvrsWithMaxItems = in.readInt();
        flayvrsWithLocations = in.readInt();
        flayvrsWithGpsInfo = in.readInt();
        flayvrsWithoutGpsInfo = in.readInt();
        flayvrsWithCalendarTitles = in.readInt();
        mergedFlayvrs = in.readInt();
        favoriteFlayvrs = in.readInt();
        tripFlayvrs = in.readInt();
        timeInGallery = in.readInt();
        timeInMoments = in.readInt();
        timeInPlayer = in.readInt();
        timeInSlideshow = in.readInt();
        timeInFullscreenGallery = in.readInt();
        timeInFullscreenPlayer = in.readInt();
        timeInFullscreen = in.readInt();
        lastPhotoScrolledIndex = in.readInt();
        totalPhotoScrolledIndex = in.readInt();
        lastMomentScrolledIndex = in.readInt();
        totalMomentsScrolledIndex = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor; the two lists must stay
     * aligned field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionTime);
        dest.writeList(flayvrsWatched);
        dest.writeInt(photosAdded);
        dest.writeInt(videosAdded);
        dest.writeInt(photosRemoved);
        dest.writeInt(videosRemoved);
        dest.writeByte((byte) (firstSession ? 1 : 0));
        dest.writeInt(titlesChanged);
        dest.writeInt(locaitonsChanged);
        dest.writeString(sessionSource.name());
        dest.writeInt(photosInCurrentAlbum);
        dest.writeInt(videosInCurrentAlbum);
        dest.writeInt(flayvrsInCurrentAlbum);
        dest.writeInt(folders);
        dest.writeInt(facebookShared);
        dest.writeInt(emailShared);
        dest.writeInt(smsShared);
        dest.writeInt(whatsappShared);
        dest.writeInt(otherShared);
        dest.writeInt(flayvrsWithVideo);
        dest.writeFloat(avgImgsInTalnorio);
        dest.writeInt(flayvrsWithTitles);
        dest.writeInt(flayvrsWithMaxItems);
        dest.writeInt(flayvrsWithLocations);
        dest.writeInt(flayvrsWithGpsInfo);
        dest.writeInt(flayvrsWithoutGpsInfo);
        dest.writeInt(flayvrsWithCalendarTitles);
        dest.writeInt(mergedFlayvrs);
        dest.writeInt(favoriteFlayvrs);
        dest.writeInt(tripFlayvrs);
        dest.writeInt(timeInGallery);
        dest.writeInt(timeInMoments);
        dest.writeInt(timeInPlayer);
        dest.writeInt(timeInSlideshow);
        dest.writeInt(timeInFullscreenGallery);
        dest.writeInt(timeInFullscreenPlayer);
        dest.writeInt(timeInFullscreen);
        dest.writeInt(lastPhotoScrolledIndex);
        dest.writeInt(totalPhotoScrolledIndex);
        dest.writeInt(lastMomentScrolledIndex);
        dest.writeInt(totalMomentsScrolledIndex);
    }

    /**
     * Restoring from a Parcel also stores the result in the static instance, so later getInstance
     * calls return the restored object.
     */
    public static final Parcelable.Creator<AppSessionInfoManager> CREATOR = new Parcelable.Creator<AppSessionInfoManager>() {
        @Override
        public synchronized AppSessionInfoManager createFromParcel(Parcel in) {
            instance = new AppSessionInfoManager(in);
            return instance;
        }

        @Override
        public AppSessionInfoManager[] newArray(int size) {
            return new AppSessionInfoManager[size];
        }
    };
}
