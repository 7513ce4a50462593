/*
 * Scores the photos of grouped media items for blurriness, colourfulness, darkness and face
 * positions with OpenCV, and stores each score on the item and in the database. A static block
 * decides once per class load whether analysis may run at all, using an A/B setting and OpenCV
 * initialisation, and prepares the face cascade. start() walks the groups in order and checks the
 * battery before each one; it ends the run once the battery has dropped by more than an allowance
 * chosen from the starting level. Progress and completion are posted on the default EventBus.
 * stop() clears isAlive, which both processing loops test; checkBatteryStatus and setDiff also
 * call it.
 */
package com.talnorio.processing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.BatteryManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.events.TalnorioChangedEvent;
import com.talnorio.events.ImageProcessingFinishEvent;
import com.talnorio.events.ImageProcessingFinishMomentEvent;
import com.talnorio.events.ImageProcessingStartedEvent;
import com.talnorio.events.ImageProcessingStoppedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.FaceData;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.utilities.ABTestingUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

/**
 * The job of this class is to run on background and process the user's images - detect faces, blur, dark etc..
 */
public class ImageProcessor {

	private final static String TAG = "talnorio_image_processor";
	/**
	 * Holds only the TalnorioGroup entries passed to the constructor; start() reads them by index.
	 */
	private LinkedList<TalnorioGroup> flayvrs = new LinkedList<TalnorioGroup>();

	/**
	 * Guard for both loops in start(); it is set to true when a run begins and cleared by stop().
	 */
	private boolean isAlive;

	/**
	 * Battery fraction (level/scale, 0..1) that drain is measured against; it is reset when
	 * charging stops.
	 */
	private float startBatteryPct;
	private boolean isCharging;
	private static final long ANALYTICS_SENDER_DELAY = 5 * 60 * 1000;

	// when battery goes down with this pct - stop
	private float batteryDiff;
	private int setviceId;

	/**
	 * Set when start() returns, whether it processed groups or bailed out early.
	 */
	private boolean isFinished;

	static {
		// Assigning shouldRun above its declaration is legal in a static block, and the later
		// declaration has no initializer, so these values stand.
		shouldRun = true;
		if (ABTestingUtils.getInstance().getShouldRunCV() == ABTestingUtils.ShouldRunCV.NO_CV) {
			Log.d(TAG, "Don't run open cv for this user (A/B testing)");
			shouldRun = false;
		} else if (!OpenCVLoader.initDebug()) {
			Log.d(TAG, "failed init opencv");
			shouldRun = false;
		} else {
			// If the cascade copy below throws IOException, faceDetector stays null while
			// shouldRun stays true.
			opencvStaticInit();
		}
	}

	private static void opencvStaticInit() {

		try {
            // load cascade file from application resources
            InputStream is = TalnorioApplication.getAppContext().getResources().openRawResource(R.raw.lbpcascade_frontalface);
            // CascadeClassifier is built from a file path, so the raw resource is first copied
            // into an app-private directory.
            File cascadeDir = TalnorioApplication.getAppContext().getDir("cascade", Context.MODE_PRIVATE);
            File cascadeFile = new File(cascadeDir, "haarcascade_frontalface_alt.xml");
            FileOutputStream os = new FileOutputStream(cascadeFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            // read returns -1 at end of stream; only bytesRead bytes are written because the last
            // chunk may be shorter than the buffer.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            faceDetector = new CascadeClassifier(cascadeFile.getAbsolutePath());
        } catch (IOException e) {
			Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
        }

	}

	private static boolean shouldRun;

	/**
	 * Only TalnorioGroup entries are processed; other group types are dropped.
	 */
	public ImageProcessor(List<AbstractLocalGroup> localGroups) {
		for (AbstractLocalGroup localGroup : localGroups) {
			if (localGroup instanceof TalnorioGroup) {
				flayvrs.add((TalnorioGroup) localGroup);
			}
		}
		// service id is random
		setviceId = (int) (Math.random() * 10000);
		isFinished = false;
	}

	/**
	 * Runs the whole analysis on the calling thread and returns only when every group is done or
	 * the run has been stopped.
	 */
	public void start() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the current sticky battery intent without registering
		// anything.
		Intent batteryStatus = TalnorioApplication.getAppContext().registerReceiver(null, ifilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// For example, level 57 of scale 100 gives 0.57; if both extras are missing, -1/-1 gives
		// 1.0, which counts as full.
		startBatteryPct = level / (float) scale;
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;

		// set how much we go down for each battery level
		setDiff();
		Log.d(TAG, "ImageProcessor run() startBatteryPct:" + startBatteryPct + " isCharging:" + isCharging);

		// setDiff runs before this check because it clears shouldRun when the start level is below
		// 0.1. Since shouldRun is static, that also disables every later instance in the process.
		if (!shouldRun) {
			isFinished = true;
			return;
		}

		// Listeners get the group count so they can relate it to the 1-based index in each
		// per-group event.
		EventBus.getDefault().post(new ImageProcessingStartedEvent(flayvrs.size()));

		isAlive = true;

		HashMap<TalnorioGroup, LinkedList<PhotoMediaItem>> photosRemovedCache = new HashMap<TalnorioGroup, LinkedList<PhotoMediaItem>>();
		LinkedList<PhotoMediaItem> photosAnalytics = new LinkedList<PhotoMediaItem>();
		int photosCount = 0;

		float oldPct = startBatteryPct;

		// The loop ends when all groups are done or when isAlive is cleared by stop() or by
		// checkBatteryStatus.
		for (int i = 0; i < flayvrs.size() && isAlive; ++i) {

			// The battery is checked once per group, not per photo. When the check returns true,
			// stop() has already cleared isAlive, so the loop exits on its next test.
			if (checkBatteryStatus(ifilter)) {
				// battery drained too much, processing was stopped
			} else {
				TalnorioGroup talnorio = flayvrs.get(i);
				Log.d(TAG, "process talnorio " + talnorio.getTalnorioId());
				FlayvrsDBManager dbManager = FlayvrsDBManager.getInstance();
				LinkedList<PhotoMediaItem> blurryItems = new LinkedList<PhotoMediaItem>();

				for (int j = 0; j < talnorio.getPhotoItems().size() && isAlive; ++j) {
					// analyze all photos in this media item
					PhotoMediaItem item = talnorio.getPhotoItems().get(j);
					boolean shouldRunHeavyFaceDetection = true; // should be always true
					// The image is decoded lazily and at most once per photo: the first missing
					// metric reads it, and later ones reuse matImage.
					Mat matImage = null;
					try {
						// analyze only if needed            

						boolean didProcessImage = false;

						// A non-null stored score is skipped, so a rerun only fills in missing
						// metrics.
						if (item.getBlurry() == null) {
							didProcessImage = true;
							if (matImage == null) {
								matImage = readImageMatrix(item);
							}
							item.setBlurry(getBlurry(matImage));
							// really bad blurriness, mark it as blurry and remove it later
							if (item.getBlurry() < 0.001) {
								// A score below 0.001 means fewer than 0.001% of gradient pixels
								// passed the threshold, e.g. 8 in 1,000,000 gives 0.0008.
								blurryItems.add(item);
							}
						}

						if (item.getColorful() == null) {
							didProcessImage = true;
							if (matImage == null) {
								matImage = readImageMatrix(item);
							}
							item.setColorful(getColor(matImage));
						}

						if (item.getDark() == null) {
							didProcessImage = true;
							if (matImage == null) {
								matImage = readImageMatrix(item);
							}
							double dark = getDark(matImage);
							item.setDark(dark);
						}

						// detect faces only in images that are not too blurry
						if (item.getFaces() == null && item.getBlurry() > 0.1) {
							// getBlurry is non-null here because it was filled above; faces are
							// searched only when the score exceeds 0.1, i.e. more than 0.1% of
							// pixels.
							didProcessImage = true;
							if (matImage == null) {
								matImage = readImageMatrix(item);
							}
							ArrayList<FaceData> cvfaces = opencvFaceDetection(item, matImage);

							item.setFaces(cvfaces);

							item.setShouldRunHeavyFaceDetection(shouldRunHeavyFaceDetection);
						}

						// Only items that received a new score are written, collected and counted.
						if (didProcessImage) {
							dbManager.updateItem(item);
							photosAnalytics.add(item);
							++photosCount;
						}

						// finished with the image
						if (matImage != null) {
							matImage.release();
						}

					} catch (OutOfMemoryError E) {
						// OutOfMemoryError is caught before Throwable, so it is logged but not
						// sent to Crashlytics. Either way the loop moves on to the next photo.
						Log.e(TAG, "out of memory", E);
					} catch (Throwable e) {
						Log.e(TAG, "error on image proceesing", e);
						Crashlytics.logException(e);
					}

				}

				// Blurry photos are removed only if more than 3 photos remain. For example, 10
				// photos with 6 blurry leaves 4, so they are removed; with 7 blurry, 3 would
				// remain and the group is kept.
				if (blurryItems.size() > 0 && talnorio.getPhotoItems().size() - blurryItems.size() > 3) {
					talnorio.removeAllItems(blurryItems);

					// update UI that this group changed
					EventBus.getDefault().post(new TalnorioChangedEvent(talnorio));
					photosRemovedCache.put(talnorio, blurryItems);
				}

				// finished analizing this talnorio
				EventBus.getDefault().post(new ImageProcessingFinishMomentEvent(i + 1));
			}
		}

		// Posted after the loop, whether it completed or was stopped.
		EventBus.getDefault().post(new ImageProcessingFinishEvent());
		isFinished = true;

	}

	/**
	 * isAlive is cleared at once, but the photo being processed finishes before either loop sees
	 * the flag.
	 */
	public void stop() {
		TalnorioApplication.runAction(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new ImageProcessingStoppedEvent());
			}
		});
		isAlive = false;
	}

	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * when doing a lot of work, follow the battery level, so we won't drain it
	 * 
	 * @return true if we need to stop
	 */
	private boolean checkBatteryStatus(IntentFilter ifilter) {
		// Reads the sticky battery intent again, so each call sees the current level and plug
		// state.
		Intent batteryStatus = TalnorioApplication.getAppContext().registerReceiver(null, ifilter);

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		float pct = level / (float) scale;
		boolean newChargeState = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;

		Log.d(TAG, "ImageProcessor run() batteryPct:" + pct + " startpct:" + startBatteryPct);

		// if we stopped charging...
		if (isCharging && !newChargeState) {
			Log.d(TAG, "ImageProcessor run() user stopped charging");
			// When the device is unplugged, drain is counted from that moment; setDiff may stop
			// the run if the level is now below 0.1.
			startBatteryPct = pct;
			// reevaluate batteryDiff
			setDiff();
			isCharging = newChargeState;
		}

		// stop when not charging and the battery went down too much
		if (!newChargeState && (startBatteryPct - pct > batteryDiff)) {
			// While charging, no stop happens however far the level falls. Example: start 0.8 with
			// an allowance of 0.1, then a level of 0.69 gives a drop of 0.11, so processing stops.
			stop();
			Log.d(TAG, "ImageProcessor run() stop drainig battery after " + batteryDiff
					+ "start = " + startBatteryPct + " end = " + pct);

			return true;
		}

		return false;
	}

	/**
	 * Tiers by start level: at or above 0.7 allows 0.1, 0.4 to 0.7 allows 0.05, and 0.1 to 0.4
	 * allows 0.02. Below 0.1 it disables the run and leaves batteryDiff unchanged. Example:
	 * starting at 0.55, processing stops once the level is more than 0.05 lower.
	 */
	private void setDiff() {
		// The higher the pct, the more battery we allow to be used
		if (startBatteryPct >= 0.7) {
			batteryDiff = 0.1f;
			Log.d(TAG, "ImageProcessor run changing diff:" + batteryDiff);
		} else if (startBatteryPct < 0.7 && startBatteryPct >= 0.4) {
			batteryDiff = 0.05f;
			Log.d(TAG, "ImageProcessor run changing diff:" + batteryDiff);
		} else if (startBatteryPct < 0.4 && startBatteryPct >= 0.1) {
			batteryDiff = 0.02f;
			Log.d(TAG, "ImageProcessor run changing diff:" + batteryDiff);
		} else {
			Log.d(TAG, "ImageProcessor run stopping");
			shouldRun = false;
			stop();
		}

	}

	/**
	 * Schedules ImageProcessingDataSender five minutes ahead, passing both collections as
	 * Serializable extras. RTC_WAKEUP lets the alarm wake the device.
	 */
	@SuppressWarnings("unused")
	private void activateAnalyticsTimer(LinkedList<PhotoMediaItem> photosAnalytics,
			HashMap<TalnorioGroup, LinkedList<PhotoMediaItem>> photosRemovedCache) {

		Context context = TalnorioApplication.getAppContext();

		Intent intent = new Intent(context, ImageProcessingDataSender.class);
		intent.putExtra("photos_analytics", photosAnalytics);
		intent.putExtra("photos_removed", photosRemovedCache);

		// FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent with this request code,
		// so the new extras replace the old ones.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				setviceId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ANALYTICS_SENDER_DELAY,
				pendingIntent);

	}

	private static CascadeClassifier faceDetector;

	/**
	 * Converts to grey when the matrix has three or more channels. Each face becomes a centre and
	 * size normalised to the image, with confidence fixed at 0.
	 */
	private ArrayList<FaceData> opencvFaceDetection(PhotoMediaItem item, Mat origImage) {
		Mat image = new Mat();
		if (origImage.channels() >= 3) {
			Imgproc.cvtColor(origImage, image, Imgproc.COLOR_BGR2GRAY);
		} else {
			image = origImage;
		}

		MatOfRect faceDetections = new MatOfRect();

		// minFaceSize is about 10% of the image
		double minFaceSize = Math.round(image.height() * 0.1);
		// Uses a scale step of 1.2, minNeighbors 2 and flags 2, with a minimum size of 10% of the
		// height; a 960-high image gives 96×96.
		faceDetector.detectMultiScale(image, faceDetections, 1.2, 2, 2, // TODO: objdetect.CV_HAAR_SCALE_IMAGE
				new Size(minFaceSize, minFaceSize), image.size());

		Rect[] faces = faceDetections.toArray();
		ArrayList<FaceData> facesData = new ArrayList<FaceData>(faces.length);

		for (int i = 0; i < faces.length; i++) {
			Rect rect = faces[i];
			PointF point = new PointF();
			// Example: x=100 and width 80 in a 400-wide image give a centre x of (100+40)/400 =
			// 0.35; the size is the longer side divided by the width.
			point.x = (rect.x + rect.width / 2f) / image.width();
			point.y = (rect.y + rect.height / 2f) / image.height();
			FaceData faceData = new FaceData(point, (Math.max(rect.width, rect.height) + 0f)
					/ image.width(), 0);
			facesData.add(faceData);
		}

		image.release();

		return facesData;
	}

	private ArrayList<FaceData> getFaces(PhotoMediaItem item, Bitmap image) {
		// Recycles the bitmap passed in and every intermediate copy, so the caller must not use it
		// afterwards.
		if (image.getWidth() % 2 == 1) {
			// a bug with odd widths
			Matrix matrix = new Matrix();
			// Drops the first column, e.g. a width of 1001 becomes 1000.
			Bitmap resizedBitmap = Bitmap.createBitmap(image, 1, 0, image.getWidth() - 1, image.getHeight(), matrix, true);
			image.recycle();
			image = resizedBitmap;
		}

		if (item.getOrientation() > 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(item.getOrientation());
			Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix,
					true);
			image.recycle();
			image = resizedBitmap;
		}

		int maxFaces = 5;
		FaceDetector fd = new FaceDetector(image.getWidth(), image.getHeight(), maxFaces);
		FaceDetector.Face[] fces = new FaceDetector.Face[maxFaces];
		// findFaces fills at most maxFaces slots and returns the count, so only the first
		// numOfFaces entries are read.
		int numOfFaces = fd.findFaces(image, fces);
		ArrayList<FaceData> facesData = new ArrayList<FaceData>(numOfFaces);
		for (int i = 0; i < numOfFaces; i++) {
			PointF point = new PointF();
			fces[i].getMidPoint(point);
			point.x = point.x / image.getWidth();
			point.y = point.y / image.getHeight();

			FaceData face = new FaceData(point, fces[i].eyesDistance() / image.getWidth(),
					fces[i].confidence());

			facesData.add(face);
		}

		image.recycle();
		return facesData;
	}

	/**
	 * OpenCV's bitmapToMat yields a 4-channel RGBA matrix, and imread yields BGR; both pass the
	 * channel checks for grey conversion. An OutOfMemoryError is not an Exception, so it
	 * propagates to start().
	 */
	private Mat readImageMatrix(PhotoMediaItem item) {
		Mat matImage;

		try {
			Bitmap image = getImageBitmap(item);
			matImage = new Mat();
			Utils.bitmapToMat(image, matImage);
			image.recycle();
		} catch (Exception e) {
			Log.w(TAG, "error while reading image matrix", e);
			Crashlytics.logException(e);
			matImage = Highgui.imread(item.getImagePath());
		}

		return matImage;
	}

	private Bitmap getImageBitmap(PhotoMediaItem item) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap image;
		try {
			// A sample size of 2 halves each side, e.g. 4000×3000 becomes 2000×1500, about 6 MB at
			// RGB_565's 2 bytes per pixel. A second OutOfMemoryError propagates to the caller.
			options.inSampleSize = 2;
			image = BitmapFactory.decodeFile(item.getImagePath(), options);
		} catch (OutOfMemoryError e0) {
			Log.d(TAG, "using lower size image");
			// try with bigger sample size
			options.inSampleSize = 4;
			image = BitmapFactory.decodeFile(item.getImagePath(), options);
		}
		return image;
	}

	/**
	 * Returns 1 minus the fraction of grey pixels below 30. For example, 250,000 dark pixels out
	 * of 1,000,000 gives 0.75, so a higher value means brighter.
	 */
	private double getDark(Mat matImage) {
		int darkThreshold = 30;
		Mat matImageGrey = new Mat();

		Imgproc.cvtColor(matImage, matImageGrey, Imgproc.COLOR_BGR2GRAY);

		int totalPixes = matImage.rows() * matImage.cols();

		MatOfInt channels = new MatOfInt(0);
		MatOfInt histSize = new MatOfInt(256);
		MatOfFloat ranges = new MatOfFloat(0f, 256f);
		Mat hist = new Mat();

		// 256 bins over [0,256) gives one bin per grey level, so bins 0 to 29 count the dark
		// pixels.
		Imgproc.calcHist(Arrays.asList(matImageGrey), channels, new Mat(), hist, histSize, ranges);

		int totalDarkPixels = 0;
		for (int j = 0; j < darkThreshold; j++) {
			totalDarkPixels += hist.get(j, 0)[0];
		}
		double darkRatio = totalDarkPixels / (totalPixes * 1.0);

		matImageGrey.release();
		return -1.0 * (darkRatio - 1.0);
	}

	/**
	 * A colorful image should occupy large scope of colors, therefor we want it's histogram to look
	 * even
	 */
	private double getColor(Mat matImage) {
		// Scores only channel 0. It takes the RMS deviation of 16 histogram bins from an even
		// count of total/16 and maps it to 1 - (rms - 100000)/1000000, clamped. An rms of 600,000
		// gives 0.5, and 1,100,000 or more gives 0.
		int totalPixes = matImage.rows() * matImage.cols();
		MatOfInt channels = new MatOfInt(0);
		MatOfInt histSize = new MatOfInt(256 / 16);
		MatOfFloat ranges = new MatOfFloat(0f, 256f);
		Mat hist = new Mat();

		Imgproc.calcHist(Arrays.asList(matImage), channels, new Mat(), hist, histSize, ranges);
		double score = 0;

		for (int i = 0; i < hist.rows(); i++) {
			score += Math.pow((hist.get(i, 0)[0] - totalPixes / 16), 2);
		}

		// Normalize to [0-1] range
		return Math.min(
				Math.max(
						-1
								* (((Math.sqrt(score / 16.0) - 100000.0) / 1000000.0) - 1.0),
				0.0),
				1.0);
	}

	/**
	 * Takes the horizontal Sobel derivative at 8-bit depth. Java bytes are signed, so the test
	 * below -78 counts unsigned values 128 to 177. The result, 100 × count/total clamped to [0,1],
	 * means any share of 1% or more scores 1.0; 5,000 out of 1,000,000 scores 0.5.
	 */
	private double getBlurry(Mat matImage) {
		Mat matImageGrey = new Mat();
		if (matImage.channels() >= 3) {
			Imgproc.cvtColor(matImage, matImageGrey, Imgproc.COLOR_BGR2GRAY);
		} else {
			matImageGrey = matImage;
		}

		Mat sobel = new Mat();

		// single channel image
		Imgproc.Sobel(matImageGrey, sobel, -1, 1, 0);

		byte pixels[];
		// The buffer is sized to hold every element of sobel across all its channels.
		pixels = new byte[safeLongToInt(sobel.total()) * sobel.channels()];
		sobel.get(0, 0, pixels);

		// Threshold the image (threshold values taken empirically ...) 128 is "black", and 0 will be
		// "white" (with grey in between)
		int maxGreyValue = -78;
		int whitePixels = 0;
		int totalPixels = pixels.length;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] < maxGreyValue) {
				whitePixels++;
			}
		}

		// Returns the "number" of white pixels in the image
		matImageGrey.release();
		return Math.min(Math.max(100.0 * whitePixels / totalPixels, 0.0), 1.0);
	}

	/**
	 * Throws rather than truncate, e.g. 3,000,000,000 raises IllegalArgumentException.
	 */
	private int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException
					(l + " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}
}
