/*
 * Shows the user's moment groups in a list and turns gestures on its rows into edits. A tap opens
 * a moment, a side drawer offers edit, share, favorite and hide, and a vertical pinch across two
 * adjacent rows merges them after a title dialog. The hosting activity must implement the nested
 * listener interface; onAttach captures it, and it is told about selection, sharing, album
 * choosing and list switches. Changes go through the MomentsListAdapter and FlayvrsDBManager, and
 * notifyDataSetChanged then refreshes the rows and the "no moments" prompt on the main thread. Row
 * removals and hint dismissals are animated: each row's top is recorded before the change, and
 * after the next layout each row slides from its old place.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.exceptions.MergingDifferentAlbumFlayvrsException;
import com.talnorio.talnorio.R;
import com.talnorio.fragments.MessageDialog;
import com.talnorio.grouping.MediaGrouperManager;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.MediaGroupRangeDate;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.hints.HintsListener;
import com.talnorio.hints.HintsManager;
import com.talnorio.screens.register.RegisterActivity;
import com.talnorio.util.DefaultAnimatorListener;
import com.talnorio.util.ImageLoaderAsyncTask;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.views.ThumbnailItemView;
import com.talnorio.views.moments.MomentsListWidget;
import com.talnorio.views.moments.MomentsWidget;
import com.talnorio.views.moments.MomentsWidgetListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the row widget callbacks and the hint callbacks, so moment rows and hint rows
 * both report back here.
 */
public class MomnetsListFragment extends ListFragment implements MomentsWidgetListener, HintsListener {
	/**
	 * Tracks a two-finger vertical pinch. The upper finger must start on one row and the lower
	 * finger on the row directly below it. While the fingers move, both rows follow them, and on
	 * release the pair is either merged or snapped back.
	 */
	private final class MergeGesture implements ScaleGestureDetector.OnScaleGestureListener {
		/**
		 * widget1 is the row under the top edge of the pinch span and widget2 the row right below
		 * it; both are cleared after every gesture outcome.
		 */
		private MomentsListWidget	widget1;
		private MomentsListWidget	widget2;
		/**
		 * Y of the top and bottom pinch edges when the gesture began, used to turn later edge
		 * positions into translations.
		 */
		private float				origin1;
		private float				origin2;

		/**
		 * Uses the same overlap test as onScale to choose between merging and snapping back.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			// Blocks scrolling and taps while the outcome plays out; the end of dismissMerge's
			// animation or of the removal animation started by mergeGroups turns the list back on.
			getListView().setEnabled(false);

			float curr1 = detector.getFocusY() - detector.getCurrentSpan() / 2;
			float curr2 = detector.getFocusY() + detector.getCurrentSpan() / 2;

			// Merge test, with an integer three quarters of widget1's height as slack. Example:
			// origin1 100, origin2 300, height 200. Fingers at 150 and 250 give 150+50+150 = 350
			// against 250-50 = 200, so the rows merge. Fingers left at 100 and 300 give 100+0+150
			// = 250 against 300, so they do not.
			if ((curr1 + curr1 - origin1) + (widget1.getHeight() * 3 / 4) > (curr2 + curr2 - origin2)) {
				TalnorioGroup talnorio1 = widget1.getTalnorio();
				TalnorioGroup talnorio2 = widget2.getTalnorio();
				// Groups from different albums are not merged; the error dialog is not cancelable,
				// so its button is the only way to snap the rows back.
				if (talnorio1.getAlbumId() != talnorio2.getAlbumId()) {
					MessageDialog dialog = new MessageDialog();
					dialog.setMsg(getResources().getString(R.string.merge_error_message));
					dialog.setCancelable(false);
					dialog.setPositiveListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissMerge(widget1, widget2);
							widget1 = null;
							widget2 = null;
						}
					});
					dialog.show(getActivity().getSupportFragmentManager(), "merge_error");
				} else {
					// handleMerge holds the widgets from here on; the fields are cleared so the
					// next gesture starts fresh.
					handleMerge(widget1, widget2);
					widget1 = null;
					widget2 = null;
				}
			} else {
				dismissMerge(widget1, widget2);
				widget1 = null;
				widget2 = null;
			}

		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Cleared first so rows from an earlier gesture are never reused.
			widget1 = null;
			widget2 = null;
			// Children are visited top to bottom, so widget1 is already known by the time a lower
			// row is compared against it.
			for (int i = 0; i < getListView().getChildCount(); i++) {
				View v = getListView().getChildAt(i);
				if (v instanceof MomentsListWidget) {
					MomentsListWidget widget = (MomentsListWidget) v;
					// A row holds the top edge when its top is above the edge and its bottom is
					// below it; the strict comparisons mean an edge lying exactly on a row
					// boundary matches no row.
					if ((widget.getTop() < (detector.getFocusY() - detector.getCurrentSpan() / 2)) && ((widget.getTop() + widget.getHeight()) > (detector.getFocusY() - detector.getCurrentSpan() / 2))) {
						widget1 = (MomentsListWidget) v;
						origin1 = detector.getFocusY() - detector.getCurrentSpan() / 2;
					}

					// The lower edge's row counts only if the child just before it is widget1, so
					// the two rows are adjacent on screen; i != 0 keeps getChildAt(i - 1) in
					// range.
					if ((widget.getTop() < (detector.getFocusY() + detector.getCurrentSpan() / 2)) && ((widget.getTop() + widget.getHeight()) > (detector.getFocusY() + detector.getCurrentSpan() / 2)) && i != 0
							&& getListView().getChildAt(i - 1) == widget1) {
						widget2 = (MomentsListWidget) v;
						origin2 = detector.getFocusY() + detector.getCurrentSpan() / 2;
					}
				}
			}
			// Returning false makes ScaleGestureDetector drop this pinch, so onScale and
			// onScaleEnd never run with a null widget.
			if (widget1 == null || widget2 == null) {
				return false;
			}

			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each edge is the focus point plus or minus half the span, that is, the current
			// finger positions along Y.
			float curr1 = detector.getFocusY() - detector.getCurrentSpan() / 2;
			float curr2 = detector.getFocusY() + detector.getCurrentSpan() / 2;

			// Each row moves by the distance its finger has travelled since onScaleBegin.
			ViewHelper.setTranslationY(widget1, curr1 - origin1);
			ViewHelper.setTranslationY(widget2, curr2 - origin2);

			// The merge frame shows on both rows whenever releasing now would merge them, so the
			// user sees the result before lifting.
			if ((curr1 + curr1 - origin1) + (widget1.getHeight() * 3 / 4) > (curr2 + curr2 - origin2)) {
				widget1.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.VISIBLE);
				widget2.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.VISIBLE);
			} else {
				widget1.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
				widget2.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
			}

			return true;
		}
	}

	/**
	 * Callbacks the hosting activity must provide; onAttach enforces this.
	 */
	public interface MomnetsListFragmentListener {
		public abstract void onEditTalnorioSelected(TalnorioGroup itemSelected);

		public abstract void onTalnorioSelected(TalnorioGroup itemSelected);

		public abstract void onShareTalnorioSelected(TalnorioGroup itemSelected);

		/**
		 * Receives a label for where the album chooser was opened from; the empty prompt passes
		 * "no moments".
		 */
		public abstract void openAlbumChooser(String string);

		/**
		 * Called from onCreateView after the adapter exists and before the empty prompt is
		 * checked.
		 */
		public abstract void listReady();

		public abstract void allList();

		public abstract void favoriteList();

		void hiddenList();

	}

	/**
	 * Set in onAttach; onCreateView already calls it, so the fragment must be attached before its
	 * view is created.
	 */
	MomnetsListFragmentListener	listener;

	/**
	 * Prompt shown when the all-moments list is empty and grouping is not running; tapping it
	 * opens the album chooser.
	 */
	private View				noFlayvrsView;

	/**
	 * The one row whose action drawer is open, or null; onActionDrawer keeps at most one drawer
	 * open.
	 */
	private MomentsWidget		currentOpenedDrawer;

	private static final String	TAG	= "talnorio_moment_list";

	public MomnetsListFragment() {
		// The fragment instance survives activity re-creation, but a new adapter is still built in
		// every onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selection_moments_list, container, false);

		noFlayvrsView = view.findViewById(R.id.no_flayvrs);

		noFlayvrsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.openAlbumChooser("no moments");
			}
		});

		// The adapter is replaced each time the view is created, so the rows are filled again
		// after listener.listReady.
		setListAdapter(new MomentsListAdapter(this, getActivity()));

		listener.listReady();

		// While grouping is still running, an empty list is expected to fill, so the prompt stays
		// hidden.
		if (getListAdapter().getCount() == 0 && !MediaGrouperManager.getInstance().isWhileGrouping())
			noFlayvrsView.setVisibility(View.VISIBLE);
		else
			noFlayvrsView.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().setTextFilterEnabled(true);

		// When an item is scrolled off screen, clear all the images
		getListView().setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				// Each pending thumbnail load is kept in its view's tag. Cancelling it and
				// clearing the image stops a late result from landing in a recycled row.
				if (view instanceof MomentsWidget) {
					for (ThumbnailItemView iv : ((MomentsWidget) view).getThumbnailsViews()) {
						ImageLoaderAsyncTask oldTask = (ImageLoaderAsyncTask) iv.getTag();
						if (oldTask != null) {
							oldTask.cancel(false);
							iv.setTag(null);
						}
						iv.setImage(null);
					}
				}
			}
		});
		// A single detector serves the whole list and receives every touch event below.
		final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(), new MergeGesture());

		getListView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector sees each event first. While a pinch is in progress the event is
				// consumed, so the list neither scrolls nor clicks; otherwise the event goes to
				// the list's own handler.
				detector.onTouchEvent(event);

				if (!detector.isInProgress())
					return v.onTouchEvent(event);
				else
					return true;
			}
		});

	}

	/**
	 * Narrows the type to MomentsListAdapter. It is null until onCreateView sets the adapter,
	 * which is why talnorioGroupChanged checks for null.
	 */
	@Override
	public MomentsListAdapter getListAdapter() {

		return (MomentsListAdapter) super.getListAdapter();
	}

	/**
	 * After handing the group to the listener, the drawer is closed and forgotten.
	 */
	@Override
	public void onEdit(MomentsWidget widget) {
		listener.onEditTalnorioSelected(widget.getTalnorio());
		widget.closeActionsView();

		currentOpenedDrawer = null;
	}

	@Override
	public void onActionDrawer(MomentsWidget widget) {
		// A tap on a row that shows a hint only dismisses the hint.
		if (widget.hasHint()) {
			widget.dismissHint();
			return;
		}

		// Any open drawer is closed first; tapping the same row again only closes it.
		if (currentOpenedDrawer != null) {
			currentOpenedDrawer.closeActionsView();
			if (widget == currentOpenedDrawer) {
				currentOpenedDrawer = null;
				return;
			}
		}

		// Reached when no drawer was open or another row's drawer was just closed; this toggles
		// the tapped row's drawer.
		if (widget.isInActionMode()) {
			widget.closeActionsView();
			currentOpenedDrawer = null;
		} else {
			widget.openActionsView();
			currentOpenedDrawer = widget;
		}
	}

	/**
	 * The list is refreshed at once from the group's current state, and the database write is
	 * handed to TalnorioApplication.runAction.
	 */
	@Override
	public void onFavorite(final MomentsWidget widget) {
		talnorioGroupChanged(widget.getTalnorio());

		TalnorioApplication.runAction(new Runnable() {

			@Override
			public void run() {
				FlayvrsDBManager.getInstance().updateMomentFavorite(widget.getTalnorio());
			}
		});
	}

	@Override
	public void onHide(final MomentsWidget widget) {
		// Hiding a visible moment asks for confirmation, while an already hidden one is changed at
		// once. Both paths make the same widget, database and animateRemoval calls.
		if (!widget.getTalnorio().isHidden()) {
			MessageDialog dialog = new MessageDialog();
			dialog.setMsg(getResources().getString(R.string.hide_popup_text));
			dialog.setNegetiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AnalyticsUtils.trackEventWithKISS("canceled hiding a moment", true);
				}
			});
			dialog.setPositiveText(getActivity().getString(R.string.hide_positive_popup));
			dialog.setPositiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					widget.setHidden();
					FlayvrsDBManager.getInstance().changeHideMoment(widget.getTalnorio());
					animateRemoval(widget);
					AnalyticsUtils.trackEventWithKISS("hid a moment", true);
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), "hide_dialog");
			AnalyticsUtils.trackEventWithKISS("chose to hide a moment", true);
		} else {
			widget.setHidden();
			FlayvrsDBManager.getInstance().changeHideMoment(widget.getTalnorio());
			animateRemoval(widget);
			AnalyticsUtils.trackEventWithKISS("unhid a moment", true);
		}
	}


	/**
	 * Slides the remaining rows into place after a row's group changed. The tops of all other
	 * visible rows are recorded by adapter item id, then the adapter is updated through
	 * talnorioGroupChanged. Just before the next frame, each row is animated from its recorded top
	 * to its new one over 1000 ms. The item ids must name the same group before and after the
	 * change for this matching to work.
	 */
	private void animateRemoval(final MomentsWidget viewToRemove) {
		final HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		for (int i = 0; i < getListView().getChildCount(); ++i) {
			View child = getListView().getChildAt(i);
			// The changed row is skipped, so its id is absent from the map and any row that takes
			// its place is treated as newly appeared.
			if (child != viewToRemove) {
				int position = firstVisiblePosition + i;
				long itemId = getListAdapter().getItemId(position);
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}

		// On the main thread this changes the adapter and refreshes synchronously, so the next
		// pre-draw sees the new layout.
		talnorioGroupChanged(viewToRemove.getTalnorio());

		final ViewTreeObserver observer = getListView().getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener is removed at once so it animates this one layout only; returning
				// true lets the frame draw.
				observer.removeOnPreDrawListener(this);
				int firstVisiblePosition = getListView().getFirstVisiblePosition();
				AnimatorSet set = new AnimatorSet();
				List<Animator> items = new LinkedList<Animator>();
				for (int i = 0; i < getListView().getChildCount(); ++i) {
					View child = getListView().getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = getListAdapter().getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					// A row that was already on screen starts offset by its old top minus its new
					// top and glides to 0. For example, an old top of 400 and a new top of 200
					// give a start translation of 200.
					if (startTop != null) {
						if (startTop != top) {
							int delta = startTop - top;
							ObjectAnimator animY = ObjectAnimator.ofFloat(child, "translationY", delta, 0);
							items.add(animY);
						}
					} else {
						// Animate new views along with the others. The catch is that they did not
						// exist in the start state, so we must calculate their starting position
						// based on neighboring views.
						int childHeight = child.getHeight() + getListView().getDividerHeight();
						// With a height of 200 and a divider of 2, a new row below the first slot
						// starts 202 pixels lower, and one in the first slot starts 202 pixels
						// higher.
						startTop = top + (i > 0 ? childHeight : -childHeight);
						int delta = startTop - top;
						ObjectAnimator animY = ObjectAnimator.ofFloat(child, "translationY", delta, 0);
						items.add(animY);
					}
				}
				set.playTogether(items);
				set.setDuration(1000);
				// The list is disabled during the slide. At the end the changed widget's view gets
				// full opacity back, because mergeGroups fades it to 0 before calling here.
				set.addListener(new DefaultAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						getListView().setEnabled(false);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						ViewHelper.setAlpha(viewToRemove.getView(), 1);
						getListView().setEnabled(true);
					}
				});
				set.start();
				return true;
			}
		});
	}

	@Override
	public void onShare(MomentsWidget widget) {
		if (widget.hasHint()) {
			widget.dismissHint();
			return;
		}

		listener.onShareTalnorioSelected(widget.getTalnorio());
	}

	private List<Address> getFromLocation(double lat, double lng, int maxResult) {
		// Locale.ENGLISH keeps a dot as the decimal separator in the coordinates; the language
		// parameter takes the device locale's country code.
		String address = String.format(Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=%1$f,%2$f&sensor=false&language=" + Locale.getDefault().getCountry(), lat, lng);
		HttpGet httpGet = new HttpGet(address);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		List<Address> retList = null;

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			// The body is read one byte at a time, and each byte is appended as a char.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}

			JSONObject jsonObject = new JSONObject();

			jsonObject = new JSONObject(stringBuilder.toString());

			// The list is created only after the response has parsed, so a null return marks a
			// failure and an empty list marks a non-OK status.
			retList = new ArrayList<Address>();

			if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
				JSONArray results = jsonObject.getJSONArray("results");
				for (int i = 0; i < results.length(); i++) {
					JSONObject result = results.getJSONObject(i);

					Log.d("debug", result.getString("formatted_address"));
					Log.d("debug", result.getJSONArray("types").toString());

					String indiStr = result.getString("formatted_address");

					Address addr = new Address(Locale.getDefault());
					addr.setAddressLine(0, indiStr);

					retList.add(addr);

				}
			}

		} catch (ClientProtocolException e) {
			Log.e("debug", "Error calling Google geocode webservice.", e);
		} catch (IOException e) {
			Log.e("debug", "Error calling Google geocode webservice.", e);
		} catch (JSONException e) {
			Log.e("debug", "Error parsing Google geocode webservice response.", e);
		}

		return retList;
	}

	@Override
	public void onClick(MomentsWidget widget) {
		// A hint is dismissed first, and an open drawer is closed instead of opening the moment.
		if (widget.hasHint()) {
			widget.dismissHint();
			return;
		}

		if (widget.isInActionMode()) {
			widget.closeActionsView();
			currentOpenedDrawer = null;
		} else
			listener.onTalnorioSelected(widget.getTalnorio());
	}

	/**
	 * Maps both groups to their on-screen rows by adapter position minus the first visible
	 * position. If either row is scrolled off screen nothing happens; otherwise the same title
	 * dialog as a pinch merge opens.
	 */
	@Override
	public void merge(TalnorioGroup group1, TalnorioGroup group2) {

		MomentsListWidget widget1 = null;
		int wantedChild = getListAdapter().getPosition(group1) - getListView().getFirstVisiblePosition();
		if ((wantedChild >= 0) && (wantedChild < getListView().getChildCount())) {
			widget1 = (MomentsListWidget) getListView().getChildAt(wantedChild);
		}

		MomentsListWidget widget2 = null;
		wantedChild = getListAdapter().getPosition(group2) - getListView().getFirstVisiblePosition();
		if ((wantedChild >= 0) && (wantedChild < getListView().getChildCount())) {
			widget2 = (MomentsListWidget) getListView().getChildAt(wantedChild);
		}

		if ((widget1 != null) && (widget2 != null)) {
			handleMerge(widget1, widget2);
		} else {
			return;
		}

	}

	/**
	 * Removes a hint row. It fades the row out over 100 ms, drops the hint from the adapter, then
	 * slides the other rows as animateRemoval does, over 400 ms. At the end the faded view's
	 * opacity is restored, since the list can reuse the view for another row.
	 */
	@Override
	public void dismissHint(HintsManager.HintGroup hint, final View viewToRemove) {
		final HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		for (int i = 0; i < getListView().getChildCount(); ++i) {
			View child = getListView().getChildAt(i);
			if (child != viewToRemove) {
				int position = firstVisiblePosition + i;
				long itemId = getListAdapter().getItemId(position);
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}

		final HintsManager.HintGroup final_hint = hint;
		ObjectAnimator animator = ObjectAnimator.ofFloat(viewToRemove, "alpha", 0);
		animator.setDuration(100);
		animator.addListener(new DefaultAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The removal and refresh wait for the fade to finish, so the row stays in place
				// while it disappears.
				getListAdapter().remove(final_hint);
				notifyDataSetChanged();

				final ViewTreeObserver observer = getListView().getViewTreeObserver();
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						observer.removeOnPreDrawListener(this);
						int firstVisiblePosition = getListView().getFirstVisiblePosition();
						AnimatorSet set = new AnimatorSet();
						List<Animator> items = new LinkedList<Animator>();
						for (int i = 0; i < getListView().getChildCount(); ++i) {
							View child = getListView().getChildAt(i);
							int position = firstVisiblePosition + i;
							long itemId = getListAdapter().getItemId(position);
							Integer startTop = mItemIdTopMap.get(itemId);
							int top = child.getTop();
							if (startTop != null) {
								if (startTop != top) {
									int delta = startTop - top;
									ObjectAnimator animY = ObjectAnimator.ofFloat(child, "translationY", delta, 0);
									items.add(animY);
								}
							} else {
								// Animate new views along with the others. The catch is that they did not
								// exist in the start state, so we must calculate their starting position
								// based on neighboring views.
								int childHeight = child.getHeight() + getListView().getDividerHeight();
								startTop = top + (i > 0 ? childHeight : -childHeight);
								int delta = startTop - top;
								ObjectAnimator animY = ObjectAnimator.ofFloat(child, "translationY", delta, 0);
								items.add(animY);
							}
						}
						set.playTogether(items);
						set.setDuration(400);
						set.addListener(new DefaultAnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								getListView().setEnabled(false);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								ViewHelper.setAlpha(viewToRemove, 1);
								getListView().setEnabled(true);
							}
						});
						set.start();
						return true;
					}
				});
			}
		});

		animator.start();
	}

	/**
	 * Passes both groups to mergeMoments, widget1's group first, then animates widget2 fading out
	 * while widget1 settles back. When that ends, the adapter is told about widget1's group and
	 * animateRemoval closes the gap. A different-album exception is only logged and reported, and
	 * the animation still runs.
	 */
	protected void mergeGroups(final MomentsListWidget widget1, final MomentsListWidget widget2) {

		final TalnorioGroup group = widget1.getTalnorio();
		TalnorioGroup mergedGroup = widget2.getTalnorio();

		try {
			FlayvrsDBManager.getInstance().mergeMoments(group, mergedGroup);
		} catch (MergingDifferentAlbumFlayvrsException e) {
			Log.e(TAG, e.getMessage(), e);
			Crashlytics.logException(e);
		}

		final View mergeFrame1 = widget1.findViewById(R.id.moment_widget_merge_frame);
		final View mergeFrame2 = widget2.findViewById(R.id.moment_widget_merge_frame);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(widget2, "alpha", 1.0f, 0.0f), ObjectAnimator.ofFloat(mergeFrame1, "alpha", 0.0f), ObjectAnimator.ofFloat(widget1, "translationY", 0.0f),
				ObjectAnimator.ofFloat(widget1, "rotation", 0.0f), ObjectAnimator.ofFloat(widget2, "rotation", 0.0f));

		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Clears the leftover pinch offset on widget2, and restores the frame's opacity
				// before hiding it so later merges can show it again.
				ViewHelper.setTranslationY(widget2, 0.0f);
				ViewHelper.setAlpha(mergeFrame1, 1.0f);
				mergeFrame1.setVisibility(View.INVISIBLE);
				mergeFrame2.setVisibility(View.INVISIBLE);

				getListAdapter().talnorioChanged(group);
				
				animateRemoval(widget2);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		set.setDuration(300);
		set.start();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (MomnetsListFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnURLSelectedListener");
		}
	}

	/**
	 * Can be called from any thread. Off the main thread it reposts itself to the fragment's view,
	 * and the refresh is dropped when there is no view. On the main thread it shows the prompt
	 * only for an empty all-moments list while grouping is idle, then refreshes the adapter.
	 */
	public void notifyDataSetChanged() {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			if (getListAdapter().getCount() == 0) {
				if (getListAdapter().getCurrList() == MomentsListAdapter.MomentList.ALL && !MediaGrouperManager.getInstance().isWhileGrouping())
					noFlayvrsView.setVisibility(View.VISIBLE);
				else
					noFlayvrsView.setVisibility(View.GONE);
			} else
				noFlayvrsView.setVisibility(View.GONE);

			getListAdapter().notifyDataSetChanged();
		} else {
			if (getView() != null)
				getView().post(new Runnable() {

					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
		}
	}

	/**
	 * No refresh is made here.
	 */
	public void addTalnorio(TalnorioGroup talnorio) {
		getListAdapter().add(talnorio);
	}

	/**
	 * The prompt is hidden whether or not the cleared list ends up empty, and no refresh is made
	 * here.
	 */
	public void clearData() {
		noFlayvrsView.setVisibility(View.GONE);
		getListAdapter().clear();

	}

	/**
	 * Replaces the adapter's contents in the given order and refreshes the adapter directly,
	 * leaving the prompt unchanged.
	 */
	public void setItems(List<TalnorioGroup> filtered) {
		getListAdapter().clear();

		for (TalnorioGroup talnorioGroup : filtered) {
			getListAdapter().add(talnorioGroup);
		}

		getListAdapter().notifyDataSetChanged();
	}

	/**
	 * Returns the group mostly visible at the top: the first visible item, unless more than half
	 * of its row is scrolled off. For example, a height of 200 and a top of -120 fail -120 > -100,
	 * so the next item is returned. Returns null when the list has no children.
	 */
	public AbstractLocalGroup getFirstWidget() {
		if (getListView().getChildCount() == 0)
			return null;
		View firstView = getListView().getChildAt(0);

		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		if (firstView.getTop() > ((-1 * firstView.getHeight()) / 2))
			return getListAdapter().getItem(firstVisiblePosition);
		else
			return getListAdapter().getItem(firstVisiblePosition + 1);
	}

	/**
	 * Selects the row just before the first item whose last date is earlier than the selected
	 * media's date. Items without a date are skipped, and nothing scrolls when no item matches.
	 */
	public void scrollTo(final AbstractMediaItem selected) {
		for (int i = 0; i < getListAdapter().getCount(); i++) {
			if (getListAdapter().getItem(i).getDate() != null && getListAdapter().getItem(i).getDate().getLastDate().compareTo(selected.getDate()) < 0) {
				getListView().setSelection(i - 1);
				break;
			}
		}

	}

	/**
	 * Updates the adapter, then refreshes through runOnUiThread, which runs at once when already
	 * on the main thread. Finally it checks whether a favorites or hidden list has just become
	 * empty.
	 */
	public void talnorioGroupChanged(final TalnorioGroup talnorio) {
		if (getListAdapter() != null) {

			getListAdapter().talnorioChanged(talnorio);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MomnetsListFragment.this.notifyDataSetChanged();
				}
			});

			checkEmptyList();
		}
	}

	/**
	 * An emptied favorites or hidden list gets a non-cancelable message. Both its button and its
	 * dismissal switch back to all moments, and filterAll does nothing when the all list is
	 * already current.
	 */
	protected void checkEmptyList() {
		if (getListAdapter().getCurrList() == MomentsListAdapter.MomentList.FAVORITES && getListAdapter().getCount() == 0) {
			MessageDialog msg = new MessageDialog();

			msg.setMsg(getResources().getString(R.string.no_favorite_moments_message));

			msg.setPositiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MomnetsListFragment.this.filterAll();
				}
			});

			msg.setDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					MomnetsListFragment.this.filterAll();
				}
			});
			msg.setCancelable(false);
			msg.show(getFragmentManager(), "empty_favorite_list");
		} else if (getListAdapter().getCurrList() == MomentsListAdapter.MomentList.HIDDEN && getListAdapter().getCount() == 0) {
			MessageDialog msg = new MessageDialog();

			msg.setMsg(getActivity().getString(R.string.no_hidden_moments_message));

			msg.setPositiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MomnetsListFragment.this.filterAll();
				}
			});

			msg.setDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					MomnetsListFragment.this.filterAll();
				}
			});
			msg.setCancelable(false);
			msg.show(getFragmentManager(), "empty_hidden_list");

		}
	}

	/**
	 * Each filter method acts only when switching lists: it filters the adapter, checks for an
	 * empty result, tells the listener, then refreshes.
	 */
	public void filterAll() {
		if (getListAdapter().getCurrList() != MomentsListAdapter.MomentList.ALL) {
			getListAdapter().removeFilter();

			checkEmptyList();

			listener.allList();
			notifyDataSetChanged();
		}

	}

	public void filterFavorites() {
		if (getListAdapter().getCurrList() != MomentsListAdapter.MomentList.FAVORITES) {
			getListAdapter().filterFavorite();

			checkEmptyList();

			listener.favoriteList();
			notifyDataSetChanged();
		}
	}

	public void filterHidden() {
		if (getListAdapter().getCurrList() != MomentsListAdapter.MomentList.HIDDEN) {
			getListAdapter().filterHidden();

			checkEmptyList();

			listener.hiddenList();
			notifyDataSetChanged();
		}
	}

	public void mediaGroupingDone() {
		notifyDataSetChanged();
	}

	/**
	 * Asks for the merged group's title before merging. The field is prefilled with widget1's
	 * title, else widget2's, else a date range from widget2's date to widget1's when they fall on
	 * different days, else widget1's generated title. The dialog is not cancelable, so Cancel is
	 * the only way to snap the rows back.
	 */
	protected void handleMerge(final MomentsListWidget widget1, final MomentsListWidget widget2) {
		final TalnorioGroup talnorio1 = widget1.getTalnorio();
		final TalnorioGroup talnorio2 = widget2.getTalnorio();

		final MessageDialog dialog = new MessageDialog();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.selection_moments_merge_dialog, null, false);

		final EditText title = (EditText) titleView.findViewById(R.id.selection_moments_merge_title);

		String preFilledTitle = null;

		if (talnorio1.getTitle() != null) {
			preFilledTitle = talnorio1.getTitle();
		} else if (talnorio2.getTitle() != null) {
			preFilledTitle = talnorio2.getTitle();
		} else {
			if (!talnorio1.getDate().inTheSameDay(talnorio2.getDate())) {
				preFilledTitle = new MediaGroupRangeDate(talnorio2.getDate(), talnorio1.getDate()).toString();
			} else {
				preFilledTitle = talnorio1.getNonEmptyTitle(false);
			}
		}

		title.setText(preFilledTitle);

		dialog.setView(titleView);
		dialog.setCancelable(false);
		dialog.setNegetiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dismissMerge(widget1, widget2);
				AnalyticsUtils.trackEventWithKISS("canceled merging moments", true);
			}

		});

		dialog.setPositiveText(getResources().getString(R.string.merge_moments_dialog_merge));

		dialog.setPositiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String enteredTitle = title.getText().toString();

				// An empty title or the unchanged generated title leaves talnorio1's title
				// untouched, so the generated title is not stored as a custom one.
				if (!enteredTitle.equals("") && !enteredTitle.equals(talnorio1.getNonEmptyTitle(false))) {
					talnorio1.setTitle(enteredTitle);
				}

				// The title is set on talnorio1 before mergeGroups hands the groups to the
				// database manager.
				mergeGroups(widget1, widget2);
				AnalyticsUtils.trackEventWithKISS("merged moments", true);
			}
		});
		dialog.show(getActivity().getSupportFragmentManager(), "merge_dialog");
	}

	/**
	 * Animates both rows back to zero offset and rotation over 500 ms and re-enables the list when
	 * that ends; the merge frames are hidden at once. When either widget is null, nothing is done.
	 */
	protected void dismissMerge(MomentsListWidget widget1, MomentsListWidget widget2) {
		if ((widget1 != null) && (widget2 != null)) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(widget1, "translationY", 0.0f), ObjectAnimator.ofFloat(widget2, "translationY", 0.0f), ObjectAnimator.ofFloat(widget1, "rotation", 0.0f),
					ObjectAnimator.ofFloat(widget2, "rotation", 0.0f));
			set.setDuration(500);
			set.addListener(new DefaultAnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					MomnetsListFragment.this.getListView().setEnabled(true);
				}
			});
			set.start();

			widget1.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
			widget2.findViewById(R.id.moment_widget_merge_frame).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens a chooser for sending the invitation text, and shows a toast when no app can handle
	 * it.
	 */
	@Override
	public void inviteFriend() {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getText(R.string.invite_friend_subject));
		i.putExtra(Intent.EXTRA_TEXT, getActivity().getText(R.string.invite_friend_body));
		try {
			getActivity().startActivity(Intent.createChooser(i, getActivity().getString(R.string.invite_a_friend_chooser_title)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.send_mail_chooser_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts registration, tagging the hint as the source.
	 */
	@Override
	public void register() {
		Intent register = new Intent(getActivity(), RegisterActivity.class);
		register.putExtra("register_source", "register_hint");
		startActivity(register);
	}

}
