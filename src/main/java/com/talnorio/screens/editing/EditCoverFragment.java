/*
 * Shows media items as a list of fixed-height cover rows that repeats end to end, and snaps it so
 * one whole row becomes the selected cover. The adapter reports an almost unbounded count and maps
 * each position back onto the items by remainder, and starts its selection near the middle so the
 * user can scroll either way. A gesture detector flags drags and flings; a drag snaps when the
 * finger lifts, a fling when the list goes idle, and fixScrolling picks the row to keep and
 * records it as selected. setItems must run before setCoverItem, getSelected or
 * notifyDataSetChanged, since they all use the adapter it creates.
 */
package com.talnorio.screens.editing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageLoaderAsyncTask;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.util.List;

public class EditCoverFragment extends ListFragment {

	private CoverListAdapter adapter;
	/**
	 * Declares no methods; onAttach only checks that the host activity implements it.
	 */
	public interface EditCoverFragmentListener {
	}
	protected EditCoverFragmentListener listener;
	/**
	 * Row height in pixels, read in onCreateView; fixScrolling snaps at half of it.
	 */
	private int coverHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view is discarded; this fragment's own layout is returned.
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.edit_cover_list_fragment, container, false);

		coverHeight = getResources().getDimensionPixelOffset(R.dimen.player_cover_height);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view instanceof LinearLayout) {
					LinearLayout layout = (LinearLayout) view;
					for (int i = 0; i < layout.getChildCount(); i++) {
						if (layout.getChildAt(i) instanceof MediaItemView) {
							MediaItemView frameView = (MediaItemView) layout.getChildAt(i);
							// The row's tag is read as its pending image load; cancel(false) does
							// not interrupt a load already running, and tag and image are cleared
							// so the recycled row starts empty.
							ImageLoaderAsyncTask loaderAsyncTask = (ImageLoaderAsyncTask) frameView.getTag();
							if (loaderAsyncTask != null) {
								loaderAsyncTask.cancel(false);
								frameView.setTag(null);
							}
							frameView.setImage(null);
						}
					}
				}
			}
		});

		// Tracks scrolls and flings so the list can snap to a whole cover afterwards
		final ScrollListener scrollListener = new ScrollListener();
		final GestureDetector mGestureDetector = new GestureDetector(getActivity(), scrollListener);

		getListView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mGestureDetector.onTouchEvent(event)) {
					return true;
				}

				// After a drag without a fling, snap right away; a fling snaps later, from the
				// idle scroll state.
				if (event.getAction() == MotionEvent.ACTION_UP && scrollListener.isScrolling) {
					if (!scrollListener.isFling) {
						fixScrolling();
					}
					scrollListener.isScrolling = false;
				}
				return false;
			}

		});

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The snap is posted so it runs after this scroll-state callback returns.
				if (scrollState == SCROLL_STATE_IDLE && scrollListener.isFling) {
					getListView().post(new Runnable() {

						@Override
						public void run() {
							fixScrolling();
						}
					});
					scrollListener.isFling = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@SuppressLint("NewApi")
	private void fixScrolling() {
		View firstView = getListView().getChildAt(0);
		// With a 300 px row the threshold is -150: a top of -160 selects the next row, a top of
		// -100 keeps the first visible one.
		if (firstView.getTop() < -1d * coverHeight / 2d) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Smooth scrolling is used from API 11; older versions jump straight to the row.
				getListView().smoothScrollToPositionFromTop(getListView().getFirstVisiblePosition() + 1, 0);
			} else {
				getListView().setSelection(getListView().getFirstVisiblePosition() + 1);
			}
			// The selection is recorded at once, from the position at call time, before any smooth
			// scroll ends.
			adapter.setSelected(getListView().getFirstVisiblePosition() + 1);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getListView().smoothScrollToPositionFromTop(getListView().getFirstVisiblePosition(), 0);
			} else {
				getListView().setSelection(getListView().getFirstVisiblePosition());
			}
			adapter.setSelected(getListView().getFirstVisiblePosition());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getListView().smoothScrollToPositionFromTop(position, 0);
		} else {
			getListView().setSelection(position);
		}
		adapter.setSelected(position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrown with a message naming the activity that lacks the interface.
			listener = (EditCoverFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement EditCoverFragmentListener");
		}
	}

	public void setItems(List<MediaItem> items) {
		adapter = new CoverListAdapter(TalnorioApplication.getAppContext(), items);
		setListAdapter(adapter);
	}

	/**
	 * ListView adapter
	 */
	private class CoverListAdapter extends ArrayAdapter<MediaItem> {

		private List<MediaItem> items;
		private LayoutInflater inflater;

		private int selected;

		public CoverListAdapter(Context context, List<MediaItem> items) {
			super(context, 0, items);
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Uses the overridden count, so the start is (Integer.MAX_VALUE - 2) / 2 = 1073741822,
			// well away from both ends.
			selected = getCount() / 2;
			// Posted because the list has not yet laid out with this adapter.
			getListView().post(new Runnable() {

				@Override
				public void run() {
					getListView().setSelection(selected);
				}
			});
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MediaItemView v;
			if (convertView == null) {
				v = new MediaItemView(getContext());
				v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
						R.dimen.player_cover_height)));
			} else {
				v = (MediaItemView) convertView;
			}
			AndroidImagesUtils.getBitmapForItem(v, getItem(position));
			return v;
		}
		
		@Override
		public MediaItem getItem(int position) {
			// Wraps positions onto the items, e.g. with 5 items position 1073741822 maps to index
			// 2; an empty list makes the remainder throw ArithmeticException.
			return items.get(position % items.size());
		}

		public List<MediaItem> getItems() {
			return items;
		}

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		// Very large count so the items repeat and the list appears endless
		@Override
		public int getCount() {
			return Integer.MAX_VALUE - 2;
		}

	}

	/**
	 * Searches forward from the current selection across one full cycle and selects the first row
	 * equal to the cover. Its post runs after the constructor's posted setSelection, so it wins.
	 * If no row matches, the middle selection stays; a null item throws on equals.
	 */
	protected void setCoverItem(final MediaItem item) {
		for (int i = 0; i < adapter.getItems().size(); i++) {
			if (item.equals(adapter.getItem(adapter.getSelected() + i))) {
				final int index = adapter.getSelected() + i;
				getListView().post(new Runnable() {

					@Override
					public void run() {
						getListView().setSelection(index);
						adapter.setSelected(index);
					}
				});
				break;
			}
		}
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public MediaItem getSelected() {
		// Returns the item under the recorded selection, wrapped the same way as the rows.
		return adapter.getItem(adapter.getSelected());
	}

	private final class ScrollListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Set by the gesture detector and cleared by the touch and scroll listeners once the snap
		 * is handled.
		 */
		boolean isScrolling = false;
		boolean isFling = false;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			isScrolling = true;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			isFling = true;
			return false;
		}
	}

}
