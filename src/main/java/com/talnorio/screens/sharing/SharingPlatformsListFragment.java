/*
 * Builds a sharing screen whose layout and wiring depend on the A/B test variant reported by
 * ABTestingUtils. onAttach stores the host activity as the listener. onCreateView then inflates
 * the chosen layout, wires the Talnorio and "other" buttons, and passes the view to a per-variant
 * method for the rest. Each handler records the choice twice, as a server app event tagged with
 * the A/B values and as an analytics event, and then calls the listener. The WhatsApp button is
 * kept only when the host reports a WhatsApp client.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;
import com.talnorio.server.ServerUtils;
import com.talnorio.utilities.ABTestingUtils;
import com.talnorio.utilities.ABTestingUtils.SharingPlatformsLayoutType;
import com.talnorio.utilities.ABTestingUtils.SharingPlatformsTextType;
import com.talnorio.utilities.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Host activities must implement SharingPlatformsFragmentListener; onAttach rejects any other
 * activity.
 */
public class SharingPlatformsListFragment extends SherlockFragment {
	public interface SharingPlatformsFragmentListener {
		public void shareOnFacebook(View v);
		public void shareOnGplus(View v);
		public void shareOnWhatsapp(View v);
		public boolean hasWhatsappClient();
		public void shareViaTalnorio(View v);
		public void shareOnOther(View v);
	}
	
	private SharingPlatformsFragmentListener listener;
	/**
	 * Set by handleSharing4Option, and it still points to the WhatsApp button after that button is
	 * removed from the layout.
	 */
	private View whatsapp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The A/B test singleton is read once here and captured by the click handlers below.
		final ABTestingUtils abTesting = ABTestingUtils.getInstance();
		
		View view = null;
		
		// OPTION3 and any type not listed both inflate the option1 layout; only OPTION4 gets the
		// option2 layout.
		switch(abTesting.getSharingPlatformsLayoutType()) {
		case SHARING_LAYOUT_OPTION3:
			view = inflater.inflate(R.layout.sharing_platforms_list_option1_layout, container, false);
			break;
		case SHARING_LAYOUT_OPTION4:
			view = inflater.inflate(R.layout.sharing_platforms_list_option2_layout, container, false);
			break;
		default:
			view = inflater.inflate(R.layout.sharing_platforms_list_option1_layout, container, false);
			break;
		}
		
		// Both layouts must contain sharing_via_talnorio and sharing_other. Otherwise findViewById
		// returns null and setOnClickListener throws.
		View shareViaTalnorio = view.findViewById(R.id.sharing_via_talnorio);
		shareViaTalnorio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the A/B values are read at click time, while the handlers in
				// handleSharing4Option use values captured when the view was built.
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_talnorio", abTesting.getSharingABTestingValues());
				
				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via talnorio", dataMap, true);
				
				listener.shareViaTalnorio(v);
			}
		});

		View shareOther = (View) view.findViewById(R.id.sharing_other);
		shareOther.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_other", abTesting.getSharingABTestingValues());
				
				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via other", dataMap, true);
				
				listener.shareOnOther(v);
			}
		});
		
		// Every type except OPTION3 goes to handleSharing4Option, including types that got the
		// option1 layout from the default branch, so that layout must also contain the ids looked
		// up there.
		if (abTesting.getSharingPlatformsLayoutType() == SharingPlatformsLayoutType.SHARING_LAYOUT_OPTION3) {
			handleSharing3Option(view);
		}
		else {
			handleSharing4Option(view);
		}		
		
		return view;
	}
	
	private void handleSharing4Option(View view) {
		// Read once and captured by all five handlers below, so a change in the A/B values after
		// the view is built does not reach these events.
		final String[] abTestingValues = ABTestingUtils.getInstance().getSharingABTestingValues();
		
		View email = (View) view.findViewById(R.id.sharing_email);
		email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_email", abTestingValues);
				
				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via email", dataMap, true);
				
				listener.shareViaTalnorio(v);
			}
		});
		
		View sms = (View) view.findViewById(R.id.sharing_sms);
		sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_sms", abTestingValues);

				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via sms", dataMap, true);
				
				listener.shareViaTalnorio(v);
			}
		});
		
		View facebook = (View) view.findViewById(R.id.sharing_facebook);
		facebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_facebook", abTestingValues);

				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via facebook", dataMap, true);
				
				listener.shareOnFacebook(v);
			}
		});
		
		View gplus = (View) view.findViewById(R.id.sharing_gplus);
		gplus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_gplus", abTestingValues);
				
				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via google", dataMap, true);
				
				listener.shareOnGplus(v);
			}
		});
		
		// Stored and given its handler before the client check, so it is wired whether or not it
		// is removed next.
		whatsapp = (View) view.findViewById(R.id.sharing_whatsapp);
		whatsapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerUtils.createAppEventWithABVersionAsync("sharing_chose_whatsapp", abTestingValues);
				
				Map<String, String> dataMap = new HashMap<String, String>();
				AnalyticsUtils.trackEventWithKISSForSharingABTest("chose sharing via whatsapp", dataMap, true);
				
				listener.shareOnWhatsapp(v);
			}
		});
		
		// removeView only detaches direct children, so the WhatsApp button must sit directly in
		// sharing_platforms_container for it to disappear.
		if (!listener.hasWhatsappClient()) {
			ViewGroup container = (ViewGroup) view.findViewById(R.id.sharing_platforms_container);
			container.removeView(whatsapp);
		}
		
		// Text variant OPTION2 replaces the Talnorio button label and sets it to 14 scaled pixels;
		// other variants keep the layout's own text and size.
		TextView text = (TextView) view.findViewById(R.id.sharing_via_talnorio_text);
		if (ABTestingUtils.getInstance().getSharingPlatformsTextType() == SharingPlatformsTextType.SHARING_TEXT_OPTION2) {
			text.setText(R.string.share_on_talnorio_button_text_option2);
			text.setTextSize(14F);
		}
	}
	
	private void handleSharing3Option(View view) {	

	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The lifecycle runs onAttach before onCreateView, so the handlers and the
			// hasWhatsappClient check there find the listener already set.
			listener = (SharingPlatformsFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SharingPlatformsFragmentListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the superclass runs here; all setup happens in onAttach and onCreateView.
		super.onCreate(savedInstanceState);
	}
}
