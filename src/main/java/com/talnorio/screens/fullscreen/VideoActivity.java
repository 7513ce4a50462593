package com.talnorio.screens.fullscreen;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.talnorio.R;

import java.io.File;

/**
 * Plays one video full screen with the system's playback controls: the library item whose id is
 * in ITEM_SELECTED, or the intent's Uri for a video another app handed over.
 */
public class VideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.video_activity);
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);

        Uri uri = getIntent().getData();
        if (uri == null) {
            MediaItem item = DBManager.getInstance().getDaoSession().getMediaItemDao()
                    .load(getIntent().getLongExtra("ITEM_SELECTED", -1));
            if (item == null || item.getPath() == null) {
                finish();
                return;
            }
            uri = Uri.fromFile(new File(item.getPath()));
        }
        position = savedInstanceState != null ? savedInstanceState.getInt("POSITION") : 0;
        videoView.setVideoURI(uri);
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION", position);
    }
}
