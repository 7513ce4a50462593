/*
 * Hosts SubscriptionFragment and listens on the default EventBus for billing events, from
 * registration in onCreate until onDestroy. A purchase opens PremiumSetupActivity, marks ads for
 * removal, logs analytics events split by product id and closes this screen, while billing errors
 * are ignored. Activity results go to the billing manager first and reach the superclass only when
 * the manager does not take them.
 */
package com.talnorio.screens.subscription;

import android.content.Intent;
import android.os.Bundle;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.events.IABOnBillingError;
import com.talnorio.myrollshared.events.IABOnPurchaseEvent;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SubscriptionActivity extends ProjectActivity
{
	public static final String	TURN_SMART_MODE_ON_AFTER_SUBSCRIBE	= "TURN_SMART_MODE_ON_AFTER_SUBSCRIBE";
	/**
	 * Intent extra that names where the screen was opened from; when it is present, it is logged
	 * with the viewed-screen event.
	 */
	public static final String	SOURCE								= "SOURCE";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SubscriptionFragment()).commit();
		
		// If the SOURCE extra is absent, no viewed-screen event is sent.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SOURCE))
		{
			HashMap<String, String> events = new HashMap<String, String>();
			events.put("subscription source", getIntent().getStringExtra(SOURCE));
			events.put("is returning user for subscription",
					"" + PreferencesManager.isReturningUserForSubscription());
			AnalyticsUtils.trackEventWithKISS("viewed subscription screen", events);
		}
		// onDestroy unregisters before the superclass teardown, so no events arrive after that
		// point.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(IABOnPurchaseEvent event)
	{
		// Setup is started before finish runs at the end, so the user lands on the setup screen.
		Intent intent = new Intent(this, PremiumSetupActivity.class);
		startActivity(intent);
		MyRollIABManager.shouldRemoveAdsBecauseOfPurchase = true;
		HashMap<String, String> events = new HashMap<String, String>();
		events.put("is returning user for subscription",
				"" + PreferencesManager.isReturningUserForSubscription());
		// Each level is checked for null; if any part is missing, the order id is simply left out
		// of the events.
		if (event != null && event.getTransactionDetails() != null && event.getTransactionDetails().orderId != null)
		{
			events.put("subscription order id", event.getTransactionDetails().orderId);
		}
		AnalyticsUtils.trackEventWithKISS("subscribed", events);
		
		if (event != null && event.getTransactionDetails() != null)
		{
			// The plain and discount ids of the same period count together, so
			// myroll.yearly2discount sends subscribed yearly; any other id is logged with the id
			// in the event name.
			if (event.getTransactionDetails().productId.equals("myroll.monthly2") ||
					event.getTransactionDetails().productId.equals("myroll.monthly2discount"))
			{
				AnalyticsUtils.trackEventWithKISS("subscribed monthly", events);
			}
			else if (event.getTransactionDetails().productId.equals("myroll.yearly2") ||
					event.getTransactionDetails().productId.equals("myroll.yearly2discount"))
			{
				AnalyticsUtils.trackEventWithKISS("subscribed yearly", events);
			}
			else
			{
				AnalyticsUtils.trackEventWithKISS("subscribed unknown: " + event.getTransactionDetails().productId, events);
			}
		}
		finish();
	}
	
	public void onEvent(IABOnBillingError event)
	{
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (!MyRollIABManager.getInstance(this).onActivityResult(requestCode, resultCode, data))
		{
			// The result is not for the billing manager
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
