/*
 * A video item that adds a duration in milliseconds, a width-to-height ratio read from the
 * thumbnail file, and pixel dimensions read from the video itself. The ratio is computed on the
 * first getProp call and then written back through the database manager singleton.
 */
package com.talnorio.groupingdata;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Pair;

import com.talnorio.groupingdb.FlayvrsDBManager;

public class VideoMediaItem extends AbstractMediaItem {

	private static final long serialVersionUID = -4455184720653832608L;
	protected double duration;

	public double getDuration() {
		return duration;
	}

	public String getFormatedDuration() {
		// Truncates to whole seconds. For example, 125600 ms becomes 125 s and is shown as 2:05.
		int secondsDuration = (int) (duration / 1000);
		return String.format("%d:%02d", secondsDuration / 60, secondsDuration % 60);
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	private void calcImageProp() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no bitmap is built. A missing or undecodable file leaves
		// the sizes at 0, and the ratio falls back to 1.0.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getThumbnailPath(), options);
		if (options.outWidth != 0 && options.outHeight != 0)
			prop = options.outWidth * 1.0f / options.outHeight;
		else
			prop = 1.0f;
	}

	@Override
	public Float getProp() {
		// Cached after the first call, so the database update runs only while the ratio is still
		// unset.
		if (prop == null) {
			calcImageProp();
			FlayvrsDBManager dbManager = FlayvrsDBManager.getInstance();
			dbManager.updateItem(this);
		}
		return prop;
	}

	@Override
	@SuppressLint("NewApi")
	public Pair<Integer, Integer> getSize() {
		Pair<Integer, Integer> size = null;
		
		// Video dimensions are read through MediaMetadataRetriever, only used from API 14 on.
		if (Build.VERSION.SDK_INT >= 14) {
			MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
			try {
			metaRetriver.setDataSource(this.getImagePath());

			String heightStr = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// A missing height or width key leaves that side at 0. Below API 14 the method returns
			// null.
			Integer height = 0;
			if (heightStr != null) {
				height = Integer.valueOf(heightStr);
			}

			String widthStr = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			Integer width = 0;
			if (widthStr != null) {
				width = Integer.valueOf(widthStr);
			}

			size = new Pair<Integer, Integer>(width, height);
			} finally {
				try {
					metaRetriver.release();
				} catch (Exception e) {
				}
			}
		}

		return size;
	}

}
