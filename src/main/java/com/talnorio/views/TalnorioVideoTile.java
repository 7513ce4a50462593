/*
 * A media tile that plays a video inside a black container, so the tile can grow into a target
 * frame while the video itself is counter-scaled. The constructor builds the container and video
 * view in code, and onFinishInflate then finds the mute button among the XML children.
 * addMoveAnimationToFrame and normal only add animators to the caller's list and start nothing.
 * Playback, muting and visibility calls go to the video view held in mediaView.
 */
package com.talnorio.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.pojos.TileSettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class TalnorioVideoTile extends TalnorioMediaTile<TalnorioVideoView> {

    //region Members
    private VideoMediaItem mediaItem;
    /**
     * Black container sized to the tile; it is scaled separately from the tile during moves.
     */
    private FrameLayout frameLayout;
    private ImageView muteButton;
    /**
     * Null until setIsMuted is first called.
     */
    private Boolean isMuted;
    //endregion

    //region Constructors
    public TalnorioVideoTile(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Add a container for zooming effect of playing video
        frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        frameLayout.setBackgroundColor(Color.BLACK);

        // Setup the video view
        mediaView = new TalnorioVideoView(context);
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);;
        videoLayoutParams.gravity = Gravity.CENTER;
        mediaView.setLayoutParams(videoLayoutParams);

        // Add the video view to container
        frameLayout.addView(mediaView);

        addView(frameLayout);
    }

    //endregion

    //region View Lifecycle

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        muteButton = (ImageView) findViewById(R.id.mute_button);
    }

    //endregion

    //region Frame Animation

    @Override
    public void addMoveAnimationToFrame(TileSettings.Frame frame, ArrayList<Animator> animators, AnimatorSet entryAnimSet) {

        // Set the tile's pivot to the top left corner
        ViewHelper.setPivotY(this, 1e-9f);
        ViewHelper.setPivotX(this, 1e-9f);

        // With the pivot at the corner, scale is frame size over tile size and translation is
        // frame position minus the tile's current position, so the scaled tile lands on the frame.
        animators.add(ObjectAnimator.ofFloat(this, "scaleY", frame.getHeight() * 1.f / getHeight()));
        animators.add(ObjectAnimator.ofFloat(this, "scaleX", frame.getWidth() * 1.f / getWidth()));
        animators.add(ObjectAnimator.ofFloat(this, "translationY", frame.getY() - getTop()));
        animators.add(ObjectAnimator.ofFloat(this, "translationX", frame.getX() - getLeft()));

        // Adjusting the inner frame layout size for zoom
        float ydiff = frame.getHeight() * 1.f - getHeight();
        float xdiff = frame.getWidth() * 1.f - getWidth();

        // Calculate offset percentage
        float ypercentage = ydiff / (getHeight() + ydiff);
        // ydiff/(H+ydiff) equals 1 - H/frameHeight, so the container's scale below is
        // H/frameHeight, the inverse of the tile's scale. Example: a 100-high tile moving into a
        // 200-high frame gives ydiff 100, percentage 0.5, tile scaleY 2 and container scaleY 0.5,
        // so the video keeps its on-screen size while the black area around it grows.
        float xpercentage = xdiff / (getWidth() + xdiff);

        // The largest ratio is computed but the zoom keeps a fixed ratio of 1
        Math.max((getHeight() + ydiff) / frameLayout.getHeight(), (getWidth() + xdiff) / frameLayout.getWidth());
        float ratio = 1.f;

        animators.add(ObjectAnimator.ofFloat(frameLayout, "scaleY", ratio * (1 - ypercentage)));
        animators.add(ObjectAnimator.ofFloat(frameLayout, "scaleX", ratio * (1 - xpercentage)));

        // The mute button fades out during the move.
        animators.add(ObjectAnimator.ofFloat(muteButton, "alpha", 0));
    }

    @Override
    public void normal(ArrayList<Animator> anims, AnimatorSet entryAnimSet) {
        super.normal(anims, entryAnimSet);
        // Undoes the container's counter-scaling and fades the mute button back in.
        anims.add(ObjectAnimator.ofFloat(frameLayout, "scaleY", 1));
        anims.add(ObjectAnimator.ofFloat(frameLayout, "scaleX", 1));
        anims.add(ObjectAnimator.ofFloat(muteButton, "alpha", 1));
    }

    //endregion

    //region Getters & Setters

    public void setMediaItem(VideoMediaItem talnorioMediaItem) {
        this.mediaItem = talnorioMediaItem;
        // The item's image path is what the video view loads as its source.
        mediaView.setVideoPath(talnorioMediaItem.getImagePath());
    }

    public VideoMediaItem getMediaItem() {
        return mediaItem;
    }

    public void resumePlaying() {
        if (mediaView != null) {
            mediaView.resume();
        }
    }

    public void stopPlaying() {
        if (mediaView != null) {
            mediaView.suspend();
            mediaView.stopPlayback();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the video view's visibility in step with the tile's.
        getMediaView().setVisibility(visibility);
    }

    public void setIsMuted(Boolean isMuted){
        // The Boolean is unboxed here, so passing null throws a NullPointerException; the button
        // icon always matches the last state set.
        if(isMuted){
            mediaView.mute();
            muteButton.setImageResource(R.drawable.player_mute);
        }
        else {
            mediaView.unmute();
            muteButton.setImageResource(R.drawable.player_sound);
        }
        this.isMuted = isMuted;
    }

    public Boolean getIsMuted(){
        return isMuted;
    }

    public View getMuteButton(){
        return muteButton;
    }

    //endregion
}
