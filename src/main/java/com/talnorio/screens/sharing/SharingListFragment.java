/*
 * Shows a list of sharing destinations and sends a tapped row to the matching method of the host
 * activity. onAttach stores the activity as the listener, and onCreate, which the fragment
 * lifecycle runs after it, builds one map per row holding an icon resource, a label and a click
 * handler that logs an analytics event before forwarding to that listener. A SimpleAdapter
 * displays only the icon and label, and onListItemClick takes the handler back out of the same map
 * by position and runs it.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talnorio.talnorio.R;
import com.talnorio.utilities.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host activities must implement SharingFragmentListener, since it is the only way the rows act.
 */
public class SharingListFragment extends ListFragment {
	public interface SharingFragmentListener {
		public void shareOnFacebook(View v);
		public void shareOnGplus(View v);
		public void shareOnTwitter(View v);
		public void shareOnEmail(View v);
		public void shareOnSms(View v);
		public void shareOnWhatsapp(View v);
		public boolean hasTwitterClient();
		public boolean hasWhatsappClient();
	}
	
	/**
	 * Assigned in onAttach; every row handler and the WhatsApp check in onCreate go through it, so
	 * it must be set before onCreate runs.
	 */
	private SharingFragmentListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the view is returned unattached and the fragment manager adds
		// it to the container.
		return inflater.inflate(R.layout.sharing_list_layout, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that does not implement the interface fails here, with a message naming the
			// host, instead of failing later at the first tap.
			listener = (SharingFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SharingFragmentListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Insertion order is list order: Google+, Facebook, Twitter, email, SMS, then WhatsApp if
		// present, so position 0 is always Google+.
		List<Map<String, ?>> sourceList = new ArrayList<Map<String, ?>>();
		
		// Values are typed Object so one row can hold an Integer drawable id, a String label and
		// an OnClickListener.
		Map<String, Object> menuItem = new HashMap<String, Object>();
		menuItem.put("icon", R.drawable.sharing_gplus_icon);
		menuItem.put("name", getActivity().getString(R.string.google_plus_sharing_label));
		menuItem.put("listener", new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "gplus");
				listener.shareOnGplus(v);
			}
		});
		sourceList.add(menuItem);
		
		// Each row needs a fresh map; adding the same map again would make every row show and run
		// the last values put into it.
		menuItem = new HashMap<String, Object>();
		menuItem.put("icon", R.drawable.sharing_facebook_icon);
		menuItem.put("name", getActivity().getString(R.string.facebook_sharing_label));
		menuItem.put("listener", new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "facebook");
				listener.shareOnFacebook(v);
			}
		});
		sourceList.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("icon", R.drawable.sharing_twitter_icon);
		menuItem.put("name", getActivity().getString(R.string.twitter_sharing_label));
		menuItem.put("listener", new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "twitter");
				listener.shareOnTwitter(v);
			}
		});
		sourceList.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("icon", R.drawable.sharing_email_icon);
		menuItem.put("name", getActivity().getString(R.string.email_sharing_label));
		menuItem.put("listener", new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "email");
				listener.shareOnEmail(v);
			}
		});
		sourceList.add(menuItem);
		
		menuItem = new HashMap<String, Object>();
		menuItem.put("icon", R.drawable.sharing_sms_icon);
		menuItem.put("name", getActivity().getString(R.string.sms_sharing_label));
		menuItem.put("listener", new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEventWithGA("chose_sharing", "sms");
				listener.shareOnSms(v);
			}
		});
		sourceList.add(menuItem);
		
		// The WhatsApp row is added only when the host reports a client, giving 6 rows instead of
		// 5, and the first five keep their positions either way.
		if (listener.hasWhatsappClient()) {
			menuItem = new HashMap<String, Object>();
			menuItem.put("icon", R.drawable.sharing_whatsapp_icon);
			menuItem.put("name", getActivity().getString(R.string.whatsapp_sharing_label));
			menuItem.put("listener", new OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsUtils.trackEventWithGA("chose_sharing", "whatsapp");
					listener.shareOnWhatsapp(v);
				}
			});
			sourceList.add(menuItem);
		}
		
		// Only "icon" and "name" are bound, to platform_icon and platform_name in each
		// sharing_list_item row; the "listener" entry stays in the map and is not shown.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), sourceList, R.layout.sharing_list_item, new String[]{"icon", "name"}, new int[]{R.id.platform_icon, R.id.platform_name});
		setListAdapter(adapter);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// each row carries its own click handler under the "listener" key
		Map<String, Object> selectedItem = (Map<String, Object>) getListAdapter().getItem(position);
		// This local hides the field of the same name; the stored handler calls the field itself
		// when it runs.
		OnClickListener listener = (OnClickListener) selectedItem.get("listener");
		listener.onClick(v);
	}
}
