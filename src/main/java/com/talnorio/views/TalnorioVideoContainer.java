/*
 * Inflates a layout holding a video view and a mute button, and exposes playback controls that
 * forward to the video view. Clicks on the button are only reported to the mute listener; the
 * button icon and the actual volume change only when setIsMuted is called.
 */
package com.talnorio.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.talnorio.talnorio.R;

public class TalnorioVideoContainer extends RelativeLayout {

	private TalnorioVideoView videoView;
	private ImageView muteButton;
	private VideoMuteListener muteListener;

	public interface VideoMuteListener {
		public void muteClicked();
	}

	public void setMuteListener(VideoMuteListener listener) {
		this.muteListener = listener;
	}

	public TalnorioVideoContainer(Context context) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			final View view = inflater.inflate(R.layout.player_video_container, this);
			muteButton = (ImageView) view.findViewById(R.id.player_video_mute);
			videoView = (TalnorioVideoView) view.findViewById(R.id.player_video_view);

			muteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (muteListener != null) {
						muteListener.muteClicked();
					}
				}
			});
		}
	}


	/**
	 * The mute state goes to both the icon and the video view; the video view keeps the flag until
	 * its player is prepared.
	 */
	public void setIsMuted(Boolean isMuted){
		if (isMuted) {
			muteButton.setImageResource(R.drawable.player_mute);
			videoView.mute();
		}else{
			muteButton.setImageResource(R.drawable.player_unmute);
			videoView.unmute();
		}
	}


	public void pause() {
		videoView.pause();
	}

	public void start(){
		videoView.start();
	}

	/**
	 * Returns false instead of throwing when setting the path raises a NullPointerException, after
	 * logging the path and the exception to Crashlytics.
	 */
	public boolean setVideoPath (String path) {
		try {
			videoView.setVideoPath(path);
		} catch (NullPointerException ex) {
			Crashlytics.log("error while playing video: " + path);
			Crashlytics.logException(ex);
			return false;
		}
		return true;
	}

	public void setOnCompletionListener (MediaPlayer.OnCompletionListener listener) {
		videoView.setOnCompletionListener(listener);
	}
}
