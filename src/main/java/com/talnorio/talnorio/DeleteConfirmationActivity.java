/*
 * Shows a three-second countdown before deleting the item whose id came in the launching intent.
 * Tapping the countdown cancels it and finishes with RESULT_CANCELED. When the timer runs out, a
 * background task sends the id as an 8-byte long to the first connected node on "/action_delete",
 * waiting up to ten seconds. It then shows a success or failure confirmation screen. When that
 * screen returns, the activity finishes with RESULT_OK carrying the item id after success, or with
 * RESULT_CANCELED after failure.
 */
package com.talnorio.talnorio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class DeleteConfirmationActivity extends Activity implements
		DelayedConfirmationView.DelayedConfirmationListener {

	public static final int SUCC_REQUEST_CODE = 1000;
	public static final int FAIL_REQUEST_CODE = 2000;
	public static final String EXTRA_ITEM_ID = "item_id";

	private DelayedConfirmationView mDelayedView;
	/**
	 * Set by tapping the countdown, so that a timer finish arriving afterwards sends nothing.
	 */
	private boolean cancled;
	private long itemId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code tells which confirmation screen has closed, since both screens are the
		// same ConfirmationActivity.
		if (requestCode == SUCC_REQUEST_CODE) {
			Intent myIntent= new Intent();
			myIntent.putExtra(EXTRA_ITEM_ID, itemId);
			setResult(RESULT_OK, myIntent); //Activity finished ok, return the data
			finish();
		}

		else {
			if (requestCode == FAIL_REQUEST_CODE) {
				setResult(RESULT_CANCELED);
				finish();
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delete_confirmation_activity);

		mDelayedView = (DelayedConfirmationView) findViewById(R.id.delayed_confirm);
		mDelayedView.setListener(this);

		// Becomes -1 when the extra is missing, and that value is then sent unchanged.
		itemId = getIntent().getLongExtra(EXTRA_ITEM_ID, -1);

		cancled = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started in onStart, so the countdown restarts from three seconds each time the activity
		// becomes visible again.
		mDelayedView.setTotalTimeMs(3000);
		mDelayedView.start();
	}

	@Override
	public void onTimerFinished(View view) {
		if (!cancled) {
			new AsyncTask<Long, Void, Status>() {
				protected com.google.android.gms.common.api.Status doInBackground(Long... ids) {
					long id = ids[0];
					ConnectionManager connection = ConnectionManager.getInstance();
					connection.connect();
					// ByteBuffer is big-endian by default, so id 5 is sent as seven zero bytes
					// followed by 5.
					ByteBuffer b = ByteBuffer.allocate(8);
					byte[] array = b.putLong(id).array();
					MessageApi.SendMessageResult res = Wearable.MessageApi.sendMessage(connection.getClient(), connection.getNodeId(), "/action_delete", array).await(10, TimeUnit.SECONDS);
					// Balances the connect above in the shared use count.
					connection.disconnect();
					return res.getStatus();
				}

				// Runs on the main thread, so it can start the confirmation activity directly.
				protected void onPostExecute(com.google.android.gms.common.api.Status status) {
					if (status.isSuccess()) {
						Intent intent = new Intent(DeleteConfirmationActivity.this, ConfirmationActivity.class);
						intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
						startActivityForResult(intent, SUCC_REQUEST_CODE);
					}
					else {
						Intent intent = new Intent(DeleteConfirmationActivity.this, ConfirmationActivity.class);
						intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
						intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.connection_failed));
						startActivityForResult(intent, FAIL_REQUEST_CODE);
					}
				}

			}.execute(itemId);
		}
	}

	@Override
	public void onTimerSelected(View view) {
		cancled = true;
		setResult(RESULT_CANCELED);
		finish();
	}
}
