/*
 * Lays out a player made of four image tiles, a video tile, and editing and sharing tiles with
 * their focused variants, sizing each from the measured player and the screen orientation. Every
 * layout pass also rebuilds one focus frame and five minimized frames that focusing animates views
 * into. Taps and flings on image tiles reach focusOnView through per-tile gesture detectors, and
 * clicks on the video tile reach it directly. Focusing stops the tile animations and reports to
 * the listener, and unfocus reverses it. setTalnorio must run after inflation to give the tiles
 * their media, and setListener must run before any focus.
 */
package com.talnorio.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.TalnorioItemsContainer;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.pojos.TileSettings;
import com.talnorio.util.ImagesCache;
import com.talnorio.utilities.AnalyticsUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TalnorioPlayer extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Image tiles, in the order focusOn walks them when it hands out minimized frames; tile4 is
	 * hidden when the group has a video.
	 */
	private TalnorioImgTile tile1;
	private TalnorioImgTile tile2;
	private TalnorioImgTile tile3;
	private TalnorioImgTile tile4;
	
	private TalnorioVideoTile videoTile;
	
	/**
	 * Must be set before the first tap reaches focusOnView, which calls it on every path.
	 */
	private TalnorioPlayerListener listener;
	private EditingTile editingTile;
	private SharingTile sharingTile;
	private EditingTile editingTileFocus;
	private SharingTile sharingTileFocus;

	/**
	 * One detector per image tile, each bound to its own tile, so a gesture focuses the tile it
	 * started on.
	 */
	private GestureDetector tile1GestureDetector;
	private GestureDetector tile2GestureDetector;
	private GestureDetector tile3GestureDetector;
	private GestureDetector tile4GestureDetector;
	
	

	/**
	 * Callbacks driven by focusOnView and focusOn: beforeFocus comes after animations stop, and
	 * focus comes only when the focus animation ends. onEditing and unfocus are used only on API
	 * levels below 11 while a tile is focused.
	 */
	public interface TalnorioPlayerListener
	{
		void focus(TalnorioImgTile talnorioTile);

		void onEditing();

		void unfocus();

		void beforeFocus();

		void focusOnVideo(TalnorioVideoTile videoTile);
	}

	/**
	 * Shut down by stopAnimations and replaced by startAnimations, because a shut-down executor
	 * accepts no new tasks.
	 */
	private ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);

	/**
	 * Runs the Phase runnables on the UI thread; clearing its queue is what stops that chain.
	 */
	private Handler mainHandler = new Handler(getContext().getMainLooper());

	/**
	 * Null while no image tile is focused; set only when a focus animation ends, and cleared at
	 * once by returnToNormal.
	 */
	private TalnorioImgTile focusedView = null;

	private TalnorioGroup talnorio;

	/**
	 * Target for the focused tile, rebuilt on every layout for the current orientation.
	 */
	private TileSettings.Frame focusFrame;

	/**
	 * Five target frames for unfocused views, read by index in focusOn, so their order decides
	 * where each view lands.
	 */
	private List<TileSettings.Frame> minimizeFrames;

	/**
	 * One container shared by the image tiles, so they all draw items from the same sequence.
	 */
	private TalnorioItemsContainer container;

	public TalnorioPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		tile1 = (TalnorioImgTile) findViewById(R.id.tile1);
		tile2 = (TalnorioImgTile) findViewById(R.id.tile2);
		tile3 = (TalnorioImgTile) findViewById(R.id.tile3);
		tile4 = (TalnorioImgTile) findViewById(R.id.tile4);

		videoTile = (TalnorioVideoTile) findViewById(R.id.videoTile);
		
		editingTile = (EditingTile) findViewById(R.id.editing_tile);
		editingTileFocus = (EditingTile) findViewById(R.id.editing_tile_focus);

		sharingTile = (SharingTile) findViewById(R.id.sharing_tile);
		sharingTileFocus = (SharingTile) findViewById(R.id.sharing_tile_focus);

		tile1GestureDetector = new GestureDetector(TalnorioApplication.getAppContext(), new ImageTileGestureListener(tile1));
		tile2GestureDetector = new GestureDetector(TalnorioApplication.getAppContext(), new ImageTileGestureListener(tile2));
		tile3GestureDetector = new GestureDetector(TalnorioApplication.getAppContext(), new ImageTileGestureListener(tile3));
		tile4GestureDetector = new GestureDetector(TalnorioApplication.getAppContext(), new ImageTileGestureListener(tile4));

		// Image tiles take raw touches so the detectors can tell taps from flings; the video tile
		// only needs plain clicks.
		tile1.setOnTouchListener(this);
		tile2.setOnTouchListener(this);
		tile3.setOnTouchListener(this);
		tile4.setOnTouchListener(this);
		
		videoTile.setOnClickListener(this);
		
		// Zero-length alpha animations hide the focus variants at once; focusOn fades them in and
		// returnToNormal fades them out.
		ObjectAnimator.ofFloat(editingTileFocus, "alpha", 0).setDuration(0).start();
		ObjectAnimator.ofFloat(sharingTileFocus, "alpha", 0).setDuration(0).start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Gap of 3 dp in pixels. Portrait has three rows with two gaps and two columns with one
		// gap, so height loses two pads and width one; landscape swaps this.
		int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			int height = findViewById(R.id.talnorioPlayer).getMeasuredHeight() - pad * 2;
			int width = findViewById(R.id.talnorioPlayer).getMeasuredWidth() - pad;
			layoutProtrait(pad, height,width);
		}
		else
		{
			int height = findViewById(R.id.talnorioPlayer).getMeasuredHeight() - pad;
			int width = findViewById(R.id.talnorioPlayer).getMeasuredWidth() - pad * 2;
			layoutLandcape(pad, height, width);
		}

		// The sizes above go into the children's layout params before the base class positions the
		// children.
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Width splits 0.6 and 0.4 (3/5 and 2/5), and height splits 2/7 and 3/7. tile2 and tile3 take
	 * 3/7 of the height, and the other tiles take 2/7.
	 */
	private void layoutProtrait(int pad, int height, int width)
	{
		ViewGroup.LayoutParams loaprm = tile1.getLayoutParams();
		loaprm.width = (int) (width * 0.6f);
		loaprm.height = (int) (height * 0.2857142857142857f);
		tile1.setSize(loaprm.width, loaprm.height);

		loaprm = findViewById(R.id.editing_tile).getLayoutParams();
		loaprm.width = (int) (width * 0.4f);
		loaprm.height = (int) (height * 0.2857142857142857f);

		// pixels lost to rounding are given to the middle row
		int hh = (int) (height * 0.2857142857142857f) * 2 + (int) (height * 0.42857142857142855f);
		// With height 1000, 285 twice plus 428 makes 998, so hh is 2 and tile2 and tile3 are each
		// 430 high.
		hh = height - hh;
		loaprm = tile2.getLayoutParams();
		loaprm.width = (int) (width * 0.4f);
		loaprm.height = (int) (height * 0.42857142857142855f) + hh;
		tile2.setSize(loaprm.width, loaprm.height);

		loaprm = tile3.getLayoutParams();
		loaprm.width = (int) (width * 0.6f);
		loaprm.height = (int) (height * 0.42857142857142855f) + hh;
		tile3.setSize(loaprm.width, loaprm.height);

		loaprm = tile4.getLayoutParams();
		loaprm.width = (int) (width * 0.6f);
		loaprm.height = (int) (height * 0.2857142857142857f);
		tile4.setSize(loaprm.width, loaprm.height);

		loaprm = findViewById(R.id.videoTile).getLayoutParams();
		loaprm.width = (int) (width * 0.6f);
		loaprm.height = (int) (height * 0.2857142857142857f);

		loaprm = findViewById(R.id.sharing_tile).getLayoutParams();
		loaprm.width = (int) (width * 0.4f);
		loaprm.height = (int) (height * 0.2857142857142857f);

		loaprm = findViewById(R.id.editing_tile_focus).getLayoutParams();
		// Only the height is set here, at 1/7 of the padded height; the width stays as inflated.
		loaprm.height = (int) (height * 0.14285715f);

		loaprm = findViewById(R.id.sharing_tile_focus).getLayoutParams();
		loaprm.width = (int) (width * 0.4f);
		loaprm.height = (int) (height * 0.14285715f);

		// Frames use the full measured size, not the padded values passed in.
		initSettingsForPortrait(findViewById(R.id.talnorioPlayer).getMeasuredWidth(), findViewById(R.id.talnorioPlayer).getMeasuredHeight(), pad);
	}

	/**
	 * Splits the width into five columns with four gaps and the height into seven rows with two
	 * gaps. Reading Frame's arguments as x, y, width and height: the focus frame spans five rows
	 * between a full-width top strip (frame 3) and the bottom row. Frames 0 to 2 are single cells
	 * in that row, and frame 4 is its two-column cell on the right. Example: 500x700 with pad 3
	 * gives segWidth (500-12)/5 = 97.6 and segHeight (700-6)/7 ≈ 99.1.
	 */
	private void initSettingsForPortrait(float width, float height, int pad)
	{
		float segWidth = (width - pad * 4) / 5;
		float segHeight = (height - pad * 2) / 7;

		focusFrame = new TileSettings.Frame(0, segHeight + pad, width, 5 * segHeight);
		minimizeFrames = new LinkedList<TileSettings.Frame>();
		minimizeFrames.add(new TileSettings.Frame(0, 6 * segHeight + 2 * pad, segWidth, segHeight));
		minimizeFrames.add(new TileSettings.Frame(segWidth + pad, 6 * segHeight + 2 * pad, segWidth, segHeight));
		minimizeFrames.add(new TileSettings.Frame(2 * segWidth + 2 * pad, 6 * segHeight + 2 * pad, segWidth, segHeight));
		minimizeFrames.add(new TileSettings.Frame(0, 0, width, segHeight));
		minimizeFrames.add(new TileSettings.Frame(3 * segWidth + 3 * pad, 6 * segHeight + 2 * pad, 2 * segWidth + pad, segHeight));
	}

	/**
	 * Portrait sizing with the axes swapped: height splits 0.6 and 0.4, and width splits into
	 * columns of 2/7, 3/7 and 2/7.
	 */
	private void layoutLandcape(int pad, int height, int width)
	{
		ViewGroup.LayoutParams loaprm = tile1.getLayoutParams();
		loaprm.height = (int) (height * 0.6f);
		loaprm.width = (int) (width * 0.2857142857142857f);
		tile1.setSize(loaprm.width, loaprm.height);

		loaprm = findViewById(R.id.editing_tile).getLayoutParams();
		loaprm.height = (int) (height * 0.4f);
		loaprm.width = (int) (width * 0.2857142857142857f);

		// pixels lost to rounding are given to the middle column
		int ww = (int) (width * 0.2857142857142857f) * 2 + (int) (width * 0.42857142857142855f);
		// With width 1000 the outer columns are 285 wide and the middle one 428, so ww is 2 and
		// tile2 and tile3 are 430 wide.
		ww = width - ww;
		loaprm = tile2.getLayoutParams();
		loaprm.height = (int) (height * 0.4f);
		loaprm.width = (int) (width * 0.42857142857142855f) + ww;
		tile2.setSize(loaprm.width, loaprm.height);

		loaprm = tile3.getLayoutParams();
		loaprm.height = (int) (height * 0.6f);
		loaprm.width = (int) (width * 0.42857142857142855f) + ww;
		tile3.setSize(loaprm.width, loaprm.height);

		loaprm = tile4.getLayoutParams();
		loaprm.height = (int) (height * 0.6f);
		loaprm.width = (int) (width * 0.2857142857142857f);
		tile4.setSize(loaprm.width, loaprm.height);

		loaprm = findViewById(R.id.videoTile).getLayoutParams();
		loaprm.height = (int) (height * 0.6f);
		loaprm.width = (int) (width * 0.2857142857142857f);

		loaprm = findViewById(R.id.sharing_tile).getLayoutParams();
		loaprm.height = (int) (height * 0.4f);
		loaprm.width = (int) (width * 0.2857142857142857f);

		loaprm = findViewById(R.id.editing_tile_focus).getLayoutParams();
		// Both focus variants are a third of the height less one pad high; the editing one is two
		// such squares plus the gap between them wide.
		loaprm.height = (int) ((height - pad) * 0.33333334f);
		loaprm.width = loaprm.height * 2 + pad;

		loaprm = findViewById(R.id.sharing_tile_focus).getLayoutParams();
		loaprm.height = (int) ((height - pad) * 0.33333334f);
		loaprm.width = loaprm.height;

		initSettingsForLanscape(findViewById(R.id.talnorioPlayer).getMeasuredWidth(), findViewById(R.id.talnorioPlayer).getMeasuredHeight(), pad);
	}

	/**
	 * Square cells of side (height - 2*pad)/3 form two columns and three rows on the right, and
	 * the focus frame fills the remaining left width at full height. Frame 3 is the double-width
	 * top row, frames 0 and 1 the middle row, and frames 2 and 4 the bottom row. Example: 1000x600
	 * with pad 3 gives cells of 198 and a focus width of 1000 - 396 - 6 = 598.
	 */
	private void initSettingsForLanscape(float width, float height, int pad)
	{
		float segWidth = (height - pad * 2) / 3;

		float segTileWidth = width - segWidth * 2 - pad * 2;
		focusFrame = new TileSettings.Frame(0, 0, segTileWidth, height);
		minimizeFrames = new LinkedList<TileSettings.Frame>();
		minimizeFrames.add(new TileSettings.Frame(segTileWidth + pad, segWidth + pad, segWidth, segWidth));
		minimizeFrames.add(new TileSettings.Frame(segTileWidth + segWidth + 2 * pad, segWidth + pad, segWidth, segWidth));
		minimizeFrames.add(new TileSettings.Frame(segTileWidth + pad, 2 * segWidth + 2 * pad, segWidth, segWidth));
		minimizeFrames.add(new TileSettings.Frame(segTileWidth + pad, 0, 2 * segWidth + pad, segWidth));
		minimizeFrames.add(new TileSettings.Frame(segTileWidth + segWidth + 2 * pad, 2 * segWidth + 2 * pad, segWidth, segWidth));
	}

	public void setListener(TalnorioPlayerListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Drops pending Phase runnables so none runs against a detached view.
		mainHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Collects every view's return animation into one set so they run together for 300 ms. The
	 * focus variants fade out while the editing tile's content fades back in. focusedView is
	 * cleared at once, not when the animation ends.
	 */
	private void returnToNormal()
	{
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> list = new ArrayList<Animator>();
		tile1.normal(list, set);
		tile2.normal(list, set);
		tile3.normal(list, set);
		tile4.normal(list, set);
		
		videoTile.normal(list,set);
		
		editingTile.normal(list, set);
		sharingTile.normal(list, set);

		list.add(ObjectAnimator.ofFloat(editingTileFocus, "alpha", 0));
		list.add(ObjectAnimator.ofFloat(editingTile.getContentView(), "alpha", 1));
		list.add(ObjectAnimator.ofFloat(sharingTileFocus, "alpha", 0));

		set.playTogether(list);
		set.setDuration(300).start();
		focusedView = null;
	}

	/**
	 * Stops each image tile's own animations, clears queued Phase runnables and shuts the
	 * executor, waiting up to one second. An interruption is logged and otherwise ignored.
	 */
	public void stopAnimations()
	{
		tile1.stopAnimations();
		tile2.stopAnimations();
		tile3.stopAnimations();
		tile4.stopAnimations();
		mainHandler.removeCallbacksAndMessages(null);
		worker.shutdown();
		try
		{
			worker.awaitTermination(1, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Crashlytics.logException(e);
			Log.w(this.getClass().getName(), "exception while stop animation: " + e.getMessage());
		}
	}

	/**
	 * Needs a fresh executor because stopAnimations shut the previous one down; tiles are
	 * initialised before the fade and Ken Burns animations start.
	 */
	public void startAnimations()
	{
		worker = Executors.newSingleThreadScheduledExecutor();
		tile1.initAnimation();
		tile2.initAnimation();
		tile3.initAnimation();
		tile4.initAnimation();
		startFadingAnimation();
		startKenBurnAnimation();
	}

	/**
	 * Starts the Phase loop at Phase 2 after 2 s. From there it cycles 2, 3, 4, 1 with delays of
	 * 5.3, 0.7, 6.3 and 0.7 s, or 13 s a round, until the handler queue is cleared.
	 */
	public void performTile2Animation()
	{
		stopAnimations();
		mainHandler.postDelayed(new Phase2Animation(), 2000);
	}

	/**
	 * Pivots tile2 on its left edge and tile3 on its right, then passes scaleX amounts of the
	 * opposite sign to those Phase1Animation uses.
	 */
	public void performTile3Animation()
	{
		stopAnimations();
		ViewHelper.setPivotX(tile2, 0);
		ViewHelper.setPivotX(tile3, tile3.getWidth());
		tile2.scaleX(tile2.getWidth() / 2.0f, true);
		tile3.scaleX(-tile3.getWidth() / 3.0f, true);
	}

	public void unfocus()
	{
		returnToNormal();
		startAnimations();
	}

	@Override
	public void onClick(View v)
	{
		focusOnView(v);
	}

	/**
	 * Sends each image tile's events to its own detector and returns the detector's verdict;
	 * events on any other view are not consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(v == tile1)
		{
			return tile1GestureDetector.onTouchEvent(event);
		}
		if(v == tile2)
		{
			return tile2GestureDetector.onTouchEvent(event);
		}
		if(v == tile3)
		{
			return tile3GestureDetector.onTouchEvent(event);
		}
		if(v == tile4)
		{
			return tile4GestureDetector.onTouchEvent(event);
		}
		
		return false;
	}
	
	/**
	 * While a tile is focused on API levels below 11, a tap on tile1 asks for editing and any
	 * other tap asks the listener to unfocus. Every other case, including any tap on API 11 or
	 * later, starts a new focus. talnorio is read only for the video tile, so setTalnorio must
	 * come before a video click.
	 */
	private void focusOnView(View v)
	{
		if (focusedView != null && Build.VERSION.SDK_INT < 11)
		{
			if (tile1 == v)
			{
				listener.onEditing();
			}
			else
			{
				AnalyticsUtils.trackEventWithGA("unfocused");
				listener.unfocus();
			}
		}
		else
		{
			stopAnimations();
			listener.beforeFocus();
			if (videoTile == v && talnorio.hasVideo())
			{
				AnalyticsUtils.trackEventWithGA("focused_on_video");
				listener.focusOnVideo(videoTile);
			}
			else
			{
				AnalyticsUtils.trackEventWithGA("focused");
				focusOn(v);
			}
		}
	}

	/**
	 * Views other than v get minimized frames by a running index in the order tile1, tile2, tile3,
	 * tile4, editing, sharing. When v is an image tile, the other three image slots use frames 0
	 * to 2, the editing tile gets 3 and the sharing tile 4. For example, focusing tile2 puts tile1
	 * at 0, tile3 at 1, and tile4 with the video tile at 2.
	 */
	private void focusOn(final View v)
	{
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> list = new ArrayList<Animator>();
		int i = 0;
		if (tile1 == v)
		{
			tile1.addMoveAnimationToFrame(focusFrame, list, set);
		}
		else
		{
			tile1.addMoveAnimationToFrame(minimizeFrames.get(i++), list, set);
		}
		if (tile2 == v)
		{
			tile2.addMoveAnimationToFrame(focusFrame, list, set);
		}
		else
		{
			tile2.addMoveAnimationToFrame(minimizeFrames.get(i++), list, set);
		}
		if (tile3 == v)
		{
			tile3.addMoveAnimationToFrame(focusFrame, list, set);
		}
		else
		{
			tile3.addMoveAnimationToFrame(minimizeFrames.get(i++), list, set);
		}
		if (tile4 == v)
		{
			tile4.addMoveAnimationToFrame(focusFrame, list, set);
		}
		else
		{
			// the video tile shares the fourth tile's slot
			tile4.addMoveAnimationToFrame(minimizeFrames.get(i), list, set);
			// The index advances only after tile4 and the video tile have both taken the same
			// frame.
			videoTile.addMoveAnimationToFrame(minimizeFrames.get(i++), list, set);
		}
		editingTile.addMoveAnimationToFrame(minimizeFrames.get(i++), list, set);

		// The focus variants fade in while the editing tile's own content fades out, the reverse
		// of returnToNormal.
		list.add(ObjectAnimator.ofFloat(editingTileFocus, "alpha", 1));
		list.add(ObjectAnimator.ofFloat(editingTile.getContentView(), "alpha", 0));
		list.add(ObjectAnimator.ofFloat(sharingTileFocus, "alpha", 1));
		sharingTile.addMoveAnimationToFrame(minimizeFrames.get(i), list, set);
		// v is raised above its siblings so it draws over them as it moves into the focus frame.
		v.bringToFront();
		v.requestLayout();
		set.playTogether(list);
		
		set.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Set only at the end, so a tap during the 300 ms animation still finds
				// focusedView null and starts another focus.
				focusedView = (TalnorioImgTile) v;
				listener.focus((TalnorioImgTile) v);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}
		});
		set.setDuration(300).start();

	}

	/**
	 * Builds one container and pulls items in tile order, so tile1 to tile3 always take the first
	 * three items, and tile4 takes the fourth only when there is no video. With a video, the
	 * group's first video item goes to the video tile, which replaces tile4. The mute setting
	 * comes from the group's flag when set, otherwise from the app default. This needs the tiles
	 * found in onFinishInflate.
	 */
	public void setTalnorio(TalnorioGroup talnorio)
	{
		this.talnorio = talnorio;
		container = new TalnorioItemsContainer(talnorio);
		tile1.setItemsContainer(container);
		tile2.setItemsContainer(container);
		tile3.setItemsContainer(container);
		tile1.setMediaItem(container.getNextItem());
		tile2.setMediaItem(container.getNextItem());
		tile3.setMediaItem(container.getNextItem());
		if (talnorio.hasVideo())
		{
			videoTile.setMediaItem((VideoMediaItem) talnorio.getVideoItems().get(0));
			if(talnorio.isMuted() != null)
			{
				videoTile.setIsMuted(talnorio.isMuted());
			} else
			{
				videoTile.setIsMuted(TalnorioApplication.getDefaultMute());
			}
			tile4.setVisibility(INVISIBLE);
			videoTile.setVisibility(VISIBLE);
		}
		else
		{
			tile4.setItemsContainer(container);
			tile4.setMediaItem(container.getNextItem());
			videoTile.setVisibility(INVISIBLE);
			tile4.setVisibility(VISIBLE);
			// Raised above its siblings, including the hidden video tile.
			tile4.bringToFront();
		}

		editingTile.setTalnorio(talnorio);
		editingTileFocus.setTalnorio(talnorio);
		sharingTile.setTalnorio(talnorio);
		sharingTileFocus.setTalnorio(talnorio);
	}

	public void startKenBurnAnimation()
	{
		tile1.startKenBurnsAnimation(1);
		tile2.startKenBurnsAnimation(3);
		tile3.startKenBurnsAnimation(2);
		// tile4 is started even when it is hidden behind the video tile.
		tile4.startKenBurnsAnimation(5);
	}

	public void startFadingAnimation()
	{
		tile1.startFadeAnimation(1);
		tile2.startFadeAnimation(7);
		tile3.startFadeAnimation(5);
		tile4.startFadeAnimation(3);
	}

	public EditingTile getEditingTile()
	{
		return editingTile;
	}

	public TalnorioTile getSharingTile()
	{
		return sharingTile;
	}

	public View getFocusEditingTile()
	{
		return editingTileFocus;
	}

	public TalnorioImgTile getFocusedView()
	{
		return focusedView;
	}

	public TalnorioVideoTile getVideoTile()
	{
		return videoTile;
	}

	/**
	 * Only the image tiles get the cache; the video tile does not.
	 */
	public void setPlayerCahce(ImagesCache playerCahce)
	{
		tile1.setPlayerCahce(playerCahce);
		tile2.setPlayerCahce(playerCahce);
		tile3.setPlayerCahce(playerCahce);
		tile4.setPlayerCahce(playerCahce);
	}

	/**
	 * onDown must return true or the detector ignores the rest of the gesture and reports no tap
	 * or fling. A single tap is confirmed only once no second tap follows, and a fling focuses the
	 * tile the same way.
	 */
	private final class ImageTileGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private View imgTile;
		
		public ImageTileGestureListener(View imgTile)
		{
			super();
			this.imgTile = imgTile;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) 
		{
			focusOnView(imgTile);
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			focusOnView(imgTile);
			return true;
		}
	}

	/**
	 * Pivots tile2 at its left edge and tile3 at its right, calls scaleX on both with
	 * opposite-sign amounts and true, then queues Phase 2 after 0.7 s.
	 */
	private class Phase1Animation implements Runnable
	{
		@Override
		public void run()
		{
			ViewHelper.setPivotX(tile2, 1e-07f);
			ViewHelper.setPivotX(tile3, tile3.getWidth());
			tile2.scaleX(-tile2.getWidth() / 3.0f, true);
			tile3.scaleX(tile3.getWidth() / 2.0f, true);
			mainHandler.postDelayed(new Phase2Animation(), 700);
		}
	}

	/**
	 * Vertical step on tile2 and tile4 with false; Phase 3 repeats the same amounts with true
	 * after 5.3 s.
	 */
	private class Phase2Animation implements Runnable
	{
		@Override
		public void run()
		{
			ViewHelper.setPivotY(tile2, 1e-07f);
			ViewHelper.setPivotY(tile4, tile4.getHeight());
			tile2.scaleY(-tile2.getHeight() / 3.0f, false);
			tile4.scaleY(tile4.getHeight() / 2.0f, false);
			mainHandler.postDelayed(new Phase3Animation(), 5300);
		}
	}

	/**
	 * Queues Phase 4 after 0.7 s.
	 */
	private class Phase3Animation implements Runnable
	{
		@Override
		public void run()
		{
			ViewHelper.setPivotY(tile2, 1e-07f);
			ViewHelper.setPivotY(tile4, tile4.getHeight());
			tile2.scaleY(-tile2.getHeight() / 3.0f, true);
			tile4.scaleY(tile4.getHeight() / 2.0f, true);
			mainHandler.postDelayed(new Phase4Animation(), 700);
		}
	}

	/**
	 * Repeats Phase 1's horizontal amounts with false, then waits 6.3 s before Phase 1.
	 */
	private class Phase4Animation implements Runnable
	{
		@Override
		public void run()
		{
			ViewHelper.setPivotX(tile2, 1e-07f);
			ViewHelper.setPivotX(tile3, tile3.getWidth());
			tile2.scaleX(-tile2.getWidth() / 3.0f, false);
			tile3.scaleX(tile3.getWidth() / 2.0f, false);
			mainHandler.postDelayed(new Phase1Animation(), 6300);
		}
	}
}
