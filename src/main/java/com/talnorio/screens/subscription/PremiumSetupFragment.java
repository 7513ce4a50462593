/*
 * Builds the premium setup screen with three rows: a backup account, a backup network choice and a
 * smart-mode toggle. Each row is a layout holding a title, a subtitle and a button found by id.
 * The hosting activity must be a PremiumSetupActivity, because the account row and an invalid Done
 * both call its chooseAccount. setAccount stores and shows the chosen address. Done then saves the
 * email, sends the subscription-account request on a network thread, starts the backup service and
 * closes the activity.
 */
package com.talnorio.screens.subscription;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.managers.UserManager;
import com.talnorio.myrollshared.server.ServerUrls;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;
import com.talnorio.services.BackupService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PremiumSetupFragment extends Fragment
{
	/**
	 * Null until setAccount runs; isValid, handleDone and the network request all read it.
	 */
	private String			account;
	private static final String	TAG	= PremiumSetupFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.myroll_premium_setup, container, false);
		// setButton attaches the same listener to the row and to its inner button, so a tap on
		// either opens the account chooser.
		setButton(view.findViewById(R.id.account), getActivity().getString(R.string.select_account), "",
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						((PremiumSetupActivity) getActivity()).chooseAccount();
					}
				});
		setButton(view.findViewById(R.id.when_to_backup),
				getActivity().getString(R.string.when_to_backup),
				PreferencesManager.backUpOnlyOnWifi() ? getString(R.string.wifi_only) : getString(R.string.wifi_and_cellular),
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						final String[] options = { getString(R.string.wifi_only), getString(R.string.wifi_and_cellular) };
						// Index 0 is wifi only and index 1 is wifi and cellular, matching the
						// order of options; the dialog preselects the stored choice.
						int current = PreferencesManager.backUpOnlyOnWifi() ? 0 : 1;

						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getActivity().getString(R.string.when_to_backup_title));
						// The single-choice listener is null, so the selection is read only when
						// OK is pressed.
						builder.setSingleChoiceItems(options, current, null)
								.setPositiveButton(getActivity().getString(R.string.dialog_ok),
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
												TextView subtitle = (TextView) getView().findViewById(R.id.when_to_backup)
														.findViewById(R.id.subtitle);
												// Reads the checked row from the dialog's list;
												// choice 0 stores wifi-only as true, and choice 1
												// stores false.
												int choice = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
												subtitle.setText(options[choice]);
												PreferencesManager.setBackUpOnlyOnWifi(choice == 0);
											}
										}).show();
					}
				});

		// Smart mode is stored as on before isSmartModeOn is read for the toggle's starting state.
		PreferencesManager.setSmartModeOn(true);
		setToggle(view.findViewById(R.id.smart_mode), getActivity().getString(R.string.smart_mode),
				PreferencesManager.isSmartModeOn(), new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Reads the switch after it has changed, then posts SmartModeChangedEvent
						// on the default bus so listeners learn of the new setting.
						PreferencesManager.setSmartModeOn(((SwitchCompat) v.findViewById(com.facebook.R.id.button)).isChecked());
						EventBus.getDefault().post(new SmartModeChangedEvent());
					}
				});

		view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!isValid())
				{
					handleNotValid();
				}
				else
				{
					handleDone();
				}
			}
		});
		return view;
	}

	/**
	 * Title and button ids come from the com.facebook R class, while the subtitle id comes from
	 * the app's own R.
	 */
	private void setButton(View button, String title, String subtitle, View.OnClickListener onClick)
	{
		button.setOnClickListener(onClick);
		button.findViewById(com.facebook.R.id.button).setOnClickListener(onClick);
		TextView titleText = (TextView) button.findViewById(com.facebook.R.id.title);
		TextView subTitleText = (TextView) button.findViewById(R.id.subtitle);
		titleText.setText(title);
		subTitleText.setText(subtitle);
	}

	private void setToggle(final View button, String title, boolean checked, final View.OnClickListener onClick)
	{
		final SwitchCompat action = (SwitchCompat) button.findViewById(com.facebook.R.id.button);
		TextView titleText = (TextView) button.findViewById(com.facebook.R.id.title);
		final TextView subTitleText = (TextView) button.findViewById(R.id.subtitle);
		// A tap on the row toggles the switch, which fires the checked-change listener, so row
		// taps and direct switch taps take the same path.
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				action.toggle();
			}
		});
		action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Passes the row, not the switch, to the caller's listener, which finds the switch
				// inside it by id.
				onClick.onClick(button);
				subTitleText.setText(isChecked ? getActivity().getString(R.string.on) : getActivity().getString(R.string.off));
			}
		});

		titleText.setText(title);
		// The listener is attached before this line, so if setChecked changes the state, onClick
		// already runs during setup.
		action.setChecked(checked);
		// The subtitle is also set directly, which covers the case where setChecked changes
		// nothing and no listener fires.
		subTitleText.setText(checked ? getActivity().getString(R.string.on) : getActivity().getString(R.string.off));
	}

	public void setAccount(String account)
	{
		this.account = account;
		// Uses getView, so it only works after onCreateView has returned the view.
		TextView subTitleText = (TextView) getView().findViewById(R.id.account).findViewById(R.id.subtitle);
		subTitleText.setText(account);

		HashMap<String, String> events = new HashMap<String, String>();
		events.put("subscription account email", account);
		// An analytics event with the email is sent on every call, including when the same account
		// is chosen again.
		AnalyticsUtils.trackEventWithKISS("created subscription account", events);
	}

	public boolean isValid()
	{
		return account != null;
	}

	public void handleNotValid()
	{
		((PremiumSetupActivity) getActivity()).chooseAccount();
	}

	public void handleDone()
	{
		// The email is saved before the backup service is registered and started.
		SharedPreferencesManager.setBackupCloudEmail(account);
		createSubscriptionAccount();
		BackupService.registerToBackupServiceEvents(getActivity());
		BackupService.backupPhotos(getActivity());
		// The activity finishes right after scheduling; the network request runs on its own and
		// nothing waits for its result.
		getActivity().finish();
	}

	private void createSubscriptionAccount()
	{
		// Runs on the network executor; any failure is logged and sent to Crashlytics, and the
		// user sees nothing.
		TalnorioApplication.runNetwork(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					TalnorioHttpClient httpClient = new TalnorioHttpClient();
					HttpPost httpPost = new HttpPost(ServerUrls.MYROLL_CLOUD_CREATE_SUBSCRIPTION_ACCOUNT);
					JSONObject json = new JSONObject();
					json.put("uuid", UserManager.getInstance().getUserId());
					json.put("subscription_email", account);
					// The body is JSON with the user's uuid and the subscription email, encoded as
					// UTF-8; the client's executeWithRetries sends it.
					StringEntity se = new StringEntity(json.toString(), "UTF-8");
					se.setContentType("application/json");
					httpPost.setEntity(se);
					httpClient.executeWithRetries(httpPost);
				}
				catch (IOException e)
				{
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
				}
				catch (Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
				}
			}
		});
	}
}
