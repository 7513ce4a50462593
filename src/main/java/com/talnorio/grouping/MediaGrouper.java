/*
 * Groups a device's photos and videos into moments for the selected albums and reports them newest
 * first through a listener and the DB. run reads the image and video cursors into items and copies
 * cached analysis from DB rows onto them. It then merges both lists by date into assetsMap and
 * per-folder lists, attaches thumbnails, rates each selected folder's activity and finds its home
 * location. Packaging scans each album from newest to oldest, splitting on time and distance gaps
 * whose limits follow the activity rating, folding neighbouring groups away from home into trips
 * and reconciling each group with stored DB moments. Later steps read maps filled by earlier ones,
 * so the order of steps in run matters, and stop() ends the scanning loops early by clearing
 * isAlive.
 */
package com.talnorio.grouping;

import android.app.AlarmManager;
import android.database.Cursor;
import android.graphics.PointF;
import android.location.Location;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.talnorio.talnorio.DBMediaItem;
import com.talnorio.talnorio.DBMoment;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.Folder;
import com.talnorio.groupingdata.ImageInteraction;
import com.talnorio.groupingdata.MediaGroupRangeDate;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.UnflayvredGroup;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.groupingdb.TalnorioDBGroup;
import com.talnorio.groupingdb.FlayvrsDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * All work happens in run(), which reads and then closes the four cursors handed to the
 * constructor.
 */
public class MediaGrouper implements Runnable {
    /**
     * Distances are in meters, compared against Location.distanceTo results: a 50 km home radius,
     * a 5 km gap between neighbouring items, and a 20 km radius used both to cluster locations and
     * to match places within a trip.
     */
    public static final int MAX_DISTANCE_FROM_HOME = 50000;
    public static final int MAX_DISTANCE_BETWEEN_MEDIA_ITEMS = 5000;
    public static final int MAX_DISTANCE_BETWEEN_AREAS = 20000;
    public static final int MAX_PHOTOS_IN_MERGED_TALNORIO = 100;
    /**
     * Time limits are milliseconds built from AlarmManager intervals. These two bound the gap when
     * joining two groups into a trip: 12 hours unconditionally, 24 hours when both groups are
     * small.
     */
    public static final long MAX_TIME_BETWEEN_GROUPS_IN_THE_SAME_DAY = AlarmManager.INTERVAL_HALF_DAY;
    public static final int MAX_PHOTOS_IN_FIRST_DAY_TALNORIO = 40;
    public static final int MAX_PHOTOS_IN_SECOND_DAY_TALNORIO = 20;
    public static final long MAX_TIME_BETWEEN_GROUPS = AlarmManager.INTERVAL_DAY;
    /**
     * A pending group is closed once it holds 80 photos and videos together, so a dense burst is
     * cut into several groups.
     */
    public static final int MAX_ITEMS_IN_TALNORIO = 80;
    public static final int MAX_VIDEOS_IN_TALNORIO = MAX_ITEMS_IN_TALNORIO;
    public static final int MIN_ITEMS_IN_TALNORIO = 3;
    public static final int MAX_DISTANCE_BETWEEN_GROUPS = 20000;
    private static final String TAG= "talnorio_media_grouper";
    /**
     * Per user type, two neighbouring items stay in one group if their gap is under the plain
     * limit, or under the same-location limit when both have locations under 5 km apart. FEW
     * allows 4 h and 6 h, NORMAL 3 h and 5 h, LOT 3 h and 4 h.
     */
    public static final long MAX_TIME_BETWEEN_MEDIA_ITEMS_IN_THE_SAME_LOCATION_NORMAL = AlarmManager.INTERVAL_HOUR *5;
    public static final long MAX_TIME_BETWEEN_MEDIA_ITEMS_IN_THE_SAME_LOCATION_FEW = AlarmManager.INTERVAL_HOUR *6;
    public static final long MAX_TIME_BETWEEN_MEDIA_ITEMS_IN_THE_SAME_LOCATION_LOT = AlarmManager.INTERVAL_HOUR *4;
    public static final long MAX_TIME_BETWEEN_MEDIA_ITEMS_FEW = AlarmManager.INTERVAL_HOUR *4;
    public static final long MAX_TIME_BETWEEN_MEDIA_ITEMS_NORMAL = AlarmManager.INTERVAL_HOUR *3;
    public static final long MAX_TIME_BETWEEN_MEDIA_ITEMS_LOT = AlarmManager.INTERVAL_HOUR *3;
    /**
     * Only items taken within this many milliseconds (60 days) before the run count toward the
     * activity score that picks a folder's user type.
     */
    public static final long DAYS_BACK_TO_CALC_USER_TYPE = 60 * AlarmManager.INTERVAL_DAY;
    /**
     * Minimum photo counts for a group per user type; for FEW, getMinPhotosInTalnorio takes its
     * value from MIN_ITEMS_IN_TALNORIO.
     */
    public static final int MIN_PHOTOS_IN_TALNORIO_LOT = 5;
    public static final int MIN_PHOTOS_IN_TALNORIO_NORMAL = 4;
    public static final int MIN_PHOTOS_IN_TALNORIO_FEW = 3;

    /**
     * Activity level of a folder, from items per calendar day over its last 60 days: under 1 is
     * FEW, 1 to under 2 is NORMAL, 2 or more is LOT. It selects the grouping time limits and the
     * minimum group size.
     */
    public enum UserType {
        FEW, NORMAL, LOT
    };
    
    private MediaGrouperListener listener;
    /**
     * Per-folder item lists in ascending date order as merged by mergePhotoAndVideoAssets;
     * findNextTalnorioGroup indexes into them from the end backward.
     */
    private ConcurrentHashMap<Folder, List<AbstractMediaItem>> foldersAssets;
    /**
     * Bucket id to display name, filled while reading rows; when rows disagree, the last name read
     * wins.
     */
    private HashMap<String, String> foldersNames;
    /**
     * Filled by processAssets; a folder without an entry is treated as FEW by getUserType.
     */
    private HashMap<Folder, UserType> userType;
    /**
     * Per folder, the seed location of the most counted location cluster, filled by processAssets;
     * absent for folders with no located item.
     */
    private HashMap<Folder, Location> home;
    /**
     * Item id to item over every photo and video read, rebuilt by mergePhotoAndVideoAssets.
     * Thumbnails, DB merging and original dates resolve ids through it.
     */
    private HashMap<Long, AbstractMediaItem> assetsMap;
    /**
     * Each of the four cursors is closed by this class once run has read it.
     */
    private Cursor imgThumbsCursor;
    private Cursor videoThumbsCursor;
    private Cursor imgsCursor;
    private Cursor videosCursor;

    /**
     * Selected album ids wrapped with empty names; only these folders are analysed and packaged.
     */
    private Set<Folder> albumIds;

    /**
     * Set true at the start of run and cleared by stop. The cursor loops, DB matching and
     * persistence check it, so stopping ends those early while run still walks its remaining
     * steps.
     */
    private boolean isAlive;
    

    /**
     * Stores the cursors without reading them. The maps start empty, so the getters return empty
     * or null results before run has filled them.
     */
    public MediaGrouper(Set<String> albumIds, Cursor imgsCursor, Cursor videosCursor, Cursor imgThumbCur, Cursor videoThumbCur, MediaGrouperListener listener) {
    	this.listener = listener;
    	this.imgsCursor = imgsCursor;
    	this.imgThumbsCursor = imgThumbCur;
    	this.videoThumbsCursor = videoThumbCur;
    	this.videosCursor = videosCursor;
        this.albumIds = new HashSet<Folder>();
        for(String string: albumIds) {
            this.albumIds.add(new Folder(string, ""));
        }
        this.foldersNames = new HashMap<String, String>();
        this.foldersAssets = new ConcurrentHashMap<Folder, List<AbstractMediaItem>>();
        this.userType = new HashMap<Folder, UserType>();
        this.home = new HashMap<Folder, Location>();
    }

    /**
     * Returns the same cursor object, which run closes after reading it.
     */
    public Cursor getImgsCursor() {
        return imgsCursor;
    }

    public Cursor getVideosCursor() {
        return videosCursor;
    }

	public void run() {
        Log.d(TAG, "grouper started");
    	// Must be set before the read loops, which stop as soon as it is false.
    	this.isAlive = true;
        listener.mediaGroupingStarted();
        List<PhotoMediaItem> photoAssets = this.createPhotoAssetsFromGallery();
        List<VideoMediaItem> videoAssets = this.createVideoAssetsFromGallery();
        // Runs before the merge so DB attributes land on the same item objects that later fill
        // assetsMap and the folder lists.
        mergeDBItems(photoAssets, videoAssets);
        List<AbstractMediaItem> assets = mergePhotoAndVideoAssets(photoAssets, videoAssets);
        // Must follow the merge, since thumbnails are matched through assetsMap built there.
        setThumbnails();
        // Keeps only items of the selected albums and computes userType and home, which the
        // packaging step reads.
        assets = processAssets(assets);
        listener.processAssetsDone(assets);
        // Groups reach the listener and DB one at a time inside this call, newest first.
        this.packageAssetsIntoFlayvrs();
        listener.mediaGroupingDone();
        Log.d(TAG, "grouper finished");
	}

    /**
     * Copies cached per-item analysis from DB rows onto freshly read items, matching by item id;
     * items without a cached row keep their defaults. Photos receive blur, colour, darkness,
     * faces, center, prop and the heavy-processing flag; videos receive only prop.
     */
    protected void mergeDBItems(List<PhotoMediaItem> photoAssets, List<VideoMediaItem> videoAssets) {

        List<DBMediaItem> allDBItems = FlayvrsDBManager.getInstance().cacheItems();
        // Sparse map keyed by item id; if two rows share an id, the later row wins.
        LongSparseArray<DBMediaItem> dbItemsMap = new LongSparseArray<DBMediaItem>(allDBItems.size());
        for(DBMediaItem item: allDBItems) {
            dbItemsMap.put(item.getId(), item);
        }
        for(PhotoMediaItem item: photoAssets) {
            DBMediaItem dbItem = dbItemsMap.get(item.getItemId());
            if(dbItem != null) {
                item.setBlurry(dbItem.getBlurry());
                item.setColorful(dbItem.getColor());
                item.setDark(dbItem.getDark());
                item.setFacesJson(dbItem.getFacesJson());
                // The center is set only when both coordinates are stored, so a half-filled row
                // leaves the item's center untouched.
                if(dbItem.getCenterX() != null && dbItem.getCenterY() != null) {
                    item.setCenter(new PointF(dbItem.getCenterX(), dbItem.getCenterY()));
                }
                if(dbItem.getFacesCount() != null) {
                    item.setFacesCount(dbItem.getFacesCount());
                }
                item.setProp(dbItem.getProp());
                // A missing flag is stored as false, unlike the other nullable fields, which are
                // skipped.
                if(dbItem.getShouldRunHeavyProcessing() != null) {
                    item.setShouldRunHeavyFaceDetection(dbItem.getShouldRunHeavyProcessing());
                } else {
                    item.setShouldRunHeavyFaceDetection(false);
                }
                
            }
        }
        for(VideoMediaItem item: videoAssets) {
            DBMediaItem dbItem = dbItemsMap.get(item.getItemId());
            if(dbItem != null) {
                item.setProp(dbItem.getProp());
            }
        }
    }

    /**
     * Reads each image row into a PhotoMediaItem, drops undated rows, closes the cursor and
     * returns the list reversed.
     */
    private LinkedList<PhotoMediaItem> createPhotoAssetsFromGallery() {
        LinkedList<PhotoMediaItem> assets = new LinkedList<PhotoMediaItem>();
    	if(this.imgsCursor != null) {
	        // Column indices are resolved once; getColumnIndexOrThrow throws
	        // IllegalArgumentException if the cursor lacks any of these columns.
	        int id = imgsCursor.getColumnIndexOrThrow(Media._ID);
	        int data = imgsCursor.getColumnIndexOrThrow(Media.DATA);
	        int bucketId = imgsCursor.getColumnIndexOrThrow(Media.BUCKET_ID);
	        int bucketName = imgsCursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
	        int date = imgsCursor.getColumnIndexOrThrow(Media.DATE_TAKEN);
	        int latitude = imgsCursor.getColumnIndexOrThrow(Media.LATITUDE);
	        int longitude = imgsCursor.getColumnIndexOrThrow(Media.LONGITUDE);
	        int orientation = imgsCursor.getColumnIndexOrThrow(Media.ORIENTATION);
	        
	        int imgsCount = imgsCursor.getCount();
	        // Stops early when stop() clears isAlive; rows read so far are kept and the cursor is
	        // still closed.
	        for(int i = 0; i < imgsCount && this.isAlive; i++) {
	        	imgsCursor.moveToPosition(i);
	        	PhotoMediaItem item = createPhotoItem(imgsCursor, id,
	                    data, bucketId, bucketName, date, latitude, longitude, orientation);
	        	if(item != null) {	
                    assets.add(item);
	        	}
                
	        }
            imgsCursor.close();
    	}
        // mergePhotoAndVideoAssets takes the earlier date first, so it needs each list oldest
        // first; reversing yields that when the cursor rows come newest first.
        Collections.reverse(assets);	        	
        return assets;
    }

    /**
     * Same steps as the photo reader, applied to videos, with duration read in place of
     * orientation.
     */
    private LinkedList<VideoMediaItem> createVideoAssetsFromGallery() {
        LinkedList<VideoMediaItem> assets = new LinkedList<VideoMediaItem>();
    	if(this.videosCursor != null) {
            int id = videosCursor.getColumnIndexOrThrow(Video.Media._ID);
            int data = videosCursor.getColumnIndexOrThrow(Video.Media.DATA);
            int bucketId = videosCursor.getColumnIndexOrThrow(Video.Media.BUCKET_ID);
            int bucketName = videosCursor.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME);
            int date = videosCursor.getColumnIndexOrThrow(Video.Media.DATE_TAKEN);
            int latitude = videosCursor.getColumnIndexOrThrow(Video.Media.LATITUDE);
            int longitude = videosCursor.getColumnIndexOrThrow(Video.Media.LONGITUDE);
            int duration = videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            
            int imgsCount = videosCursor.getCount();
	        for(int i = 0; i < imgsCount && this.isAlive; i++) {
	        	videosCursor.moveToPosition(i);
	        	VideoMediaItem item = createVideoItem(videosCursor, id,
	                    data, bucketId, bucketName, date, latitude, longitude, duration);
	        	if(item != null) {	
                    assets.add(item);
	        	}
	        }
	        videosCursor.close();
    	}
        Collections.reverse(assets);
        return assets;
    }

    /**
     * Builds one item from the cursor's current row. Returns null when DATE_TAKEN is zero or
     * negative, so undated images never enter grouping.
     */
    private PhotoMediaItem createPhotoItem(Cursor image, int id,
                                           int data, int bucketId, int bucketName, int date, int latitude,
                                           int longitude, int orientation) {
        PhotoMediaItem item = new PhotoMediaItem();
        long imageID = image.getInt(id);
        item.setItemId(imageID);
        item.setOrientation(image.getInt(orientation));
        item.setImagePath(image.getString(data));
        item.setBucketId(image.getString(bucketId));
        // The folder name is stored before the date check, so a folder whose rows are all undated
        // still gets a name.
        foldersNames.put(item.getBucketId(), image.getString(bucketName));
        long time = image.getLong(date);
        if (time <= 0) {
            item = null;
        } else {
            item.setDate(new Date(time));
            item.setLatitude(image.getDouble(latitude));
            item.setLongitude(image.getDouble(longitude));
        }
        return item;
    }

    /**
     * Video counterpart of createPhotoItem; undated rows give null in the same way.
     */
    private VideoMediaItem createVideoItem(Cursor video, int id,
                                              int data, int bucketId, int bucketName, int date,
                                              int latitude, int longitude, int duration) {
        VideoMediaItem item = new VideoMediaItem();
        long videoID = video.getInt(id);
        item.setItemId(videoID);
        item.setImagePath(video.getString(data));
        item.setBucketId(video.getString(bucketId));
        foldersNames.put(item.getBucketId(), video.getString(bucketName));
        long time = video.getLong(date);
        if (time <= 0) {
            item = null;
        } else {
            item.setDate(new Date(time));
            item.setLatitude(video.getDouble(latitude));
            item.setLongitude(video.getDouble(longitude));
            item.setDuration((double) video.getDouble(duration));
        }
        return item;
    }

    /**
     * Two-pointer merge of the two date-sorted lists into one ascending list, filling assetsMap
     * and the per-folder lists in the same order. Example: photos at 9:00 and 11:00 and a video at
     * 10:00 give the 9:00 photo, the 10:00 video, then the 11:00 photo.
     */
    private List<AbstractMediaItem> mergePhotoAndVideoAssets(List<PhotoMediaItem> photoAssets,
                                                             List<VideoMediaItem> videoAssets) {
        List<AbstractMediaItem> allAssets = new ArrayList<>();
        // Both maps are replaced on each call, so callers holding the constructor's foldersAssets
        // map do not see these entries.
        assetsMap = new HashMap<Long, AbstractMediaItem>();
        foldersAssets = new ConcurrentHashMap<Folder, List<AbstractMediaItem>>();

        int photoIndex = 0, videoIndex = 0;
        for (; photoIndex < photoAssets.size() && videoIndex < videoAssets
                .size(); ) {
            PhotoMediaItem photo = photoAssets.get(photoIndex);
            VideoMediaItem video = videoAssets.get(videoIndex);
            AbstractMediaItem itemToAdd;

            // On equal dates the video goes first, since before() is false on a tie.
            if (photo.getDate().before(video.getDate())) {
                itemToAdd = photo;
                photoIndex++;
            } else {
                itemToAdd = video;
                videoIndex++;
            }
            allAssets.add(itemToAdd);
            assetsMap.put(itemToAdd.getItemId(), itemToAdd);
            // The folder key carries the display name read from the cursor.
            Folder folder = new Folder(itemToAdd.getBucketId(), foldersNames.get(itemToAdd.getBucketId()));
            if (foldersAssets.containsKey(folder)) {
                foldersAssets.get(folder).add(itemToAdd);
            } else {
                List<AbstractMediaItem> list = new LinkedList<AbstractMediaItem>();
                list.add(itemToAdd);
                foldersAssets.put(folder, list);
            }
        }

        // One list is exhausted here; the rest of the other list is appended in its existing
        // order, so only one of these two loops does any work.
        for (; photoIndex < photoAssets.size(); photoIndex++) {
            PhotoMediaItem photo = photoAssets.get(photoIndex);
            allAssets.add(photo);
            assetsMap.put(photo.getItemId(), photo);
            Folder folder = new Folder(photo.getBucketId(), foldersNames.get(photo.getBucketId()));
            if (foldersAssets.containsKey(folder)) {
                foldersAssets.get(folder).add(photo);
            } else {
                List<AbstractMediaItem> list = new LinkedList<AbstractMediaItem>();
                list.add(photo);
                foldersAssets.put(folder, list);
            }
        }

        for (; videoIndex < videoAssets.size(); videoIndex++) {
            VideoMediaItem photo = videoAssets.get(videoIndex);
            allAssets.add(photo);
            assetsMap.put(photo.getItemId(), photo);
            Folder folder = new Folder(photo.getBucketId(), foldersNames.get(photo.getBucketId()));
            if (foldersAssets.containsKey(folder)) {
                foldersAssets.get(folder).add(photo);
            } else {
                List<AbstractMediaItem> list = new LinkedList<AbstractMediaItem>();
                list.add(photo);
                foldersAssets.put(folder, list);
            }
        }
        // The listener receives the live map that packaging reads later, not a copy.
        listener.foldersReady(foldersAssets);
        return allAssets;
    }

    /**
     * Attaches thumbnail file paths by matching each thumbnail row's image or video id against
     * assetsMap. Rows with no matching item, or with a null path, change nothing; when several
     * rows name one item, the last non-null path wins. Both thumbnail cursors are closed
     * afterward.
     */
    private void setThumbnails() {
        int image_id;
        int uri;
        if (imgThumbsCursor != null) {
            image_id = imgThumbsCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
            uri = imgThumbsCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            while (imgThumbsCursor.moveToNext()) {
                long thumbNailIndex = imgThumbsCursor.getLong(image_id);
                AbstractMediaItem img = assetsMap.get(thumbNailIndex);
                if (img != null) {
                    String thumbPath = imgThumbsCursor.getString(uri);
                    if (thumbPath != null) {
                        img.setThumbnailPath(thumbPath);
                    }
                }
            }
            imgThumbsCursor.close();
        }
        if (videoThumbsCursor != null) {
            image_id = videoThumbsCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID);
            uri = videoThumbsCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
            while (videoThumbsCursor.moveToNext()) {
                long thumbNailIndex = videoThumbsCursor.getLong(image_id);
                AbstractMediaItem img = assetsMap.get(thumbNailIndex);
                if (img != null) {
                    String thumbPath = videoThumbsCursor.getString(uri);
                    if (thumbPath != null) {
                        img.setThumbnailPath(thumbPath);
                    }
                }
            }
            videoThumbsCursor.close();
        }
    }

    /**
     * Returns the items of the selected albums in input order and, as a side effect, fills
     * userType and home for those albums. Activity counts use only recent items, while location
     * clusters use every located item regardless of age.
     */
    private List<AbstractMediaItem> processAssets(List<AbstractMediaItem> assets) {
        Map<Folder, Map<Location, Integer>> locationsMap = new HashMap<Folder, Map<Location, Integer>>();
        Map<Folder, Integer> imgs = new HashMap<Folder, Integer>();
        Map<Folder, Date> firstDates = new HashMap<Folder, Date>();
        Map<Folder, Date> lastDates = new HashMap<Folder, Date>();
        Date currDate = new Date();
        List<AbstractMediaItem> processed = new LinkedList<AbstractMediaItem>();
        boolean checkUserType = true;
        for(AbstractMediaItem item: assets) {
            Folder folder = new Folder(item.getBucketId(), "");
            // Items of other folders are left out of the result but stay in foldersAssets and
            // assetsMap.
            if(albumIds.contains(folder)) {
                processed.add(item);
                if(checkUserType) {
                    // The window counts from now. Items older than 60 days are skipped, and
                    // the newer items after them are still counted.
                    if(currDate.getTime() - item.getDate().getTime() < DAYS_BACK_TO_CALC_USER_TYPE) {
                        // imgs keeps a count per folder, and each folder's score is divided from
                        // its own count.
                        imgs.put(folder, imgs.containsKey(folder) ? imgs.get(folder) + 1 : 1);
                        // An equal date also replaces the stored last date, which leaves the value
                        // unchanged.
                        Date lastDate = lastDates.get(folder);
                        if(lastDate != null) {
                            if(!lastDate.after(item.getDate())) {
                                lastDates.put(folder, item.getDate());
                            }
                        } else {
                            lastDates.put(folder, item.getDate());
                        }
                        Date firstDate = firstDates.get(folder);
                        if(firstDate != null) {
                            if(firstDate.after(item.getDate())) {
                                firstDates.put(folder, item.getDate());
                            }
                        } else {
                            firstDates.put(folder, item.getDate());
                        }
                    }
                }
                // Greedy clustering: each located item joins the first existing cluster whose seed
                // lies within 20 km, or else seeds a new one. Seeds never move, and when several
                // lie in range, the one reached first in HashMap iteration order gets the count.
                if(item.getLocation() != null) {
                    boolean found = false;
                    Map<Location, Integer> locations = locationsMap.get(folder);
                    if(locations == null) {
                        locations = new HashMap<Location, Integer>();
                        locationsMap.put(folder, locations);
                    }
                    for(Location location: locations.keySet()) {
                        if(location.distanceTo(item.getLocation()) < MAX_DISTANCE_BETWEEN_AREAS) {
                            Integer value = locations.get(location);
                            locations.put(location, value + 1);
                            found = true;
                            break;
                        }
                    }
                    if(!found) {
                        locations.put(item.getLocation(), 1);
                    }
                }
            }
        }
        for(Folder folder: firstDates.keySet()) {
            Date firstDate = firstDates.get(folder);
            Date lastDate = lastDates.get(folder);
            if(firstDate != null && lastDate != null) {
                // Days counts whole calendar days between the two local dates, so items all on one
                // day give 0. Example: 30 items from the 1st to the 11th give 30/10 = 3, LOT; 15
                // items over that span give 1.5, NORMAL.
                Days days = Days.daysBetween(new LocalDate(firstDate), new LocalDate(lastDate));
                double score = 0;
                // With zero days the score stays 0, so a folder whose recent items all fall on one
                // day is FEW however many there are.
                if(days.getDays() > 0) {
                    score = ((double)imgs.get(folder)) / ((double)days.getDays());
                }
                if(score < 1) {
                    userType.put(folder, UserType.FEW);
                } else if(score >= 1 && score < 2) {
                    userType.put(folder, UserType.NORMAL);
                } else {
                    userType.put(folder, UserType.LOT);
                }
                Log.i(TAG, "user type: " + userType.get(folder));
            } else {
                Log.i(TAG, "not enougth data, user type: " + UserType.NORMAL);
                userType.put(folder, UserType.NORMAL);
            }
        }

        // The most counted cluster seed becomes the folder's home. Every cluster counts at least
        // 1, so a folder with any cluster always gets a non-null home here.
        for(Folder folder: locationsMap.keySet()) {
            Map<Location, Integer> locations = locationsMap.get(folder);
            int maxValue = 0;
            Location maxLocation = null;
            for(Location key: locations.keySet()) {
                // The strict comparison keeps the first seed reached in iteration order when two
                // clusters tie.
                if(locations.get(key) > maxValue) {
                    maxLocation = key;
                    maxValue = locations.get(key);
                }
            }
            home.put(folder, maxLocation);
            Log.i(TAG, "home for folder- " + folder + " : " + maxLocation);
        }
        return processed;
    }

    /**
     * Builds moments one by one across all albums, newest date first. It keeps one pending group
     * per album in a TreeSet and always takes the newest. Two groups with equal dates are ordered
     * by album id, so the TreeSet keeps both of them.
     */
    private List<AbstractLocalGroup> packageAssetsIntoFlayvrs() {
        // Output in emission order, newest group first across all albums.
        List<AbstractLocalGroup> pacakgedTalnorioGroups = new ArrayList<>();
        SortedSet<TalnorioGroup> currentGroups = new TreeSet<>(new Comparator<TalnorioGroup>() {
            @Override
            public int compare(TalnorioGroup lhs, TalnorioGroup rhs) {
                int byDate = rhs.getDate().compareTo(lhs.getDate());
                return byDate != 0 ? byDate : lhs.getAlbumId().compareTo(rhs.getAlbumId());
            }
        });

        // Per-album state carried between calls: the album's stored DB moments, the last
        // reconciliation result with its DB index and lookahead group, and the moments rebuilt
        // from DB rows flagged with newer items.
        Map<Folder, List<DBMoment>> dbGroups = new HashMap<Folder, List<DBMoment>>();
        Map<Folder, MergingIterationResult> results = new HashMap<Folder, MergingIterationResult>();
        Map<Folder, LinkedList<TalnorioGroup>> newerItems = new HashMap<Folder, LinkedList<TalnorioGroup>>();

        for(Folder album: albumIds) {
            List<DBMoment> albumDbGroups = FlayvrsDBManager.getInstance().getFolderMoments(album.getFolderId());
            dbGroups.put(album, albumDbGroups);

            LinkedList<TalnorioGroup> dbNewerItems = new LinkedList<TalnorioGroup>();
            newerItems.put(album, dbNewerItems);
            // First call per album: DB index 0 and no pending computed group, so scanning starts
            // from the album's newest item.
            MergingIterationResult result = careateNextTalnorioFromAlbum(album, 0, albumDbGroups, null, dbNewerItems);
            // An album whose first call yields no group never enters the loop.
            if(result.groupingResult.group != null) {
                currentGroups.add(result.groupingResult.group);
                results.put(album, result);
            }
        }

        while(!currentGroups.isEmpty()) {
            // Only the emitted group's album is refilled, so at most one group per album is
            // pending and the next one taken is the newest still available.
            TalnorioGroup group = currentGroups.first();
            currentGroups.remove(group);

            pacakgedTalnorioGroups.add(group);
            // Persistence and the listener call happen in emission order.
            newTalnorioGroupDiscovered(group);
            Folder album = new Folder(group.getAlbumId(), "");
            MergingIterationResult iterationResult = results.get(album);
            // Resumes the album from its saved DB index and saved lookahead group, so no computed
            // group is scanned twice.
            MergingIterationResult result = careateNextTalnorioFromAlbum(album, iterationResult.lastDbIndex, dbGroups.get(album), iterationResult.nextGroupingResult, newerItems.get(album));
            // When no group comes back, the album drops out; its old results entry is not read
            // again.
            if(result.groupingResult.group != null) {
                currentGroups.add(result.groupingResult.group);
                results.put(album, result);
            }
        }
        return pacakgedTalnorioGroups;
    }

    /**
     * Produces the next group to emit for one album by reconciling the next computed group with
     * the album's stored DB moments, walked by index and compared by item sets and dates. A
     * computed group matching a DB moment is merged with it. A DB moment that is not older is
     * either rebuilt from its rows, when flagged as having newer items, or skipped. The result
     * carries the advanced DB index and the group to resume from.
     */
    private MergingIterationResult careateNextTalnorioFromAlbum(Folder albumId, int dbGroupsIndex, List<DBMoment> dbGroups, GroupingIterationResult curr, List<TalnorioGroup> flayvrsWithNewerItemsAdded) {

        MergingIterationResult result;

        // res.curr is the candidate to emit; res.next is the lookahead found during trip merging,
        // handed back so the next call continues from it.
        GroupingMergingResult res = getNextMediaGroup(albumId, curr);

        GroupingIterationResult result1 = res.curr;
        while(true){
            // if we have more db groups to compare and we are in the process
            if ((dbGroupsIndex < dbGroups.size()) && isAlive) {
                // Each pass looks at one DB moment; the loop ends only by returning.
                DBMoment dbGroup = dbGroups.get(dbGroupsIndex);
                // Containment in either direction counts as the same moment, so the computed group
                // is merged with the stored one and the DB index moves past it. Example: stored
                // originals {1,2,3} and computed originals {1,2,3,4} match.
                if (result1.getGroup() != null &&
                        (talnorioGroupContainsDBGroup(result1.getGroup(), dbGroup)
                                || dbGroupContainsTalnorioGroup(result1.getGroup(), dbGroup))) {
                    dbGroupsIndex++;
                    TalnorioGroup talnorioGroup = mergeTalnorioGroupWithDBGroup(albumId, result1.getGroup(), dbGroup, true);
                    GroupingIterationResult result2 = new GroupingIterationResult(talnorioGroup, null, result1.lastItemIndex);
                    result = new MergingIterationResult(result2, res.next, dbGroupsIndex);
                    return result;
                }
                else {
                    // talnorio group is newer than the DB group
                    if (result1.getGroup() != null && result1.getGroup().getDate().after(dbGroup.getDate())){
                        // When a rebuilt moment already covers this computed group, the group is
                        // skipped and the next, older computed group is tried against the same DB
                        // moment.
                        if (!isTalnorioAlreadyDrawn(result1.getGroup(), flayvrsWithNewerItemsAdded)) {
                            GroupingIterationResult result2 = new GroupingIterationResult(result1.getGroup(), null, result1.lastItemIndex);
                            result = new MergingIterationResult(result2, res.next, dbGroupsIndex);
                            return result;
                        }
                        // The group is already covered by a rebuilt moment, so the next computed
                        // group is taken instead.
                        res = getNextMediaGroup(albumId, res.next);
                        result1 = res.curr;
                        continue;
                    }
                    else{
                        // Reached when there is no computed group or the computed group is not
                        // newer than the DB moment. A moment flagged with newer items is rebuilt
                        // from its stored item list; any other moment is dropped and the next one
                        // tried.
                        if (dbGroup.getNewerItemAdded() != null && dbGroup.getNewerItemAdded()) {
                            TalnorioGroup editedTalnorioGroup = createNewTalnorioGroupFromDBGroup(albumId, dbGroup);
                            if (editedTalnorioGroup != null) {
                                flayvrsWithNewerItemsAdded.add(editedTalnorioGroup);
                                dbGroupsIndex++;
                                // The rebuilt moment is emitted, and result1 is handed back as the
                                // resume point so the same computed group is tested again against
                                // the following DB moment.
                                return new MergingIterationResult(new GroupingIterationResult(editedTalnorioGroup, null, result1.lastItemIndex), result1, dbGroupsIndex);
                            }
                            // Too few of the moment's items still exist to rebuild it, so the
                            // computed group is emitted instead. If that group is null, the result
                            // is null too and the caller stops drawing from this album.
                            dbGroupsIndex++;
                            GroupingIterationResult result2 = new GroupingIterationResult(result1.getGroup(), null, result1.lastItemIndex);
                            result = new MergingIterationResult(result2, res.next, dbGroupsIndex);
                            return result;
                        } else {
                            Log.d(TAG, "ignoring this db group");
                            dbGroupsIndex++;
                            continue;
                        }
                    }
                }
            }
            // DB moments are used up or the run was stopped, so the computed group is emitted as
            // it is.
            if (result1.getGroup() == null || !isAlive) {
                result = new MergingIterationResult(result1, res.next, dbGroupsIndex);
                return result;
            } else {
                // Both branches emit the computed group; the check is still made because a match
                // rewrites that rebuilt moment's original items and original date. Only the second
                // branch drops the unflayvred group from the result.
                if (isTalnorioAlreadyDrawn(result1.getGroup(), flayvrsWithNewerItemsAdded)) {
                    return new MergingIterationResult(result1, res.next, dbGroupsIndex);
                } else {
                    result1 = new GroupingIterationResult(result1.getGroup(), null, result1.lastItemIndex);
                    result = new MergingIterationResult(result1, res.next, dbGroupsIndex);
                    return result;
                }
            }
        }
    }

    /**
     * Returns the next computed group of an album after folding older neighbouring groups into it
     * as one trip, together with the first group that was not folded in.
     */
    private GroupingMergingResult getNextMediaGroup(Folder albumId, GroupingIterationResult curr) {
        if(curr == null) {
            // With no pending group, scanning starts at the last index, which holds the album's
            // newest item.
            List<AbstractMediaItem> assets = foldersAssets.get(albumId);
            if(assets == null) {
                // A folder with no items at all gives a null group at index -1.
                GroupingMergingResult res = new GroupingMergingResult(new GroupingIterationResult(null, null, -1), null);
                return res;
            }
            curr = findNextTalnorioGroup(albumId, assets.size() - 1);
        }
        GroupingIterationResult next = null;

        // groups taken away from home, close in time and place, are merged into one trip
        while(next == null && curr.group != null) {
            // Scanning resumes at the index where curr stopped, so next holds older items.
            next = findNextTalnorioGroup(albumId, curr.lastItemIndex);
            // A candidate is folded in only if it left no unflayvred items and curr holds at most
            // 100 items; each merge grows curr, so folding stops once curr passes 100.
            if(next.group != null && next.unflayvredGroup == null && curr.group.getMediaItemsCount() <= MAX_PHOTOS_IN_MERGED_TALNORIO) {
                Location currLocation = getFirstLocationForGroup(curr.group);
                // curr counts as away from home only when it has a located photo farther than 50
                // km from the album's home; otherwise nothing is folded in and the loop ends with
                // next as found.
                boolean notNearHome = (currLocation != null && home != null)? home.get(albumId).distanceTo(currLocation) > MAX_DISTANCE_FROM_HOME : false;
                if (notNearHome) {
                    // The gap between the two groups. Example: a 14 h gap passes the 24 h limit
                    // but not the 12 h one, so it is accepted only if curr has under 40 photos and
                    // next under 20.
                    long timeDiff = curr.group.getFirstDate().getTime() - next.group.getLastDate().getTime();
                    boolean bTimeOk = timeDiff < MAX_TIME_BETWEEN_GROUPS
                            && (timeDiff < MAX_TIME_BETWEEN_GROUPS_IN_THE_SAME_DAY
                            || (curr.group.getPhotoItems().size() < MAX_PHOTOS_IN_FIRST_DAY_TALNORIO
                            && next.group.getPhotoItems().size() < MAX_PHOTOS_IN_SECOND_DAY_TALNORIO));

                    // The trip must stay in one area: next's located photo nearest the boundary
                    // must lie within 20 km of curr's location.
                    boolean inTheSamePlaceInTrip = isInTheSamePlaceInTrip(currLocation, getLastLocationForGroup(next.group));
                    if (bTimeOk && inTheSamePlaceInTrip) {
                        mergeTripsGroups(curr, next);
                        // Clearing next keeps the loop going, so a chain of qualifying groups
                        // collapses into one trip.
                        next = null;
                    }
                }
            }
        }
        // next is null here only when curr has no group; otherwise it holds the first group that
        // was not merged.
        GroupingMergingResult res = new GroupingMergingResult(curr, next);
        return res;
    }

    /**
     * Folds next into curr in place. curr takes over next's end index so the scan resumes after
     * both, its photo, video and original item collections gain next's items, and it is marked as
     * a trip. When the two fall on different days, curr's date becomes a range from next's date to
     * its own.
     */
    protected void mergeTripsGroups(GroupingIterationResult curr, GroupingIterationResult next) {
        curr.lastItemIndex = next.lastItemIndex;
        curr.group.addAllPhotoItems(next.group.getPhotoItems());
        curr.group.addAllVideoItems(next.group.getVideoItems());
        curr.group.getOriginalItems().addAll(next.group.getOriginalItems());
        curr.group.setTrip(true);
        if(!curr.group.getDate().inTheSameDay(next.group.getDate())) {
            curr.group.setDate(new MediaGroupRangeDate(next.group.getDate(), curr.group.getDate()));
        }
    }

    /**
     * False when next has no location; curr must be non-null, which holds because the caller only
     * gets here with a located curr.
     */
    protected boolean isInTheSamePlaceInTrip(Location curr, Location next) {
        boolean inTheSamePlace = false;
        if(next != null && (curr.distanceTo(next) < MAX_DISTANCE_BETWEEN_AREAS)) {
            inTheSamePlace = true;
        }
        return inTheSamePlace;
    }

    /**
     * Scans the photo list from its end. findNextTalnorioGroup collects photos newest first, so in
     * that order this is the oldest located photo; videos are not considered.
     */
    private Location getFirstLocationForGroup(TalnorioGroup group) {
        ListIterator<PhotoMediaItem> reverseIter = group.getPhotoItems().listIterator(group.getPhotoItems().size());
        while (reverseIter.hasPrevious()) {
            PhotoMediaItem item = reverseIter.previous();
            if (item.getLocation() != null) {
                return item.getLocation();
            }
        }
        return null;
    }

    /**
     * Returns the location of the first located photo in list order, which is the newest located
     * photo when the list is newest first; videos are not considered.
     */
    private Location getLastLocationForGroup(TalnorioGroup group) {
        for (PhotoMediaItem item : group.getPhotoItems()) {
            if (item.getLocation() != null) {
                return item.getLocation();
            }
        }
        return null;
    }

    /**
     * Scans an album's items from startIndex down to 0, newer to older, collecting a pending group
     * until an item breaks from its newer neighbour or the group reaches 80 items. A pending group
     * with too few photos moves to the unflayvred lists and collection restarts from the breaking
     * item. A large enough group is returned with the breaking item's index, so the next call
     * starts with that item; reaching index 0 returns -1.
     */
    private GroupingIterationResult findNextTalnorioGroup(Folder albumId, int startIndex) {
        List<PhotoMediaItem> photosInGroup = new ArrayList<PhotoMediaItem>();
        List<VideoMediaItem> videosInGroup = new ArrayList<VideoMediaItem>();
        List<PhotoMediaItem> unflayvredPhotos = new ArrayList<PhotoMediaItem>();
        List<VideoMediaItem> unflayvredVideos = new ArrayList<VideoMediaItem>();
        List<AbstractMediaItem> assets = foldersAssets.get(albumId);
        boolean isInTheSameGroup;
        AbstractMediaItem lastItem = null;
        TalnorioGroup group;
        UnflayvredGroup unflayvredGroup;
        GroupingIterationResult res;

        // A negative start means the album is exhausted.
        if (startIndex < 0) {
            res = new GroupingIterationResult(null, null, -1);
            return res;
        }
        for (int i = startIndex; i >= 0; i--) {
            AbstractMediaItem item = assets.get(i);
            isInTheSameGroup = true;
            // The first item scanned has no neighbour and always joins the pending group.
            if (lastItem != null) {
                if (!inTheSameGroup(lastItem, item, albumId)) {
                    isInTheSameGroup = false;
                }
            }
            int itemsInTalnorio = photosInGroup.size() + videosInGroup.size();
            if (!isInTheSameGroup || (itemsInTalnorio >= MAX_ITEMS_IN_TALNORIO)) {
                // Only photos count toward the minimum, so a run made only of videos never forms a
                // group. Example for NORMAL: three photos and two videos fall short of 4, and all
                // five go to the unflayvred lists.
                if (photosInGroup.size() < getMinPhotosInTalnorio(albumId)) {
                    unflayvredPhotos.addAll(photosInGroup);
                    unflayvredVideos.addAll(videosInGroup);
                    if (lastItem != null) {
                        // lastItem may already sit in the unflayvred lists, so contains prevents
                        // adding it twice; an item that broke from both neighbours ends up here on
                        // its own.
                        if ((lastItem instanceof PhotoMediaItem) && !unflayvredPhotos.contains(lastItem)) {
                            unflayvredPhotos.add((PhotoMediaItem) lastItem);
                        } else if ((lastItem instanceof VideoMediaItem) && !unflayvredVideos.contains(lastItem)) {
                            unflayvredVideos.add((VideoMediaItem) lastItem);
                        }
                    }
                    photosInGroup = new ArrayList<PhotoMediaItem>();
                    videosInGroup = new ArrayList<VideoMediaItem>();
                    // The breaking item is not added yet; it becomes lastItem and is seeded into
                    // the new group once its older neighbour joins it.
                    lastItem = item;
                    continue;
                }
                // The item at i is left out and its index returned, so it opens the next call's
                // group. Unflayvred items gathered earlier in this call travel with the group.
                group = new TalnorioGroup(albumId.getFolderId(), photosInGroup, videosInGroup);
                if (unflayvredPhotos.size() > 0 || unflayvredVideos.size() > 0) {
                    unflayvredGroup = new UnflayvredGroup(albumId.getFolderId(), unflayvredPhotos, unflayvredVideos);
                } else {
                    unflayvredGroup = null;
                }
                res = new GroupingIterationResult(group, unflayvredGroup, i);

                return res;
            } else {
                // Seeds the group with lastItem after a restart, when its list is still empty; in
                // a continuing group lastItem is already present.
                if (lastItem != null) {
                    if ((lastItem instanceof PhotoMediaItem) && photosInGroup.size() == 0) {
                        photosInGroup.add((PhotoMediaItem) lastItem);
                    }
                    else if ((lastItem instanceof VideoMediaItem) && videosInGroup.size() == 0) {
                        videosInGroup.add((VideoMediaItem) lastItem);
                    }
                }
                if (item instanceof PhotoMediaItem) {
                    photosInGroup.add((PhotoMediaItem) item);
                }
                else if (item instanceof VideoMediaItem) {
                    if (videosInGroup.size() < MAX_VIDEOS_IN_TALNORIO) {
                        videosInGroup.add((VideoMediaItem) item);
                    }
                    else {
                        unflayvredVideos.add((VideoMediaItem) item);
                    }
                }
            }
            lastItem = item;
        }
        // End of the album: the same minimum decides whether the final pending items form a group
        // or join the unflayvred lists, and either way -1 marks the album as exhausted.
        if (photosInGroup.size() < getMinPhotosInTalnorio(albumId)) {
            unflayvredPhotos.addAll(photosInGroup);
            unflayvredVideos.addAll(videosInGroup);
            if (lastItem != null) {
                if ((lastItem instanceof PhotoMediaItem) && !unflayvredPhotos.contains(lastItem)) {
                    unflayvredPhotos.add((PhotoMediaItem) lastItem);
                } else if ((lastItem instanceof VideoMediaItem) && !unflayvredVideos.contains(lastItem)) {
                    unflayvredVideos.add((VideoMediaItem) lastItem);
                }
            }
            photosInGroup = new ArrayList<PhotoMediaItem>();
            videosInGroup = new ArrayList<VideoMediaItem>();
            if (unflayvredPhotos.size() > 0 || unflayvredVideos.size() > 0) {
                unflayvredGroup = new UnflayvredGroup(albumId.getFolderId(), unflayvredPhotos, unflayvredVideos);
                res = new GroupingIterationResult(null, unflayvredGroup, -1);
            }
            else {
                res = new GroupingIterationResult(null, null, -1);
            }
        }
        else {
            group = new TalnorioGroup(albumId.getFolderId(), photosInGroup, videosInGroup);
            if (unflayvredPhotos.size() > 0 || unflayvredVideos.size() > 0) {
                unflayvredGroup = new UnflayvredGroup(albumId.getFolderId(), unflayvredPhotos, unflayvredVideos);
            }
            else {
                unflayvredGroup = null;
            }
            res = new GroupingIterationResult(group, unflayvredGroup, -1);
        }
        return res;
    }

    /**
     * Decides whether item, the older of the two, stays in lastItem's group. A gap under the user
     * type's plain limit always joins; a longer gap joins only when both items have locations
     * under 5 km apart and the gap is under the same-location limit. Example for NORMAL: a 4 h gap
     * between items 2 km apart joins, since 4 h is under 5 h; the same gap without a location
     * splits.
     */
    private boolean inTheSameGroup(AbstractMediaItem lastItem, AbstractMediaItem item, Folder albumId) {
        boolean itemBelongsToTalnorio = true;
        long diff = lastItem.getDate().getTime() - item.getDate().getTime();
        if ((diff >= getMaxTimeBetweenMediaItems(albumId))) {
            Location location1 = item.getLocation();
            if (location1 == null) {
                itemBelongsToTalnorio = false;
            } else {
                Location location2 = lastItem.getLocation();
                if (location2 == null) {
                    itemBelongsToTalnorio = false;
                } else if (!((location1.distanceTo(location2) < MAX_DISTANCE_BETWEEN_MEDIA_ITEMS) && (diff < getMaxTimeBetweenMediaItemsInTheSameLocation(albumId)))) {
                    itemBelongsToTalnorio = false;

                }
            }
        }

        return itemBelongsToTalnorio;
    }

    /**
     * True when the computed group's original ids include all stored ones. Any null argument or
     * null set gives false, and an empty stored set counts as contained.
     */
    private boolean talnorioGroupContainsDBGroup(AbstractLocalGroup talnorioGroup, DBMoment dbGroup) {
        return ((talnorioGroup == null) || (dbGroup == null) || (talnorioGroup.getOriginalItems() == null) || (dbGroup.getOriginalItems() == null))? false : talnorioGroup.getOriginalItems().containsAll(dbGroup.getOriginalItems());

    }

    /**
     * Reverse test of talnorioGroupContainsDBGroup, with the same null handling.
     */
    private boolean dbGroupContainsTalnorioGroup(AbstractLocalGroup talnorioGroup, DBMoment dbGroup) {
        return ((talnorioGroup == null) || (dbGroup == null) || (talnorioGroup.getOriginalItems() == null) || (dbGroup.getOriginalItems() == null))? false : dbGroup.getOriginalItems().containsAll(talnorioGroup.getOriginalItems());
    }


    /**
     * Rebuilds a stored moment on a base id set, replaying the edits recorded in the DB row:
     * stored originals minus stored items are removed, stored items minus stored originals are
     * added. With the flag true, the base, items and date come from the computed group; with it
     * false, the base is the stored originals and items come from assetsMap. Example: originals
     * {1,2,3}, items {2,3,4} and computed originals {1,2,3,5} give {2,3,4,5}.
     */
    private TalnorioGroup mergeTalnorioGroupWithDBGroup(Folder albumId, TalnorioGroup talnorioGroup, DBMoment dbGroup, boolean shouldTakeOriginalItemsFromDB) {
        Set<Long> dbOriginalItems = dbGroup.getOriginalItems();
        TalnorioGroup mergedGroup;
        List<Long> items = dbGroup.getItemsIds();
        Set<Long> itemsIds = new HashSet<Long>();
        for (Long dbItem : items) {
            // Null ids in the stored list are skipped.
            if (dbItem != null) {
                itemsIds.add(dbItem);
            }
        }

        Set<Long> deletedItems = new HashSet<Long>(dbOriginalItems);
        deletedItems.removeAll(itemsIds);
        Set<Long> addedItems = new HashSet<Long>(itemsIds);
        addedItems.removeAll(dbOriginalItems);

        Set<Long> originalItems;
        if (shouldTakeOriginalItemsFromDB) {
            originalItems = talnorioGroup.getOriginalItems();
        } else {
            originalItems = dbOriginalItems;
        }

        Set<Long> mergedGroupItemsSet = new HashSet<Long>(originalItems);
        mergedGroupItemsSet.removeAll(deletedItems);
        mergedGroupItemsSet.addAll(addedItems);

        // Items are ordered by descending id.
        List<Long> mergedGroupItems = new LinkedList<Long>(mergedGroupItemsSet);
        Collections.sort(mergedGroupItems);
        Collections.reverse(mergedGroupItems);
        List<PhotoMediaItem> photos = new LinkedList<PhotoMediaItem>();
        List<VideoMediaItem> videos = new LinkedList<VideoMediaItem>();
        for (Long itemId : mergedGroupItems) {
            AbstractMediaItem item = null;
            // Ids are resolved first through the computed group and then through assetsMap; ids
            // found in neither are dropped.
            if ((shouldTakeOriginalItemsFromDB) && (talnorioGroup != null)) {
                item = talnorioGroup.findItemById(itemId);
            }
            if (item == null) {
                item = assetsMap.get(itemId);
            }
            if (item == null) {
                continue;
            }
            if (item instanceof PhotoMediaItem) {
                photos.add((PhotoMediaItem) item);
            } else if (item instanceof VideoMediaItem) {
                videos.add((VideoMediaItem) item);
            }
        }
        mergedGroup = new TalnorioGroup(albumId.getFolderId(), photos, videos);

        // Stored identity, title, location and user flags carry over onto the rebuilt group.
        mergedGroup.setTalnorioId((int)dbGroup.getId().longValue());
        mergedGroup.setTitle(dbGroup.getTitle());
        mergedGroup.setLocation(dbGroup.getLocation());
        // Original items follow the base set, so later containment checks compare against it.
        mergedGroup.setOriginalItems(originalItems);
        mergedGroup.setIsMuted(dbGroup.getIsMuted());
        mergedGroup.setIsHidden(dbGroup.getIsHidden());
        mergedGroup.setTrip(dbGroup.getIsTrip());
        mergedGroup.setMerged(dbGroup.getIsMerged());
        mergedGroup.setFavorite(dbGroup.getIsFavorite());
        mergedGroup.setIsTitleFromCalendar(dbGroup.getIsTitleFromCalendar());
        mergedGroup.setWatchCount(dbGroup.getWatchCount());
        if (shouldTakeOriginalItemsFromDB) {
            mergedGroup.setDate(talnorioGroup.getDate());
        }
        // The original date is the newest date among originals still present in assetsMap.
        mergedGroup.setOrinalDate(getOriginalDate(mergedGroup));
        if(dbGroup.getCoverId() != null) {
            // The cover is looked up in assetsMap and cast to a photo; an id missing from the map
            // gives a null cover.
            mergedGroup.setCover((PhotoMediaItem)assetsMap.get(dbGroup.getCoverId()));
        }

        // Interactions are copied only for items that made it into the merged group.
        Map<Long, List<ImageInteraction>> interacitons = dbGroup.getInteractions();
        for(Long itemId: interacitons.keySet()) {
            AbstractMediaItem item = mergedGroup.findItemById(itemId);
            if(item != null) {
                for(ImageInteraction inter: interacitons.get(itemId)) {
                    mergedGroup.addInteraction(item, inter);
                }
            }
        }

        return mergedGroup;
    }

    /**
     * Newest date among the group's original ids found in assetsMap, or null when none of them
     * remain.
     */
    private Date getOriginalDate(AbstractLocalGroup group) {
        List<Date> dates = new LinkedList<Date>();
        for(Long id: group.getOriginalItems()) {
            AbstractMediaItem item = assetsMap.get(id);
            if(item != null) {
                dates.add(item.getDate());
            }
        }
        return dates.size() == 0 ? null: Collections.max(dates) ;
    }

    /**
     * Rebuilds a stored moment from its own rows when at least the album's minimum number of its
     * ids still exist, counting photos and videos alike; returns null otherwise.
     */
    TalnorioGroup createNewTalnorioGroupFromDBGroup(Folder albumId, DBMoment dbGroup) {
        TalnorioGroup editedTalnorioGroup = null;
        List<Long> dbGroupItems = dbGroup.getItemsIds();
        int itemsExists = 0;
        for (Long itemId : dbGroupItems) {
            if (assetsMap.get(itemId) != null) {
                itemsExists++;
            }
        }
        if (itemsExists >= getMinPhotosInTalnorio(albumId)) {
            editedTalnorioGroup = mergeTalnorioGroupWithDBGroup(albumId, null, dbGroup, false);
        }
        return editedTalnorioGroup;
    }

    /**
     * Checks whether a moment already rebuilt from DB rows covers every original id of the given
     * group. On the first match it also rewrites that rebuilt moment's originals to the given
     * group's set and recomputes its original date, so the call changes state.
     */
    private boolean isTalnorioAlreadyDrawn(AbstractLocalGroup packagedTalnorioGroup, List<TalnorioGroup> flayvrsWithNewerItemsAdded) {
        for (AbstractLocalGroup group : flayvrsWithNewerItemsAdded) {
            Set<Long> drawnTalnorioIds = group.getOriginalItems();
            Set<Long> packagedTalnorioIds = packagedTalnorioGroup.getOriginalItems();
            if (drawnTalnorioIds.containsAll(packagedTalnorioIds)) {
                group.setOriginalItems(packagedTalnorioGroup.getOriginalItems());
                group.setOrinalDate(getOriginalDate(group));
                return true;
            }
        }
        return false;
    }

    private void addNewTalnorio(TalnorioGroup talnorioGroup, List<TalnorioDBGroup> dbGroups, int dbGroupIndex, List<AbstractLocalGroup> allTalnorioGroups) {
        Set<Long> talnorioItems = talnorioGroup.getOriginalItems();
        for (int index = 0; index < dbGroupIndex; index++) {

            TalnorioDBGroup talnorioDBGroup = dbGroups.get(index);
            if ((talnorioDBGroup != null) && (talnorioDBGroup.getItems() != null)) {
                Set<Long> dbItems = new HashSet<Long>(talnorioDBGroup.getItems());
                if (dbItems.contains(talnorioItems)) {
                    return;
                }
            }
        }
    }

    /**
     * Persists and announces one emitted group. Groups without photos are skipped, and merged
     * groups or a stopped run skip both actions; the group still stays in the packaging output.
     */
    private void newTalnorioGroupDiscovered(TalnorioGroup talnorioGroup) {
        if ((talnorioGroup == null) || (talnorioGroup.getPhotoItems().size() <= 0)) {
            return;
        }
        if (!talnorioGroup.isMerged() && isAlive ) {
            FlayvrsDBManager.getInstance().updateMoment(talnorioGroup);
            listener.mediaGroupReady(talnorioGroup);
        }
    }
    
    /**
     * Only clears the flag: loops notice it at their next check, and run carries on through its
     * remaining steps, still calling mediaGroupingDone.
     */
    public void stop() {
    	this.isAlive = false;
    }

    /**
     * FEW, including any folder without a user type, keeps MIN_ITEMS_IN_TALNORIO, 3.
     */
    private int getMinPhotosInTalnorio(Folder album) {
        int minPhotos = MIN_ITEMS_IN_TALNORIO;
        switch(getUserType(album)) {
            case NORMAL:
                minPhotos = MIN_PHOTOS_IN_TALNORIO_NORMAL;
                break;
            case LOT:
                minPhotos = MIN_PHOTOS_IN_TALNORIO_LOT;
                break;
        }
        return minPhotos;
    }

    /**
     * The initial value is the FEW limit, 4 h.
     */
    private long getMaxTimeBetweenMediaItems(Folder album) {
        long maxTimeBetween = MAX_TIME_BETWEEN_MEDIA_ITEMS_FEW;
        switch (getUserType(album)) {
            case NORMAL:
                maxTimeBetween = MAX_TIME_BETWEEN_MEDIA_ITEMS_NORMAL;
                break;
            case LOT:
                maxTimeBetween = MAX_TIME_BETWEEN_MEDIA_ITEMS_LOT;
                break;
        }
        return maxTimeBetween;
    }

    /**
     * The initial value is the FEW limit, 6 h.
     */
    private long getMaxTimeBetweenMediaItemsInTheSameLocation(Folder album) {
        long maxTimeInSameLocation = MAX_TIME_BETWEEN_MEDIA_ITEMS_IN_THE_SAME_LOCATION_FEW;
        switch(getUserType(album)) {
            case NORMAL:
                maxTimeInSameLocation = MAX_TIME_BETWEEN_MEDIA_ITEMS_IN_THE_SAME_LOCATION_NORMAL;
                break;
            case LOT:
                maxTimeInSameLocation = MAX_TIME_BETWEEN_MEDIA_ITEMS_IN_THE_SAME_LOCATION_LOT;
                break;
        }
        return maxTimeInSameLocation;
    }

    /**
     * Before run this is the empty map from the constructor; afterward it is the map built during
     * merging.
     */
    public ConcurrentHashMap<Folder, List<AbstractMediaItem>> getFoldersAssets() {
        return foldersAssets;
    }

    public String getFolderName(String folderId) {
        return foldersNames.get(folderId);
    }

    public UserType getUserType(String folderId) {
        return getUserType(new Folder(folderId, ""));
    }

    /**
     * Folders without recent items have no entry and default to FEW.
     */
    public UserType getUserType(Folder folder) {
        return !userType.containsKey(folder) ? UserType.FEW : userType.get(folder);
    }

    /**
     * Null when the folder had no located item or was not selected.
     */
    public Location getHomeLocation(String folderId) {
        return home.get(new Folder(folderId, ""));
    }

    /**
     * One step of an album scan: a group or null, the items that did not form a group, and the
     * index where the next scan starts, -1 when the album is exhausted.
     */
    private class GroupingIterationResult {
        public GroupingIterationResult(TalnorioGroup group, UnflayvredGroup unflayvr, int lastItemIndex) {
            this.group = group;
            this.unflayvredGroup = unflayvr;
            this.lastItemIndex = lastItemIndex;
        }

        TalnorioGroup group;
        UnflayvredGroup unflayvredGroup;
        int lastItemIndex;

        public TalnorioGroup getGroup() {
            return group;
        }

        public UnflayvredGroup getUnflayvredGroup() {
            return unflayvredGroup;
        }
    }

    /**
     * curr is the group to emit after trip merging; next is the first following group not merged
     * into it, kept as a lookahead.
     */
    private class GroupingMergingResult {
        GroupingIterationResult curr;
        GroupingIterationResult next;

        public GroupingMergingResult(GroupingIterationResult curr, GroupingIterationResult next) {
            this.curr = curr;
            this.next = next;
        }
    }

    /**
     * Result of one reconciliation call: the group to emit, the computed group to resume from next
     * time, and the index of the next DB moment to compare.
     */
    private class MergingIterationResult {
        GroupingIterationResult groupingResult;
        int lastDbIndex;
        GroupingIterationResult nextGroupingResult;

        public MergingIterationResult(GroupingIterationResult groupingResult, GroupingIterationResult nextGroupingResult, int lastDbIndex) {
            this.groupingResult = groupingResult;
            this.lastDbIndex = lastDbIndex;
            this.nextGroupingResult = nextGroupingResult;
        }
    }
}
