/*
 * Shows a header with a group's title and a location/date line, plus a share button and an
 * overflow menu whose choices are passed to the host activity. The host must implement
 * CoverFragmentListener, which is checked in onAttach. onCreateView binds the views, and
 * setTalnorio must run after it, because it writes to those views; the menu also reads the group
 * that setTalnorio stores. Below API level 11 the share and menu buttons are hidden, and
 * makeReadOnly hides them on any level.
 */
package com.talnorio.screens.editing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.TalnorioGroup;
import com.nineoldandroids.view.ViewHelper;

public class HeadetTextFragment extends Fragment {
	private View back;
	private TextView title;
	private TextView location;
	private TalnorioGroup talnorio;
	/**
	 * Set from the host activity in onAttach; every button and menu action is forwarded to it.
	 */
	private CoverFragmentListener listener;
	private ImageView moreButton;
	private View shareButton;
	private View staticBack;

	/**
	 * Callbacks the host activity must provide; edit, hide and favorite come from the popup menu
	 * and share comes from the share button.
	 */
	public interface CoverFragmentListener {
		void enterEditMode();

		void share();

		void onHide();

		void onFavorite();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.moment_text_fragment, container,
				false);
		title = (TextView) view.findViewById(R.id.moment_cover_title);
		location = (TextView) view.findViewById(R.id.moment_location);
		back = view.findViewById(R.id.moment_text_background);
		staticBack = view.findViewById(R.id.moment_text_background_static);
		moreButton = (ImageView) view.findViewById(R.id.moment_menu_icon);
		shareButton = view.findViewById(R.id.moment_share_icon);
		// PopupMenu needs API 11, so older devices get no share or menu button at all rather than
		// a menu they cannot open.
		if (Build.VERSION.SDK_INT >= 11) {
			moreButton.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= 11) {
						PopupMenu popup = new PopupMenu(getActivity(), v);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.moment_edit, popup.getMenu());
						MenuItem hideItem = popup.getMenu().findItem(
								R.id.hide_menu_item);
						// Menu titles are rebuilt on each open, so hide/favorite labels reflect
						// the group's current state; talnorio must be set before the button is
						// tapped.
						if (talnorio.isHidden()){
							hideItem.setTitle(R.string.unhide_menu_item_label);
						}
						MenuItem favoriteItem = popup.getMenu().findItem(
								R.id.favorite_menu_item);
						if (talnorio.isFavorite()){
							favoriteItem
									.setTitle(R.string.unfavorite_menu_item_label);
						}
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.edit_menu_item:
									listener.enterEditMode();
									return true;
								case R.id.hide_menu_item:
									listener.onHide();
									return true;
								case R.id.favorite_menu_item:
									listener.onFavorite();
									return true;
								default:
									// Returning false for unknown items leaves the click to other
									// handlers.
									return false;
								}
							}
						});
						popup.show();
					} else {
						listener.enterEditMode();
					}
				}
			});
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.share();

				}
			});
		} else {
			shareButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		}
		return view;
	}

	public TalnorioGroup getTalnorio() {
		return talnorio;
	}

	public void setTalnorio(TalnorioGroup talnorio) {
		this.talnorio = talnorio;
		// There are four cases: with location "Rome" and a title the line reads "Rome
		// <on_location> <date>"; with the location only it reads "Rome"; with a title and no
		// location it shows just the date; with neither it is empty.
		if (talnorio.hasLocation()) {
			if (talnorio.hasTitle())
				location.setText(talnorio.getLocation() + " "
						+ getResources().getString(R.string.on_location) + " "
						+ talnorio.getDateStr());
			else
				location.setText(talnorio.getLocation());
		} else {
			if (talnorio.hasTitle())
				location.setText(talnorio.getDateStr());
			else
				location.setText("");
		}
		title.setText(talnorio.getNonEmptyTitle(false));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When the host does not implement the interface, the cast fails at attach time, and
			// the rethrown error names the activity.
			listener = (CoverFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement CoverFragmentListener");
		}
	}

	/**
	 * Removes both ways to act on the group and fades the static background out in favor of the
	 * other one; ViewHelper sets alpha in a way that also works on older API levels.
	 */
	public void makeReadOnly() {
		shareButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		ViewHelper.setAlpha(staticBack, 0);
		ViewHelper.setAlpha(back, 1);
	}

	public View getStaticBack() {
		return staticBack;
	}

	public View getBack() {
		return back;
	}

}
