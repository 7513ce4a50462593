/*
 * Supplies the pages of a full-screen ViewPager, one per media item. Photos become zoomable views
 * whose taps toggle the activity's metadata overlay, and videos show a still frame that opens
 * VideoActivity when clicked. Live pages are tracked by position in a map that instantiateItem
 * fills and destroyItem empties, and getItemPosition consults it when the pager asks whether a
 * page is still valid.
 */
package com.talnorio.screens.player;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.utilities.AndroidImagesUtils;
import com.talnorio.views.fullscreen.FullscreenImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Pages currently attached to the pager, keyed by adapter position.
	 */
	private Map<Integer, View> views = new HashMap<Integer, View>();
	private List<AbstractMediaItem> items;
	PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener() {
		
		@Override
		public void onViewTap(View view, float x, float y) {
			// A tap hides the overlay if it is shown; otherwise it shows the overlay and schedules
			// it to hide again.
			if (fullScreenActivity.isMetaDataShown) {
				fullScreenActivity.hideMetadataView();
			} else {
				fullScreenActivity.showMetadataView();
				fullScreenActivity.delayedHide();
			}
		}
	};
	private TalnorioGroup talnorio;
	private final FullScreenActivity fullScreenActivity;

	ImagePagerAdapter(FullScreenActivity fullScreenActivity,
			List<AbstractMediaItem> items, TalnorioGroup talnorio) {
		this.fullScreenActivity = fullScreenActivity;
		this.items = items;
		this.talnorio = talnorio;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
		views.remove(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		AbstractMediaItem item = items.get(position);
		View ret = null;
		// Items that are neither photos nor videos get no view, and null is stored and returned
		// for them.
		if (item instanceof PhotoMediaItem) {
			ret = getImageView(view, (PhotoMediaItem) item);
		} else if (item instanceof VideoMediaItem) {
			ret = getVideoView(view, (VideoMediaItem) item);
		}
		views.put(position, ret);
		return ret;
	}

	private View getImageView(ViewGroup view, PhotoMediaItem item) {
		FullscreenImageView imageLayout = new FullscreenImageView(
				TalnorioApplication.getAppContext());
		PhotoView imageView = imageLayout.getImageView();
		imageView.setOnViewTapListener(tapListener);
		AndroidImagesUtils.getBitmapForItem(imageLayout, item);
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	private View getVideoView(ViewGroup view, final VideoMediaItem item) {
		final FullscreenImageView imageLayout = new FullscreenImageView(
				TalnorioApplication.getAppContext());
		AndroidImagesUtils.getBitmapForItem(imageLayout, item);
		imageLayout.getImageView().setEnabled(false);
		// Clicking the page hands the item to VideoActivity under the ITEM_SELECTED extra.
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent videoIntent = new Intent(fullScreenActivity.getBaseContext(), VideoActivity.class);
				videoIntent.putExtra("ITEM_SELECTED", item);
				fullScreenActivity.startActivity(videoIntent);
			}
		});
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public int getItemPosition(Object object) {
		// A view still in the map keeps its stored position; any other, e.g. one dropped by
		// removeView, gets POSITION_NONE, so the pager discards and rebuilds it.
		for (Map.Entry<Integer, View> entry : views.entrySet()) {
			if (object.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough to match
		// them.
		return view == object;
	}

	public int removeView(ViewPager pager, final int position) {
		// Detaching and reattaching the adapter makes the pager rebuild its pages; the item list
		// itself is not changed here, and the given position is returned as is.
		pager.setAdapter(null);
		views.remove(position);
		this.notifyDataSetChanged();
		pager.setAdapter(this);
		return position;
	}
}
