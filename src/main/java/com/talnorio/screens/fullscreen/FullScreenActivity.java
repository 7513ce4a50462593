/*
 * Shows a full-screen media fragment inside an otherwise empty layout, reusing any instance
 * already attached under the "fullscreen_fragment" tag. On finish it returns the id of the item on
 * screen as the result, sent to the parent activity when there is one. Up presses go to the
 * fragment first, and window focus changes start or cancel the fragment's delayed hide.
 */
package com.talnorio.screens.fullscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.screens.fullscreen.FullScreenFragment;
import com.talnorio.tracking.events.NotificationEvent;

public class FullScreenActivity extends ProjectActivity {

	private FullScreenFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the manager restores the fragment under this tag, so a new one is built
		// only on first launch.
		fragment = (FullScreenFragment) fm.findFragmentByTag("fullscreen_fragment");
        if (fragment == null) {
        	fragment = new MyRollFullscreenFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment, "fullscreen_fragment");
            ft.commit();
        }
		
		// Commit is asynchronous, so the content_frame container set here exists by the time the
		// transaction runs.
		setContentView(R.layout.empty_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Only an open from the best-photos notification logs a tap event.
		if (getIntent().hasExtra("fullscreen_source") && (FullScreenFragment.FullscreenSource) getIntent().getExtras().getSerializable("fullscreen_source") == FullScreenFragment.FullscreenSource.NOTIFICATION_BEST_PHOTOS) {			
			mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.TAPPED, NotificationEvent.Notifications.BEST_OF_THE_DAY));
		}			
	}
	
	@Override
    public void finish() {
    	
    	// If the fragment's view was never built, no result is set and the caller gets the default
    	// cancelled result.
    	if (fragment != null && fragment.contentView != null) {
			
			final MediaItem item = fragment.getCurrentItem();
	    	
			if (item != null) {
				final Intent i = new Intent();
		        i.putExtra("ITEM_SELECTED", item.getId());
		        if (getParent() == null) 
		        	setResult(RESULT_OK, i);
		        else
		        	getParent().setResult(RESULT_OK, i);
	    	}
		}
    	
        // The result must be set before this call to reach the caller.
        super.finish();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is the fragment's (opened from another app it goes to the item's folder); the
		// activity's own Up would only finish, before the fragment sees the item.
		if (item.getItemId() == android.R.id.home && fragment.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// When the window gains focus, schedule the delayed hide;
		// when it loses focus, cancel any pending hide message.
		if (hasFocus) {
			fragment.delayedHide();
		} else {
			fragment.hideHandler.removeMessages(0);
		}
	}
	
	
}
