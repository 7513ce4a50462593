/*
 * Presents a grid of sharing targets. Each tap logs a chose_sharing analytics event naming the
 * channel, then calls the matching method on the host activity, which must implement
 * SharingListFragment.SharingFragmentListener. The listener is set in onAttach, which the fragment
 * lifecycle runs before onCreateView, where the click handlers and the WhatsApp check use it.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.views.SharingGridItem;

public class SharingGridFragment extends SherlockFragment {
	/**
	 * Host activity from onAttach, also asked on every view creation whether a WhatsApp client is
	 * present.
	 */
	private SharingListFragment.SharingFragmentListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharing_grid_layout, container, false);
		view.findViewById(R.id.sharing_gplus_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is logged before the call is forwarded, so it is recorded even if the
				// share call throws.
				AnalyticsUtils.trackEventWithGA("chose_sharing", "gplus");
				listener.shareOnGplus(v);
			}
		});
		
		view.findViewById(R.id.sharing_facebook_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "facebook");
				listener.shareOnFacebook(v);
			}
		});
		
		view.findViewById(R.id.sharing_twitter_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "twitter");
				listener.shareOnTwitter(v);
			}
		});
		
		view.findViewById(R.id.sharing_email_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "email");
				listener.shareOnEmail(v);
			}
		});
		
		view.findViewById(R.id.sharing_sms_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "sms");
				listener.shareOnSms(v);
			}
		});
		
		SharingGridItem whatasppView = (SharingGridItem) view.findViewById(R.id.sharing_whatsapp_item);
		// Without a WhatsApp client the cell gets no click listener and its icon and text are
		// blanked, leaving an empty slot in the grid.
		if (listener.hasWhatsappClient()) {
			whatasppView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsUtils.trackEventWithGA("chose_sharing", "whatsapp");
					listener.shareOnWhatsapp(v);
				}
			});
		} else {
			whatasppView.setIcon(0);
			whatasppView.setText("");
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attachment fails with the host's name in the message when the activity does not
			// implement the listener.
			listener = (SharingListFragment.SharingFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SharingFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
