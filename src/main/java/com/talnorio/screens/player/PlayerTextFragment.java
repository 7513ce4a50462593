/*
 * Shows a group's summary in the player: its title, or the date when it has none, its location
 * with an icon, and the number of photo and video items. onCreateView must run before setTalnorio,
 * which fills in the bound views.
 */
package com.talnorio.screens.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.TalnorioGroup;

public class PlayerTextFragment extends Fragment {
	private TextView title;
	private TextView location;
	private TextView photos;
	private TextView video;
	private TalnorioGroup talnorio;
	private View locationIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.player_text_layout, container, false);

		title = (TextView) view.findViewById(R.id.player_text_title);
		location = (TextView) view.findViewById(R.id.player_text_location);
		locationIcon = view.findViewById(R.id.player_text_location_icon);
		photos = (TextView) view.findViewById(R.id.player_text_photo_counter);
		video = (TextView) view.findViewById(R.id.player_text_video_counter);
		ImageView gridIcon = (ImageView) view
				.findViewById(R.id.player_text_grid_icon);
		View listIcon = view.findViewById(R.id.player_text_list_icon);
		return view;
	}

	public void setTalnorio(TalnorioGroup talnorio) {
		this.talnorio = talnorio;
		// The date stands in for a missing title.
		if (talnorio.hasTitle()) {
			title.setText(talnorio.getTitle());
		} else {
			title.setText(talnorio.getDateStr());
		}
		// The location icon is shown only when the group has a location.
		if (talnorio.hasLocation()) {
			location.setText(talnorio.getLocation());
			locationIcon.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.GONE);
		}
		// Counts are written as plain numbers, e.g. 12 photos and 0 videos give "12" and "0".
		photos.setText(talnorio.getPhotoItems().size() + "");
		video.setText(talnorio.getVideoItems().size() + "");
	}
}
