/*
 * Shows one moment's title, a location and date line, and its photo and video counts in a header
 * view. onCreateView inflates the layout and keeps the four text views, and setTalnorio then fills
 * them, so it must run after the view exists or those fields are still null. onAttach requires the
 * host activity to implement the empty CoverFragmentListener.
 */
package com.talnorio.screens.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.Moment;

public class HeaderTextFragment extends Fragment{

    private Moment talnorio;
    private CoverFragmentListener listener;
    private TextView title;
    private TextView photos;
    private TextView videos;
    private TextView location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.moment_text_fragment, container,false);

        title = (TextView) view.findViewById(R.id.moment_cover_title);
        location = (TextView) view.findViewById(R.id.moment_cover_location);
        photos = (TextView) view.findViewById(R.id.moment_cover_photos_counter);
        videos = (TextView) view.findViewById(R.id.moment_cover_videos_counter);

        return view;
    }

    public Moment getTalnorio() {
        return talnorio;
    }

    /**
     * Location line: with both a location and a title it reads location, the on_location string
     * and the date; a location alone shows just the location; a title alone shows just the date;
     * with neither, the view is GONE.
     */
    public void setTalnorio(Moment talnorio) {
        this.talnorio = talnorio;
        if(talnorio.hasLocation()) {
            location.setVisibility(View.VISIBLE);

            if (talnorio.hasTitle()) {
                location.setText(talnorio.getLocation() + " " + getResources().getString(R.string.on_location) + " " + talnorio.getDateStr());
            } else {
                location.setText(talnorio.getLocation());
            }
        } else if (talnorio.hasTitle()) {
            location.setVisibility(View.VISIBLE);
            location.setText(talnorio.getDateStr());
        } else {
            location.setVisibility(View.GONE);
        }

        title.setText(talnorio.getNonEmptyTitle(false));
        // Counts are the sizes of the photo and video lists, turned into strings by concatenating
        // with an empty string.
        photos.setText(talnorio.getPhotos().size() + "");
        videos.setText(talnorio.getVideos().size() + "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for any host that does not implement the interface, and the rethrown
            // exception names that activity.
            listener = (CoverFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement CoverFragmentListener");
        }
    }


    public interface CoverFragmentListener {

    }
}
