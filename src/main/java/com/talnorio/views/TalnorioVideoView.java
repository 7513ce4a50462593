/*
 * Video view without playback controls that sizes itself to cover its parent's area at the video's
 * aspect ratio, and keeps a mute setting across player preparation. The prepared callback stores
 * the player and the video's size, which onMeasure needs before it can scale. mute and unmute act
 * on the stored player when there is one and always record the flag.
 */
package com.talnorio.views;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;

public class TalnorioVideoView extends VideoView{

	private int videoHeight = 0;
	private int videoWidth = 0;
	private boolean mute;
	/**
	 * Set only once the video is prepared and null before that, so earlier volume calls only
	 * record the flag.
	 */
	private MediaPlayer player;

	protected final static String TAG = "talnorio_video_view";

	public TalnorioVideoView(Context context) {
		super(context);
		initVideoView();
	}

	public TalnorioVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	protected void initVideoView() {
		setMediaController(null);
		setBackgroundColor(Color.TRANSPARENT);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				// Applies a mute that was requested before the player existed.
				if (mute){
					mute();
				}
			}
		});

		setOnErrorListener (new MediaPlayer.OnErrorListener () {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				Log.d(TAG, "error on video view: " +what + " "+ extra);
				Crashlytics.logException(new Exception("error while loading video: " + what + " " + extra));
				// Returning true marks the error as handled, so VideoView skips its own error
				// handling.
				return true;
			}
		});

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Below Jelly Bean the default measuring is kept.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int hMode = View.MeasureSpec.getMode(heightMeasureSpec);

		// Default measuring is used until the video size is known and both specs carry a non-zero
		// size and a mode other than UNSPECIFIED, which is 0.
		if (videoHeight == 0 || videoWidth == 0 || width == 0 || height == 0 ||
				wMode==0 || hMode == 0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// scale the video to fill the available area, centred with symmetric margins
		float heightFactor = Math.max(1.0f* height / videoHeight,1.0f* width / videoWidth);

		// Example: an area of 1000×600 and a video of 640×480 give factors 1.25 and 1.5625, so the
		// factor is 1.5625 and the scaled size is 1000×750. The margins are then 0 left and right
		// and (600 − 750) / 2 = −75 top and bottom, so the video overflows equally above and
		// below.
		int scaledHeight = (int)(heightFactor*videoHeight);
		int scaledWidth = (int)(heightFactor*videoWidth);


		ViewGroup.LayoutParams lp = getLayoutParams();
		// Margins are set only on RelativeLayout or FrameLayout params; other parent types get
		// none.
		if (lp instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) lp;
			pr.setMargins((width - scaledWidth) / 2, (height-scaledHeight)/2 , (width - scaledWidth) / 2, (height-scaledHeight)/2 );
		}else if (lp instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) lp;
			fl.setMargins((width - scaledWidth) / 2, (height-scaledHeight)/2 , (width - scaledWidth) / 2, (height-scaledHeight)/2 );
		}
		this.setLayoutParams(lp);

		this.setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(scaledWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(scaledHeight, View.MeasureSpec.EXACTLY));
	}

	public void unmute () {
		if (player != null) {
			try {
				// An IllegalStateException from a player in the wrong state is ignored, and the
				// flag is still updated.
				player.setVolume(1, 1);
			} catch (IllegalStateException ex) {}
		}
		mute = false;
	}

	public void mute () {
		if (player != null) {
			try {
				player.setVolume(0, 0);
			} catch (IllegalStateException ex) {}
		}
		mute = true;
	}
}
