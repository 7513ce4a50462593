/*
 * Sets up process-wide state when the app starts: crash reporting, a static application context,
 * an image cache and a crash handler. The handler sends each uncaught exception to ErrorService
 * and then passes it to the handler that was installed before, so the default crash behaviour
 * still follows. A background task then connects, loads any folder and item data items already
 * stored into the folder store, and sends an "opened app" analytics message.
 */
package com.talnorio.talnorio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.talnorio.cache.ImageCache;
import com.talnorio.talnorio.dao.memory.FoldersMemoryDao;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.Wearable;

import io.fabric.sdk.android.Fabric;

public class MyrollWearApplication extends Application {
	private static Context context;
	private static ImageCache imagesCache;

	private static final String TAG = MyrollWearApplication.class.getSimpleName();

	public static Context getAppContext() {
		return context;
	}

	public static ImageCache getImagesCache() {
		return imagesCache;
	}

	Thread.UncaughtExceptionHandler mDefaultUEH;
	private Thread.UncaughtExceptionHandler mWearUEH = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Intent intent = new Intent(MyrollWearApplication.this, ErrorService.class);
			intent.putExtra("exception", ex);

			// And start the service to process the error
			startService(intent);

			// Forward the exception along to the system's default handler
			mDefaultUEH.uncaughtException(thread, ex);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		// Set before the background task below starts, because ConnectionManager builds its client
		// from this context.
		context = getApplicationContext();
		// The earlier handler is saved before it is replaced, so mWearUEH can pass each exception
		// on to it.
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(mWearUEH);

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		Log.v("talnorio", "memory size: "+am.getMemoryClass()+" MB");
		// With a 32 MB memory class this is 33554432, halved to 16777216, and a third of that,
		// 5592405, is passed to ImageCache.
		int memClass = am.getMemoryClass() * 1024 * 1024;
		memClass = memClass / 2;
		imagesCache = new ImageCache(memClass / 3);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
				ConnectionManager connection = ConnectionManager.getInstance();
				connection.blockingConnect();
				DataItemBuffer result = Wearable.DataApi.getDataItems(connection.getClient()).await();
				// Only the exact path "/folders" and paths starting with "/items" are loaded; any
				// other data item is skipped.
				for (int i = 0; i < result.getCount(); i++) {
					DataItem item = (DataItem) result.get(i);
					String path = item.getUri().getPath();
					if (path.equals("/folders")) {
						FoldersMemoryDao.getInstance().loadFolders(item);
					}
					else if (path.startsWith("/items")) {
						FoldersMemoryDao.getInstance().loadFolderItems(item);
					}
				}

                byte[] data = "opened app".getBytes();
                Wearable.MessageApi.sendMessage(connection.getClient(), connection.getNodeId(), "/analytics", data);
                connection.disconnect();

                return null;
            }
        }.execute();
    }
}
