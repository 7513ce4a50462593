/*
 * Shows the last intro page as a full-page image and, when the user taps it, asks the host
 * activity to close the intro. The activity becomes the callback in onAttach, which Android runs
 * before onCreateView, so the listener is set before any click can happen.
 */
package com.talnorio.screens.intro;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.ServerUtils;

public class IntroFinalFragment extends SherlockFragment {
    
    /**
     * The host activity must implement this interface; onAttach fails at attach time for any
     * activity that does not.
     */
    public static interface IntroFinalFragmentListener {
        public void closeIntro();
    } 
    
    
    private IntroFinalFragmentListener listener;
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        
        // The root of intro_pic_page must be an ImageView or this cast throws. attachToRoot is
        // false because the fragment manager adds the returned view itself.
        ImageView view = (ImageView) inflater.inflate(R.layout.intro_pic_page, container, false);
        try {
            view.setImageResource(R.drawable.intro_page04);
        } catch (OutOfMemoryError e) {
            // retry once; report the failure if memory is still short
            try {
                view.setImageResource(R.drawable.intro_page04);
            } catch (OutOfMemoryError e2) {
                // Even when both attempts fail, the view is still returned and its click still
                // closes the intro; it just shows no image.
                ServerUtils.createAppEventAsync("intro_loading_failed", e2.getMessage());
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.closeIntro();
            }
        });
        
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            listener = (IntroFinalFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IntroFinalFragmentListener");
        }
    }
}
