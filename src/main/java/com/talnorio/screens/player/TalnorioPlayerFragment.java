/*
 * Shows a talnorio in a TalnorioPlayer and adds a focus mode: a ViewPager laid over the player
 * that pages through the photo items in reverse list order, with pinch and double tap opening the
 * gallery and a single tap returning. The host activity, cast in onAttach, receives the sharing,
 * editing, gallery, video and interaction requests. Each pause and each switch between lean-back
 * and focus closes a timed segment, and the totals go to analytics in onDestroy. setTalnorio and
 * setPlayerCahce use views built in onCreateView, so they must be called after it.
 */
package com.talnorio.screens.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.facebook.FriendsPickerFragment;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.ImageInteraction;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.server.ServerUtils;
import com.talnorio.util.ImagesCache;
import com.talnorio.util.ImgLoaderAsyncTask;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.views.TalnorioImgTile;
import com.talnorio.views.TalnorioPlayer;
import com.talnorio.views.TalnorioVideoTile;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class TalnorioPlayerFragment extends Fragment implements TalnorioPlayer.TalnorioPlayerListener {
	/**
	 * This key and the next are checked by presence, not by value. Once a key is written, the
	 * matching hint is never shown again.
	 */
	private static final String USER_PINCHED_ON_FOCUS_PREK_KEY = "USER_PINCHED_ON_FOCUS";
	private static final String USER_SWIPED_ON_FOCUS_PREK_KEY = "USER_SWIPED_ON_FOCUS";
	
	private ViewGroup focusPlaceholder;
	private ImagePagerAdapter imagePagerAdapter;
	private ViewPager pager;
	protected ScaleGestureDetector scaleDetector;
	private GestureDetector doubleTapDetector;
	private ImageView swipeIndication;
	private ImageView pinchIndication;
	/**
	 * Bitmap cache that the pager pages read and fill. instantiateItem dereferences it, so
	 * setPlayerCahce must run before any page is built.
	 */
	private ImagesCache playerCahce;
	protected TalnorioPlayer player;
	
	protected TalnorioPlayerFragmentListener listener;
	
	/**
	 * Current group. The pager count and every page-to-photo mapping read it.
	 */
	private TalnorioGroup talnorio;
	/**
	 * Overlay that holds the pager. It is added to the player once and then switched between
	 * VISIBLE and INVISIBLE rather than removed.
	 */
	private View focusView;
	
	// duration logging
	private long curViewModeStartTime;
	/**
	 * Stays true until the first segment closes. That segment's length becomes
	 * firstLeanBackDuration.
	 */
	private boolean isFirstViewMode;
	private double firstLeanBackDuration;
	private double totalLeanBackDuration;
	private double totalFocusDuration;
	
	/**
	 * Callbacks the host activity must implement. onAttach rejects any activity that does not.
	 */
	public interface TalnorioPlayerFragmentListener {
		public void onSharing();
		public void onEditing();
		public void openGallery(PhotoMediaItem item);
		public void addInteraction(AbstractMediaItem item, ImageInteraction interaction);
		public void openVideo(int i);
	}
	public TalnorioPlayerFragment() { }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.player_layout, container, false);
		focusPlaceholder = (FrameLayout) view.findViewById(R.id.focus_placeholder);
		player = (TalnorioPlayer) view.findViewById(R.id.talnorioPlayer);
		player.setListener(this);
		
		player.getSharingTile().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onSharing();
			}
		});
		player.getEditingTile().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onEditing();
			}
		});
		
		scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		    public void onScaleEnd(ScaleGestureDetector detector) {
		        // Only a last scale factor above 1, fingers moving apart, opens the gallery.
		        // Pinching inward does nothing.
		        if (detector.getScaleFactor() > 1.0F) {
		        		// user did zoom on
		        		AnalyticsUtils.trackEventWithGA("pinched_to_open_gallery");
		        		hidePinchIndication();
		        		
		        	    // Maps the pager page back to a photo: page p shows index size - (p %
		        	    // size) - 1. For example, with 4 photos page 41 gives 41 % 4 = 1 and index
		        	    // 2.
		        	    int pos = pager.getCurrentItem() % talnorio.getPhotoItems().size();
		            PhotoMediaItem item = (PhotoMediaItem) talnorio.getPhotoItems().get(talnorio.getPhotoItems().size() - pos - 1);
		            listener.openGallery(item);
		            
		            listener.addInteraction(item, ImageInteraction.OpenGallery);
		        }
		    }
		});
		doubleTapDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
		    @Override
	        public boolean onDoubleTap(MotionEvent e) {
	        		AnalyticsUtils.trackEventWithGA("double_tapped_to_open_gallery");
	        		hidePinchIndication();

	        		// Uses the same page-to-photo mapping as the pinch path, so both gestures open
	        		// the gallery on the photo currently on screen.
	        		int pos = pager.getCurrentItem() % talnorio.getPhotoItems().size();
		        PhotoMediaItem item = (PhotoMediaItem) talnorio.getPhotoItems().get(talnorio.getPhotoItems().size() - pos - 1);
		        listener.openGallery(item);
		        listener.addInteraction(item, ImageInteraction.OpenGallery);
		        
	            return true;
	        }
	        
	        @Override
	        public boolean onSingleTapConfirmed(MotionEvent e) {
	        		AnalyticsUtils.trackEventWithGA("unfocused");
	             	unfocus();
	             	return true;
	        }
		});
		
		// create focus view
		focusView = getActivity().getLayoutInflater().inflate(R.layout.player_focused_layout, focusPlaceholder, false);
		pager = (ViewPager) focusView.findViewById(R.id.focus_pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// This flag lives as long as this listener, that is, as long as the created view, not
			// for one focus session. setCurrentItem calls from focus also raise onPageSelected
			// when the page changes.
			private boolean isOnFirstPage = true;
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}

			@Override
			public void onPageSelected(int arg0) {
				// hide the swipe indication on the second swipe
				if (isOnFirstPage)
					isOnFirstPage = false;
				else
					hideSwipeIndication();
			}
			
		});
		
		imagePagerAdapter = new ImagePagerAdapter();
		pager.setAdapter(imagePagerAdapter);
		
		// Created hidden and attached to the player now, so focus only has to make it visible.
		focusView.setVisibility(View.INVISIBLE);
		player.addView(focusView);
		
		// gesture indications
		swipeIndication = (ImageView) focusView.findViewById(R.id.focus_swipe_indication);
		pinchIndication = (ImageView) focusView.findViewById(R.id.focus_pinch_indication);
		showSwipeIndication();
		showPinchIndication();
		
		// init mute button
		View muteButton = player.getVideoTile().getMuteButton();
		muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the tile's current state and copies the result to the talnorio.
				// Only groups that are not RemoteTalnorioGroup are saved to the local database,
				// while the server event is sent either way.
				Boolean muted = !player.getVideoTile().getIsMuted();
				player.getVideoTile().setIsMuted(muted);
				talnorio.setIsMuted(muted);
				if (!(talnorio instanceof RemoteTalnorioGroup)) {
					FlayvrsDBManager.getInstance().saveTalnorioInDB(talnorio, true);
				}
				ServerUtils.createAppEventAsync("video_muted_pressed", muted ? "to mute" : "to unmute");
			}
		});
		
		// init view mode duration logging
		curViewModeStartTime = System.currentTimeMillis();
		isFirstViewMode = true;
		firstLeanBackDuration = 0;
		totalLeanBackDuration = 0;
		totalFocusDuration = 0;
		
		return view; 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stopping animations and video here and closing the segment keeps background time out of
		// both totals.
		player.stopAnimations();
		player.getVideoTile().stopPlaying();
		
		// calc current view mode duration
		calcViewModeDurations();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Animations restart only in lean-back mode; while a tile is focused they stay stopped.
		if (!isFocused())
			player.startAnimations();
		
		player.getVideoTile().resumePlaying();
		
		// resume duration logging
		curViewModeStartTime = System.currentTimeMillis();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Totals are sent as whole seconds. The percent is lean-back time over all timed time: for
		// example, 30 s lean-back and 10 s focused report 75. It is skipped when both totals are
		// zero, so there is no division by zero.
		AnalyticsUtils.trackEventWithGA("first_lean_back_duration", Math.round(firstLeanBackDuration));
		AnalyticsUtils.trackEventWithGA("total_lean_back_duration", Math.round(totalLeanBackDuration));
		AnalyticsUtils.trackEventWithGA("total_focused_duration", Math.round(totalFocusDuration));
		
		if ((totalLeanBackDuration + totalFocusDuration) > 0)
			AnalyticsUtils.trackEventWithGA("lean_back_duration_percent", Math.round((totalLeanBackDuration / (totalLeanBackDuration + totalFocusDuration)) * 100));
	}
	
	/**
	 * Closes the running segment and credits its seconds to focus or lean-back according to the
	 * state at the moment of the call. Callers must therefore call it before changing that state.
	 * For example, 12,500 ms since the start adds 12.5.
	 */
	private void calcViewModeDurations() {
		long curViewModeEndTime = System.currentTimeMillis();
		double curViewModeDuration = (curViewModeEndTime - curViewModeStartTime) / 1000.0;
		
		if (isFirstViewMode) {
			isFirstViewMode = false;
			firstLeanBackDuration = curViewModeDuration;
		}
		
		if (isFocused()) {
			totalFocusDuration += curViewModeDuration;
		} else {
			totalLeanBackDuration += curViewModeDuration;
		}
		
		curViewModeStartTime = System.currentTimeMillis();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (TalnorioPlayerFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement TalnorioPlayerFragmentListener");
		}
	}
	
	/**
	 * Replaces the player_fragment container with the picker, adds it to the back stack, and runs
	 * the transaction at once, so the picker is in place when this returns.
	 */
	private void showPickerFragment(FriendsPickerFragment myFragment) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.player_fragment, myFragment).addToBackStack(null).commit();
		fm.executePendingTransactions();
	}
	
	public void setPlayerCahce(ImagesCache playerCahce) {
		this.playerCahce = playerCahce;
		// The same cache reference is also handed to the player.
		player.setPlayerCahce(this.playerCahce);
	}
	
	public void setTalnorio(TalnorioGroup talnorio) {
		// The field drives the pager, and the player receives the group separately.
		this.talnorio = talnorio;
		player.setTalnorio(talnorio);
		
		// getItemPosition returns POSITION_NONE, so this forces every pager page to be rebuilt for
		// the new talnorio.
		imagePagerAdapter.notifyDataSetChanged();
	}
	
	public TalnorioPlayer getPlayer() {
		return player;
	}
	
	/**
	 * Updates only the player. Unlike setTalnorio, the fragment's own talnorio and the pager keep
	 * the old group.
	 */
	public void onTalnorioSelected(TalnorioGroup talnorio) {
		player.setTalnorio(talnorio);
	}
	
	@Override
	public void beforeFocus() {
		 // calc current view mode duration
		calcViewModeDurations();
		
		// If a tile is already focused, it takes the photo now on the pager page before focus
		// moves, using the reversed mapping.
		if (isFocused()) {
			int pos = pager.getCurrentItem() % talnorio.getPhotoItems().size();
			pos = talnorio.getPhotoItems().size() - pos -1;
			player.getFocusedView().setMediaItem(talnorio.getPhotoItems().get(pos));
        }
	}
	
	@Override
	public void focus(TalnorioImgTile view) {
		// Picks the pager page for the tapped tile: photo index i becomes size - i - 1 inside the
		// tenth of twenty cycles. For example, with 3 photos, index 0 gives 3*10 + 2 = page 32,
		// leaving ten cycles of room each way. Passing false skips the scroll animation.
		int pos = talnorio.getPhotoItems().indexOf(view.getMediaItem());
		pos = talnorio.getPhotoItems().size() - pos - 1;
		pager.setCurrentItem(talnorio.getPhotoItems().size() * 10 + pos, false);
		focusView.setVisibility(View.VISIBLE);
		// bringToFront moves the overlay above the player's other children, and requestLayout
		// makes that order take effect.
		focusView.bringToFront();
		focusView.requestLayout();
		
		listener.addInteraction(view.getMediaItem(), ImageInteraction.Focus);
	}
	
	@Override
	public void focusOnVideo(TalnorioVideoTile tile) {
		// Always opens the first video item, whichever tile was tapped.
		listener.openVideo(0);
	}
	
	@Override
	public void unfocus() {
		 // calc current view mode duration
		calcViewModeDurations();
		
		int pos = pager.getCurrentItem() % talnorio.getPhotoItems().size();
	    pos = talnorio.getPhotoItems().size() - pos - 1;
	    
	    // The focused tile takes the photo last shown in the pager, so leaving focus keeps the
	    // user's place.
	    TalnorioImgTile focusedView = player.getFocusedView();
	    if (focusedView != null)
	    		focusedView.setMediaItem((PhotoMediaItem) talnorio.getPhotoItems().get(pos));
		focusView.setVisibility(View.INVISIBLE);
		player.unfocus();
	}
	
	@Override
	public void onEditing() {
		listener.onEditing();		
	}
	
	public void showSwipeIndication() {
		SharedPreferences prefs = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
		// The hint appears only while the key is absent from these preferences.
		if (!prefs.contains(USER_SWIPED_ON_FOCUS_PREK_KEY))
			swipeIndication.setVisibility(View.VISIBLE);
	}
	
	public void hideSwipeIndication() {
		swipeIndication.setVisibility(View.GONE);
		
		// save on prefs that user has swiped on a single focused tile
		SharedPreferences prefs = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
		// The key is written only once, and commit writes it synchronously.
		if (!prefs.contains(USER_SWIPED_ON_FOCUS_PREK_KEY)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(USER_SWIPED_ON_FOCUS_PREK_KEY, true);
			editor.commit();
		}
	}
	
	public void showPinchIndication() {
		SharedPreferences prefs = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
		if (!prefs.contains(USER_PINCHED_ON_FOCUS_PREK_KEY)) {
			pinchIndication.setVisibility(View.VISIBLE);
		}
	}
	
	public void hidePinchIndication() {
		pinchIndication.setVisibility(View.GONE);
		
		// save on prefs that user has pinched on a single focused tile
		SharedPreferences prefs = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
		if (!prefs.contains(USER_PINCHED_ON_FOCUS_PREK_KEY)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(USER_PINCHED_ON_FOCUS_PREK_KEY, true);
			editor.commit();
		}
	}
	
	/**
	 * Focus state lives in the player: a non-null focused tile means focus mode.
	 */
	public boolean isFocused() {
		return (player.getFocusedView() != null);
	}
	
	/**
	 * Set on each page's image. It feeds every event to both detectors and returns true, so the
	 * image consumes all touches.
	 */
	private View.OnTouchListener tocuhListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			doubleTapDetector.onTouchEvent(event);
			
			return true;
		}
	};
	private class ImagePagerAdapter extends PagerAdapter {

		 private LayoutInflater inflater;
		 
		ImagePagerAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View imageLayout = (View) object;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// Clears the image's bitmap reference before the page is removed from the pager.
			imageView.setImageBitmap(null);
			((ViewPager) container).removeView(imageLayout);
		}

		@Override
	    public int getCount() {
			// Twenty copies of the photo list let the pager keep paging in both directions, so 3
			// photos give 60 pages. There are zero pages before a talnorio is set.
			if (talnorio == null)
				return 0;
			else
				return talnorio.getPhotoItems().size() * 20; 
	    }

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int pos = position % talnorio.getPhotoItems().size();
			
			View imageLayout = inflater.inflate(R.layout.focus_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setOnTouchListener(tocuhListener);
			ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		
			// Picks the photo for this page by the reversed mapping. A cache hit shows it at once;
			// a miss starts a load task.
			PhotoMediaItem item = talnorio.getPhotoItems().get(talnorio.getPhotoItems().size() - pos - 1);
			if (playerCahce.get(item.getItemId()) != null) {
				Bitmap bitmap = (Bitmap) playerCahce.get(item.getItemId());
				imageView.setImageBitmap(bitmap);
				
			} else {
				 final ImgLoaderAsyncTask task = new ImgLoaderAsyncTask(imageView, playerCahce, spinner);
				 List<PhotoMediaItem> items = new LinkedList<PhotoMediaItem>();
				 items.add(item);
				 
				 // calc neighbors
				 // keep try catch here to avoid crashes when queue is full
				 if (pos < talnorio.getPhotoItems().size() - 3) {
					 items.add(talnorio.getPhotoItems().get(pos+1));
				 }
				 if (pos > 1) {
					 items.add(talnorio.getPhotoItems().get(pos-1));
				 }
				 try {
					 // A rejected execution is swallowed, and the page is still added with no load
					 // started.
					 task.execute(items.toArray(new PhotoMediaItem[items.size()]));
				 } catch (RejectedExecutionException ex) {}
			}
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		 }
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the inflated layout itself.
			return view.equals(object);
		}
		
		@Override
		public int getItemPosition(Object object)
		{
		    return POSITION_NONE;
		}
	
	}
	
	public void setCurrentItem(int item) {
		// Places item inside the tenth cycle with no reversal. For example, with 4 photos, item 1
		// gives page 41, which shows photo index 4 - 1 - 1 = 2.
		pager.setCurrentItem(talnorio.getPhotoItems().size() * 10 + item, false);
	}

	
}
