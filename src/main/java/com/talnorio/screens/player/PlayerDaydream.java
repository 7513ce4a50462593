/*
 * Runs a full-screen, interactive Android daydream that cycles through the TalnorioGroup entries
 * in the MediaGrouperManager list and shows each one in a TalnorioPlayer view. onAttachedToWindow
 * keeps retrying every 100 ms until a group exists, then initPlayerDream builds the layout, image
 * cache, focus pager and listeners. A Timer thread posts to the main-thread handler after 3
 * seconds per photo; the handler moves currTalnorioIndex on, and updateTalnorioInPlayerDream swaps
 * the group into the existing views. The bottom-bar sides jump back or forward by one group.
 * Tapping a photo tile opens a looping ViewPager over the player, and a single tap closes it; the
 * video, sharing and editing tiles end the dream and open PlayerActivity.
 */
package com.talnorio.screens.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.service.dreams.DreamService;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.grouping.MediaGrouperManager;
import com.talnorio.groupingdata.AbstractLocalGroup;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.server.ServerUtils;
import com.talnorio.util.ImagesCache;
import com.talnorio.util.ImgLoaderAsyncTask;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.utilities.AndroidUtils;
import com.talnorio.views.TalnorioImgTile;
import com.talnorio.views.TalnorioPlayer;
import com.talnorio.views.TalnorioVideoTile;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

@TargetApi(17)
public class PlayerDaydream extends DreamService implements TalnorioPlayer.TalnorioPlayerListener {

	/**
	 * Bitmap cache shared by the player and the pager adapter and keyed by media item id;
	 * initPlayerDream creates a new one each time it runs.
	 */
	private ImagesCache playerCache;
	private View focusView;
	/**
	 * Group being shown. The timer delay, the pager adapter, the focus index math and the
	 * PlayerActivity intent all read it.
	 */
	private TalnorioGroup talnorio;

	private ViewPager pager;
	private ImagePagerAdapter imagePagerAdapter;

	private ViewGroup focusPlaceholder;

	private GestureDetector singleTapDetector;

	private TalnorioPlayer player;

	private Timer displayNextTalnorioTimer;
	
	/**
	 * Position in the grouping manager's list, -1 until the first TalnorioGroup is chosen; the
	 * casts to TalnorioGroup depend on it pointing at one.
	 */
	private int currTalnorioIndex = -1;
	
	/**
	 * The Handler is built while the service is constructed on the main thread, so it binds to the
	 * main looper; the Timer thread cannot touch views, so it sends a message here instead.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler nextTalnorioDisplayHandler = new Handler() {
		
	      @Override
	      public void handleMessage(Message msg) {
	      	currTalnorioIndex = getNextTalnorioIndex(currTalnorioIndex);
	      	updateTalnorioInPlayerDream();
	      }
	 };
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setInteractive(true);
		setFullscreen(true);
		
		MediaGrouperManager groupingManager = MediaGrouperManager.getInstance();
		
		// Until the grouping manager has at least one Talnorio group, the check is posted again
		// every 100 ms instead of blocking the UI thread.
		if (groupingManager.getFlayvrs() == null || groupingManager.getFlayvrs().size() == 0
				|| getNextTalnorioIndex(currTalnorioIndex) < 0) {
			// The retry goes through the same handler, so removeCallbacksAndMessages in
			// onDetachedFromWindow also cancels a pending retry.
			nextTalnorioDisplayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onAttachedToWindow();
				}
			}, 100);
			return;
		}
		
		// Starts from -1, so this picks the first TalnorioGroup at or after index 0.
		currTalnorioIndex = getNextTalnorioIndex(currTalnorioIndex);
		
		initPlayerDream();
	}
	
	@Override
	public void onDetachedFromWindow() {
	    // Stops the timer and drops a pending check or advance, so none runs after the dream leaves
	    // the window.
	    if (displayNextTalnorioTimer != null) {
	    	displayNextTalnorioTimer.cancel();
	    }
	    nextTalnorioDisplayHandler.removeCallbacksAndMessages(null);
	    
	    super.onDetachedFromWindow();
	}
	
	/**
	 * Needs currTalnorioIndex to point at a TalnorioGroup, or the cast below fails. It also runs
	 * on each configuration change, which inflates the content view again and replaces the cache,
	 * pager and listeners.
	 */
	private void initPlayerDream() {
		setContentView(R.layout.daydream_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		player = (TalnorioPlayer) findViewById(R.id.talnorioPlayer);
		focusPlaceholder = (FrameLayout) findViewById(R.id.focus_placeholder);
		
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		
		// getMemoryClass is in megabytes, so a 64 MB class gives 64*1024*1024/4 = 16,777,216
		// bytes. The first cache (a third of that, 5,592,405) is used here just to set
		// IMAGE_MAX_SIZE from its maxSize() divided by 32. It is then replaced by the cache
		// actually used, sized at a twelfth, 1,398,101.
		int memoryClassBytes = am.getMemoryClass() * 1024 * 1024 / 4;
		playerCache = new ImagesCache((int) (memoryClassBytes / 3));
		AndroidUtils.IMAGE_MAX_SIZE = playerCache.maxSize() / 8 / 4;
		playerCache = new ImagesCache((int) (memoryClassBytes / 12));
		
		player.setPlayerCahce(playerCache);
		MediaGrouperManager groupingManager = MediaGrouperManager.getInstance();
		talnorio = (TalnorioGroup) groupingManager.getFlayvrs().get(currTalnorioIndex);
		player.setTalnorio(talnorio);
		
		player.setListener(PlayerDaydream.this);

		// touchListener feeds this detector from every pager image, so a confirmed single tap on
		// the focus view leaves focus mode.
		singleTapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				AnalyticsUtils.trackEventWithGA("unfocused");
				PlayerDaydream.this.unfocus();
				return true;
			}
			
		});
		
		// Inflated against focusPlaceholder just for layout params, then attached to the player
		// and kept invisible until focus() shows it.
		focusView = inflater.inflate(R.layout.player_focused_layout, focusPlaceholder, false);
		pager = ((ViewPager) focusView.findViewById(R.id.focus_pager));

		imagePagerAdapter = new ImagePagerAdapter();
		pager.setAdapter(imagePagerAdapter);
		focusView.setVisibility(View.INVISIBLE);
		player.addView(focusView);
		// The video starts muted. The mute button flips that state on the tile and on the group,
		// saves it to the database for local groups only, and reports the change to the server in
		// both cases.
		player.getVideoTile().setIsMuted(true);
		
		View muteButton = player.getVideoTile().getMuteButton();	
		muteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Boolean muted = !player.getVideoTile().getIsMuted();
				player.getVideoTile().setIsMuted(muted);
				talnorio.setIsMuted(muted);
				
				if (!(talnorio instanceof RemoteTalnorioGroup)) {
					FlayvrsDBManager.getInstance().saveTalnorioInDB(talnorio, true);
				} 
				
				ServerUtils.createAppEventAsync("video_muted_pressed", muted ? "to mute" : "to unmute");
			}
		});
		
		player.getSharingTile().setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				onSharing();
			}
		});
		
		player.getEditingTile().setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				onEditing();
			}
		});
		
		changePlayerUIForDaydream();
		
		initBottomBar(groupingManager);
		// The timer is started after the group is set because its delay depends on that group's
		// photo count.
		initNextTalnorioTimer();
		
		player.startAnimations();
	}
	
	
	/**
	 * Keeps the views but swaps the group. A fresh adapter makes the pager's page count and pages
	 * match the new group's photos.
	 */
	private void updateTalnorioInPlayerDream() {
		player.stopAnimations();
		
		MediaGrouperManager groupingManager = MediaGrouperManager.getInstance();
		talnorio = (TalnorioGroup) groupingManager.getFlayvrs().get(currTalnorioIndex);
		player.setTalnorio(talnorio);
		imagePagerAdapter = new ImagePagerAdapter();
		pager.setAdapter(imagePagerAdapter);
		
		initBottomBar(groupingManager);
		initNextTalnorioTimer();
		
		player.startAnimations();
	}
	
	/**
	 * Puts the daydream logo on both the regular and the focus share tiles and hides their text,
	 * then pads both editing tile contents by 8 px; just the focus variant is null-checked.
	 */
	private void changePlayerUIForDaydream() {	
		View sharingTileFocus = findViewById(R.id.sharing_tile_focus);
		((ImageView) sharingTileFocus.findViewById(R.id.share_tile_img)).setImageResource(R.drawable.daydream_logo);
		((TextView) sharingTileFocus.findViewById(R.id.share_tile_text)).setVisibility(View.INVISIBLE);
		
		View sharingTile = findViewById(R.id.sharing_tile);
		((ImageView) sharingTile.findViewById(R.id.share_tile_img)).setImageResource(R.drawable.daydream_logo);
		((TextView) sharingTile.findViewById(R.id.share_tile_text)).setVisibility(View.INVISIBLE);
		
		ViewGroup editingTileFocusContent = (ViewGroup) findViewById(R.id.editing_tile).findViewById(R.id.editing_content_view);		
		editingTileFocusContent.setPadding(8, 8, 8, 8);
		
		editingTileFocusContent = (ViewGroup) findViewById(R.id.editing_tile_focus).findViewById(R.id.editing_content_view);
		if (editingTileFocusContent != null) {
			editingTileFocusContent.setPadding(8, 8, 8, 8);
		}
	}
	
	/**
	 * Labels both sides with the neighbouring groups' titles. With a single TalnorioGroup in the
	 * list, both lookups wrap back to the current index, so both sides show its title.
	 */
	private void initBottomBar(MediaGrouperManager groupingManager) {
		RelativeLayout bottomBarLeftSide = (RelativeLayout) findViewById(R.id.daydream_bottom_bar_left_side);
		bottomBarLeftSide.setOnClickListener(showPrevTalnorioClickListener);
		
		RelativeLayout bottomBarRightSide = (RelativeLayout) findViewById(R.id.daydream_bottom_bar_right_side);
		bottomBarRightSide.setOnClickListener(showNextTalnorioClickListener);
		
		TextView prevTalnorioTitleView = (TextView) findViewById(R.id.daydream_prev_talnorio_title);
		int prevTalnorioIndex = getPrevTalnorioIndex(currTalnorioIndex);
		TalnorioGroup prevTalnorio  = (TalnorioGroup) groupingManager.getFlayvrs().get(prevTalnorioIndex);
		prevTalnorioTitleView.setText(prevTalnorio.getNonEmptyTitle(false));
		
		TextView nextTalnorioTitleView = (TextView) findViewById(R.id.daydream_next_talnorio_title);
		int nextTalnorioIndex = getNextTalnorioIndex(currTalnorioIndex);
		TalnorioGroup nextTalnorio  = (TalnorioGroup) groupingManager.getFlayvrs().get(nextTalnorioIndex);
		nextTalnorioTitleView.setText(nextTalnorio.getNonEmptyTitle(false));
	}
	
	/**
	 * One Timer per group: the previous one is cancelled, so just one advance is pending. A group
	 * with 5 photos advances after 15,000 ms; one with no photos gets a delay of 0 and advances at
	 * once.
	 */
	private void initNextTalnorioTimer() {
		if (displayNextTalnorioTimer != null) {
			displayNextTalnorioTimer.cancel();
		}
		displayNextTalnorioTimer = new Timer();
		// advance to the next talnorio after 3 seconds per photo
		displayNextTalnorioTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				nextTalnorioDisplayHandler.obtainMessage(1).sendToTarget();
			}
		},
		talnorio.getPhotoItems().size() * 3000);
	}
	
	/**
	 * Both branches rebuild the whole dream at the current index, so every orientation change gets
	 * the same handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initPlayerDream();
		} else {
			initPlayerDream();
		}
	}
	
	//Helper Methods
 	
 	// get Index of the next Talnorio
 	private int getNextTalnorioIndex(int talnorioIndex){
 		
 		MediaGrouperManager groupingManager = MediaGrouperManager.getInstance();
 		
 		// Callers must ensure the list is non-empty, because get() below would throw on an empty
 		// list; onAttachedToWindow's short-circuit checks the size first. Example: in [T, X, T]
 		// with X not a TalnorioGroup, starting from 0 it tries 1, skips X and returns 2.
 		int nextTalnorioIndex = talnorioIndex + 1;
 		if(nextTalnorioIndex >= groupingManager.getFlayvrs().size())
 			nextTalnorioIndex = 0;
 		
 		AbstractLocalGroup talnorio = groupingManager.getFlayvrs().get(nextTalnorioIndex);
 		
 		// search for the next Talnorio, once around the list; -1 when it holds none
 		int checked = 1;
 		// checked counts the entries examined, so the loop stops after one full lap. If the lap
 		// includes the start position and that holds the sole TalnorioGroup, its own index comes
 		// back.
 		while(!( talnorio instanceof TalnorioGroup)){
 			if(checked++ >= groupingManager.getFlayvrs().size())
 				return -1;
 			nextTalnorioIndex++;
 			if(nextTalnorioIndex >= groupingManager.getFlayvrs().size())
 				nextTalnorioIndex = 0;
 			
 			talnorio = groupingManager.getFlayvrs().get(nextTalnorioIndex);
 		}
 		
 	 return nextTalnorioIndex;
 	}
 	
 	// get Index of the prev Talnorio
 	private int getPrevTalnorioIndex(int talnorioIndex){
 	 	
 		MediaGrouperManager groupingManager = MediaGrouperManager.getInstance();
 		
 		
 		// Mirror of getNextTalnorioIndex: moving back from 0 wraps to size - 1, and the lap limit
 		// is the same.
 		int prevTalnorioIndex = talnorioIndex - 1;
 		if(prevTalnorioIndex < 0)
 			prevTalnorioIndex = groupingManager.getFlayvrs().size() - 1;
 		
 		AbstractLocalGroup talnorio = groupingManager.getFlayvrs().get(prevTalnorioIndex);
 		
 		// search for the previous Talnorio, once around the list; -1 when it holds none
 		int checked = 1;
 		while(!( talnorio instanceof TalnorioGroup)){
 			if(checked++ >= groupingManager.getFlayvrs().size())
 				return -1;
 			prevTalnorioIndex--;
 			if(prevTalnorioIndex < 0)
 				prevTalnorioIndex = groupingManager.getFlayvrs().size() - 1;
 			
 			talnorio = groupingManager.getFlayvrs().get(prevTalnorioIndex);
 		}
 		
 	 return prevTalnorioIndex;
 	}

 	//Open Talnorio in Talnorio App
 	
 	private void openTalnorioInApp() {
 		// The dream ends first. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
 		// from a Service context, not from an Activity.
 		finish();
 		Intent intent = new Intent(PlayerDaydream.this, PlayerActivity.class);
		intent.putExtra("talnorio_selected", talnorio);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(intent);
 	}
 	
 	// OnClick Listeners
	private View.OnClickListener showNextTalnorioClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancels the pending automatic advance before moving; updateTalnorioInPlayerDream
			// then starts a new timer for the new group.
			displayNextTalnorioTimer.cancel();
			currTalnorioIndex = getNextTalnorioIndex(currTalnorioIndex);
			updateTalnorioInPlayerDream();
		}
	};

	private View.OnClickListener showPrevTalnorioClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			displayNextTalnorioTimer.cancel();
			currTalnorioIndex = getPrevTalnorioIndex(currTalnorioIndex);
			updateTalnorioInPlayerDream();
		}
	};
 	
	/**
	 * Passes every event on pager images to the tap detector and reports it as consumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			singleTapDetector.onTouchEvent(event);
			return true;
		}
	};
	
	//Player Listener
	@Override
	public void beforeFocus() {
		// Pager positions map to photos in reverse: with 4 photos, position 42 gives 42 % 4 = 2,
		// then 4 - 2 - 1 = 1. This puts the photo shown in the pager onto the focused tile before
		// focus changes.
		if (isFocused()) {
			int index = pager.getCurrentItem() % talnorio.getPhotoItems().size();
			index = talnorio.getPhotoItems().size() - index - 1;
			
			player.getFocusedView().setMediaItem(talnorio.getPhotoItems().get(index));
		}
	}

	@Override
	public void focus(TalnorioImgTile view) {
		// Converts the tapped tile's photo to a pager position in the middle of the range. With 4
		// photos, photo 1 reverses to 2, giving position 4*10 + 2 = 42 out of 80 pages, so the
		// user can swipe about ten laps either way.
		int index = talnorio.getPhotoItems().indexOf(view.getMediaItem());
		index = talnorio.getPhotoItems().size() - index - 1;
		
		pager.setCurrentItem(talnorio.getPhotoItems().size() * 10 + index, false);
		focusView.setVisibility(View.VISIBLE);
		focusView.bringToFront();
		focusView.requestLayout();
	}
	
	@Override
	public void focusOnVideo(TalnorioVideoTile tile) {
		openTalnorioInApp();
	}

	@Override
	public void unfocus() {
		// Writes the photo last viewed in the pager back to the focused tile, using the same
		// reversed mapping, before the overlay is hidden.
		int index = pager.getCurrentItem() % talnorio.getPhotoItems().size();
		index = talnorio.getPhotoItems().size() - index - 1;
		
		TalnorioImgTile focusedView = player.getFocusedView();
		if (focusedView != null) {
			focusedView.setMediaItem(talnorio.getPhotoItems().get(index));
		}
		
		focusView.setVisibility(View.INVISIBLE);
		
		player.unfocus();
	}
	
	public boolean isFocused() {
		return (player.getFocusedView() != null);
	}

	@Override
	public void onEditing() {
		openTalnorioInApp();
	}
	
	public void onSharing() {
		openTalnorioInApp();
	}

	// Adapter for the ViewPager
	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops the ImageView's bitmap reference before removing the page; the bitmap may
			// still remain in playerCache.
			View imageLayout = (View) object;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setImageBitmap(null);
			((ViewPager) container).removeView(imageLayout);
		}

		@Override
		public int getCount() {
			// Twenty laps over the photos let the pager appear to loop; with no group the pager is
			// empty.
			return talnorio == null ? 0 : talnorio.getPhotoItems().size() * 20;
		}
		

		@Override
		public Object instantiateItem(ViewGroup view, int position) {			
			// The page shows photo size - index - 1. A cache hit is shown at once; otherwise an
			// async task loads it along with index + 1 and index - 1, which the conditions keep
			// inside the list.
			int index = position % talnorio.getPhotoItems().size();
			
			View imageLayout = inflater.inflate(R.layout.focus_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setOnTouchListener(touchListener);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			TalnorioGroup currentTalnorio = talnorio;				
			
			PhotoMediaItem item = currentTalnorio.getPhotoItems().get(talnorio.getPhotoItems().size() - index - 1);
			if (playerCache.get(item.getItemId()) != null) {
				Bitmap bitmap = playerCache.get(item.getItemId());
				imageView.setImageBitmap(bitmap);
			} else {
				
				ImgLoaderAsyncTask task = new ImgLoaderAsyncTask(imageView, playerCache, spinner);
				List<PhotoMediaItem> items = new LinkedList<PhotoMediaItem>();
				
				items.add(item);
							
				if (index < talnorio.getPhotoItems().size() - 3) {
					items.add(talnorio.getPhotoItems().get(index + 1));
				}
							
				if (index > 1) {
					items.add(talnorio.getPhotoItems().get(index - 1));
				}
								
				// If the executor refuses the task, the page is still added but no load is started
				// for it.
				try {
					task.execute(items.toArray(new PhotoMediaItem[items.size()]));
				} catch (RejectedExecutionException ignored) {
				}
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		
		// Method needed to make ViewPager to notifyDataSetChanged
		@Override
	    public int getItemPosition(Object object) {
	       // Reporting every page as removed makes the pager rebuild its pages from the current
	       // talnorio whenever it refreshes.
	       return POSITION_NONE;
	    }
	}

	

}
