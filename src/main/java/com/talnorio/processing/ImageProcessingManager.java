/*
 * Runs image processing over all current groups or one edited group, and lets clients in the same
 * process bind to query progress. A stop intent is handled twice. onStartCommand runs first, on
 * the main thread before queueing: it clears shouldRun and stops any running processor, so
 * grouping or editing intents already queued are skipped. When the worker later dequeues the stop
 * intent, it sets shouldRun back to true, so intents sent afterwards run normally.
 */
package com.talnorio.processing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.talnorio.grouping.MediaGrouperManager;
import com.talnorio.groupingdata.AbstractLocalGroup;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageProcessingManager extends IntentService {

    public static final String GROUPING_ACTION = "grouping";
    public static final String EDITING_ACTION = "editing";
    public static final String STOP_GROUPING_ACTION = "stop";
    public static final String GROUPS_KEY = "groups";

    private static final String TAG = "talnorio_image_processing_service";

    private List<AbstractLocalGroup> groups;
    private ImageProcessor processor;
    private final IBinder mBinder = new LocalBinder();
    /**
     * False only between a stop arriving in onStartCommand and the worker dequeuing that same stop
     * intent.
     */
    private boolean shouldRun = true;

    public ImageProcessingManager() {
        super("Image processor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        String action = intent.getAction();
        if (STOP_GROUPING_ACTION.equals(action)) {
            shouldRun = true;
            return;
        } else if (GROUPING_ACTION.equals(action)) {
            if (!shouldRun) {
                return;
            }
            // Copies the grouper's current groups into a new list, so later changes to that source
            // collection don't alter the list handed to the processor.
            groups = new LinkedList<AbstractLocalGroup>(MediaGrouperManager.getInstance().getFlayvrs());
            Log.d(TAG, "start processing " + groups.size() + " groups");
        } else if (EDITING_ACTION.equals(action)) {
            if (!shouldRun) {
                return;
            }
            AbstractLocalGroup group = (AbstractLocalGroup) intent.getSerializableExtra(GROUPS_KEY);
            // An edited group runs alone in an immutable one-element list, so getSize reports 1.
            groups = Collections.<AbstractLocalGroup> singletonList(group);
            Log.d(TAG, "start processing edited group");
        } else {
            Log.w(TAG, "unkowm action: " + action + " (ignoring)");
            return;
        }
        // Each accepted intent replaces both processor and groups, so isProcessing and getSize
        // describe only the latest run.
        processor = new ImageProcessor(groups);
        processor.start();
    }

    public boolean isProcessing() {
        // False before any run has started, and once the latest processor reports finished.
        return processor != null && !processor.isFinished();
    }

    public int getSize() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Class used for the client Binder. Because we know this service always runs in the same process as its clients,
     * we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public ImageProcessingManager getService() {
            // Return this instance of ImageProcessingManager so clients can call public methods.
            return ImageProcessingManager.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (STOP_GROUPING_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "stopping procssing");
            shouldRun = false;
            if (isProcessing()) {
                processor.stop();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
