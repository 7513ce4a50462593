/*
 * Displays a summary card for one TalnorioGroup: its title or date, location, photo count and
 * video count. setTalnorio fills it in and needs onCreateView to have run first.
 */
package com.talnorio.screens.sharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.utilities.AndroidUtils;

public class SharingBoxFragment extends SherlockFragment {

	private TextView titleLabel;
	private TextView locationLabel;
	private TextView mediaItemsLabel;
	private TextView videoItemsLabel;
	private TextView dateLabel;
	/**
	 * Photo count from the last setTalnorio call; the video count is shown but not kept.
	 */
	private int itemsCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharing_talnorio_box, container, false);
		titleLabel = (TextView) view.findViewById(R.id.titleText);
		locationLabel = (TextView) view.findViewById(R.id.locationText);
		mediaItemsLabel = (TextView) view.findViewById(R.id.talnorioPhotoTextView);
		videoItemsLabel = (TextView) view.findViewById(R.id.talnorioVideoTextView);
		dateLabel = (TextView) view.findViewById(R.id.talnorioMediaDateView);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setTalnorio(TalnorioGroup talnorio) {
		String dateStr = AndroidUtils.getDefaultDateFormat().format(talnorio.getDate());
		// With a title, the date goes to its own label. Without one, the formatted date takes the
		// title slot and the date label is emptied, so the date never appears twice.
		if (talnorio.hasTitle()) {
			titleLabel.setText(talnorio.getTitle());
			dateLabel.setText(dateStr);
		} else {
			titleLabel.setText(dateStr);
			dateLabel.setText("");
		}
		locationLabel.setText(talnorio.getLocation());
		itemsCount = talnorio.getPhotoItems().size();
		mediaItemsLabel.setText("" + itemsCount);
		videoItemsLabel.setText("" + talnorio.getVideoItems().size());
	}

}
