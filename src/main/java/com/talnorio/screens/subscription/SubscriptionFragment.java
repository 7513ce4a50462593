package com.talnorio.screens.subscription;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionFragment extends Fragment
{
	/**
	 * Either may be null when the billing manager has no details; every use below checks for that.
	 */
	private SkuDetails						monthSubscriptionDetail;
	private SkuDetails						yearSubscriptionDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.subscription_page, container, false);
		
		monthSubscriptionDetail = MyRollIABManager.getInstance(getActivity()).getMonthlySkuDetails();
		yearSubscriptionDetail = MyRollIABManager.getInstance(getActivity()).getYearlySkuDetails();
		
		final Spinner spinner = (Spinner) view.findViewById(R.id.subscription_spinner);
		// The adapter order sets the positions: 0 is per month and 1 is per year, which the click
		// and selection handlers depend on.
		initSpinner(spinner);

		View subscription = view.findViewById(R.id.subscription);
		subscription.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Any position other than 0 counts as yearly.
				if (spinner.getSelectedItemPosition() == 0)
				{
					HashMap<String, String> events = new HashMap<String, String>();
					events.put("is returning user for subscription",
							"" + PreferencesManager.isReturningUserForSubscription());
					// Both events are sent before the purchase flow starts, so they record the
					// choice even if the purchase is never completed.
					AnalyticsUtils.trackEventWithKISS("chose to subscribe", events);
					AnalyticsUtils.trackEventWithKISS("chose to subscribe monthly", events);
					MyRollIABManager.getInstance(getActivity()).subscribeToMonthlySubscription(getActivity(), false);
				}
				else
				{
					HashMap<String, String> events = new HashMap<String, String>();
					events.put("is returning user for subscription",
							"" + PreferencesManager.isReturningUserForSubscription());
					AnalyticsUtils.trackEventWithKISS("chose to subscribe", events);
					AnalyticsUtils.trackEventWithKISS("chose to subscribe yearly", events);
					MyRollIABManager.getInstance(getActivity()).subscribeToYearlySubscription(getActivity(), false);
				}
			}
		});
		final TextView price = (TextView) subscription.findViewById(R.id.subscription_price);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Missing details show N/A in place of a price.
				if (i == 0)
				{
					if (monthSubscriptionDetail != null)
					{
						price.setText(monthSubscriptionDetail.priceText);
					}
					else
					{
						price.setText("N/A");
					}
				}
				else
				{
					if (yearSubscriptionDetail != null)
					{
						price.setText(yearSubscriptionDetail.priceText);
					}
					else
					{
						price.setText("N/A");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		// Starts on monthly; the spinner reports this selection to the listener above, which fills
		// in the price.
		spinner.setSelection(0);

		TextView discountText = (TextView) view.findViewById(R.id.yearly_price_discount);
		if (monthSubscriptionDetail != null && yearSubscriptionDetail != null)
		{
			double monthPrice = monthSubscriptionDetail.priceValue;
			double yearPrice = yearSubscriptionDetail.priceValue;
			double monthYearPrice = monthPrice * 12;
			// The discount is how much less a year costs than twelve months, cut down to a whole
			// number: a monthly price of 4.99 gives 59.88 a year, and a yearly price of 39.99
			// gives (59.88-39.99)*100/59.88 ≈ 33.2, shown as 33.
			int discountPercentage = (int) ((monthYearPrice - yearPrice) * 100 / monthYearPrice);
			discountText.setText(String.format(getResources().getString(R.string.subscription_yearly_price_text), discountPercentage));
		}
		else
		{
			discountText.setVisibility(View.GONE);
			// The dialog has only an OK button with no action, so the page stays open and shows
			// N/A for whichever price is missing.
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setMessage(getActivity().getString(R.string.google_play_bad_connection_msg));
			dialogBuilder.setPositiveButton(getActivity().getString(R.string.dialog_ok), null);
			dialogBuilder.show();
		}

		return view;
	}

	private void initSpinner(Spinner spinner)
	{
		List<CharSequence> items = new ArrayList<CharSequence>();
		items.add(getString(R.string.per_month));
		items.add(getString(R.string.per_year));
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item,
				items.toArray(new CharSequence[] {}));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
}
