/*
 * Downloads a remote group's photos and its video thumbnail into a folder named by the group token
 * under the app's external storage folder, and records the local paths on the items. startCaching
 * queues one download per photo on a four-thread pool and reports each finished photo to a
 * listener. clearCurrentGroup stops that pool and replaces it, so a new group starts with an empty
 * queue. The cacheFor methods fetch one file on the calling thread, and clearOldCacheFiles prunes
 * week-old full-size files.
 */
package com.talnorio.util;

import android.util.Log;

import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.groupingdata.RemotePhotoMediaItem;
import com.talnorio.groupingdata.RemoteVideoMediaItem;
import com.talnorio.utilities.AndroidImagesUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteTalnorioDownloader {

    private static RemoteTalnorioDownloader instance;

    /**
     * Replaced rather than reused by clearCurrentGroup, because a shut-down executor accepts no
     * further tasks.
     */
    private ThreadPoolExecutor imagesDownloader;
    /**
     * Download tasks compare this by reference to decide whether to report to the listener.
     */
    private RemoteTalnorioGroup currentGroup;

    public RemoteTalnorioDownloader() {
        imagesDownloader = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
    }

    public static RemoteTalnorioDownloader getInstance() {
        if (instance == null) {
            instance = new RemoteTalnorioDownloader();
        }

        return instance;
    }
    
    public void clearOldCacheFiles() {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date(System.currentTimeMillis()));
    	// A file modified eight days ago is pruned, and so is one modified exactly at the
    	// threshold, since only dates after it are kept.
    	calendar.add(Calendar.DATE, -7);
    	final Date dateThreshold = calendar.getTime();
    	
	    File mainFolder = AndroidImagesUtils.getExternalStorageAppFolder();
	    // listFiles returns null when the folder is missing or unreadable, hence the check.
	    File[] talnorioDirs = mainFolder.listFiles();
	    if (talnorioDirs != null) {
		    for (File talnorioDir : talnorioDirs) {
		    	
		    	if (talnorioDir.exists()) {
		    		File[] files = talnorioDir.listFiles(new FileFilter() {
						
						@Override
						public boolean accept(File pathname) {
							Date fileDate = new Date(pathname.lastModified());
							// Names containing _thumb are kept at any age, so only itemId.jpg
							// files, photos and video thumbnails alike, are pruned.
							return !pathname.getName().contains("_thumb") && !fileDate.after(dateThreshold);
						}
					});
		    		if (files != null) {
		    			for (File file : files) {
		    				file.delete();
		    			}
		    		}
		    	}
		    }
	    }
    }
    
    public void startCaching(final RemoteTalnorioGroup group, final DownloadImageDoneListener listener) {
        clearCurrentGroup();
        currentGroup = group;
        File folder = AndroidImagesUtils.getExternalStorageAppFolder();
        final File talnorioCacheDir = new File(folder, group.getToken());
        if (!talnorioCacheDir.exists()) {
            talnorioCacheDir.mkdir();
        }
        
        final List<PhotoMediaItem> photoItems = group.getPhotoItems();
        // Shared by every photo task of this call, it counts completions across the pool, so the
        // listener gets 1, 2, 3 in finishing order, not list position.
        final AtomicInteger index = new AtomicInteger(0);
        // Photos are queued from the last list entry back to the first.
        for (int i = photoItems.size() - 1; i >= 0; i--) {
        	
        	final RemotePhotoMediaItem remoteItem = (RemotePhotoMediaItem) photoItems.get(i);
        	
        	imagesDownloader.submit(new Runnable() {
                @Override
                public void run() {
                    File path = new File(talnorioCacheDir, remoteItem.getItemId() + ".jpg");
                    
                    if (!path.exists()) { //if file already exists, not downloading again
                        AndroidImagesUtils.saveRemoteImageToFile(remoteItem.getUrl(), path);
                        if (path.getAbsolutePath() == null)
                        	Log.d("talnorio", "null path");
                    }
                    
                    // The path is recorded whether or not saveRemoteImageToFile succeeded.
                    remoteItem.setImagePath(path.getAbsolutePath());
                    int loaded = index.incrementAndGet();
                    Log.d("talnorio", "finish img #" + loaded);
                    // Only the group still being cached is reported; downloads that finish after
                    // a switch or a clear are not.
                    if (group == currentGroup) {
                        listener.finishLoading(group, remoteItem, loaded);
                    }
                }
            });
        }
        
        if (group.hasVideo()) {
        	// Only the first video item is handled; its thumbnail is stored as itemId.jpg in the
        	// same folder and no listener call is made for it.
        	final RemoteVideoMediaItem videoMediaItem = (RemoteVideoMediaItem) group.getVideoItems().get(0);
        	
	        imagesDownloader.submit(new Runnable() {
	            @Override
	            public void run() {
	                File path = new File(talnorioCacheDir, videoMediaItem.getItemId() + ".jpg");
	                
	                if (!path.exists()) { //if file already exists, not downloading again
	                    AndroidImagesUtils.saveRemoteImageToFile(videoMediaItem.getThumbnailUrl(), path);
	                    if (path.getAbsolutePath() == null) 
	                        Log.d("talnorio", "null path");
	                }
	                videoMediaItem.setThumbnailPath(path.getAbsolutePath());
	                Log.d("talnorio", "finish video thumbnail");
	            }
	        });
        }
    }
    
    /**
     * Runs on the calling thread. Returns true when the thumbnail is already on disk or the save
     * reports success, and false when there is no thumbnail URL or the save fails. The thumb path
     * is set before downloading, so it is also set on a failed save.
     */
    public boolean cacheThumbnailForGroup(RemoteTalnorioGroup group, RemotePhotoMediaItem remoteItem) {
    	if (remoteItem.getThumbUrl() != null) {
	        File folder = AndroidImagesUtils.getExternalStorageAppFolder();
	        File talnorioCacheDir = new File(folder, group.getToken());
	        if (!talnorioCacheDir.exists()) {
	            talnorioCacheDir.mkdir();
	        }
	        
	        File path = new File(talnorioCacheDir, remoteItem.getItemId() + "_thumb.jpg");
	        
	        remoteItem.setThumbPath(path.getAbsolutePath());
	        if (path.exists()) {
	        	return true;
	        }
	        
	        boolean success = AndroidImagesUtils.saveRemoteImageToFile(remoteItem.getThumbUrl(), path);
	        if (success) {
	        	if (path.getAbsolutePath() == null)
	            	Log.d("talnorio", "null path");
	        	
	        	return true;
	        }
    	}

    	return false;    	
    }
    
    /**
     * Uses the same itemId.jpg naming as startCaching, so a file fetched here is not fetched again
     * there; runs on the calling thread with no listener call.
     */
    public void cacheImageForGroup(RemoteTalnorioGroup group, RemotePhotoMediaItem remoteItem) {
    	File folder = AndroidImagesUtils.getExternalStorageAppFolder();
        File talnorioCacheDir = new File(folder, group.getToken());
        if (!talnorioCacheDir.exists()) {
            talnorioCacheDir.mkdir();
        }
        
        File path = new File(talnorioCacheDir, remoteItem.getItemId() + ".jpg");
        
        remoteItem.setImagePath(path.getAbsolutePath());
        if (!path.exists()) {
            AndroidImagesUtils.saveRemoteImageToFile(remoteItem.getUrl(), path);
            if (path.getAbsolutePath() == null)
            	Log.d("talnorio", "null path");
        }
    }

    public void clearCurrentGroup() {
        if (currentGroup != null) {
            // shutdownNow drops queued downloads and interrupts running ones; nothing happens when
            // no group is current.
            imagesDownloader.shutdownNow();
            imagesDownloader = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
            currentGroup = null;
        }
    }

    /**
     * Called on pool threads with the group, the photo just stored and how many of the group's
     * photos have finished so far.
     */
    public static interface DownloadImageDoneListener {

        void finishLoading(RemoteTalnorioGroup talnorio, PhotoMediaItem mediaItem, int i);

    }

    public TalnorioGroup getCurrentGroup() {
        return currentGroup;
    }

}
