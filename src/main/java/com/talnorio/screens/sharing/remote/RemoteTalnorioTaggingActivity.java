/*
 * Posts a share request for a group that is held only remotely, then stores the sharing link the
 * server returns on that group. The group is read from the inherited talnorio field and the
 * message from saySomethingText, so both must be set before createSharingTalnorioForAccount runs.
 * Each tagged contact becomes a repeated multipart field chosen by its type: account ids for app
 * users, addresses for mail contacts and numbers for phone contacts. The request and response
 * handling run on the calling thread.
 */
package com.talnorio.screens.sharing.remote;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.managers.UserManager;
import com.talnorio.screens.sharing.TalnorioTaggingActivity;
import com.talnorio.screens.sharing.pojos.Contact;
import com.talnorio.screens.sharing.pojos.TalnorioFriend;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.talnorio.screens.sharing.pojos.PhoneContact;
import com.talnorio.util.TalnorioHttpClient;
import com.talnorio.utilities.GeneralUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Defines TalnorioTaggingActivity for remote flayvrs groups (groups that
 * are not in phone's disk yet).
 *
 */
public class RemoteTalnorioTaggingActivity extends TalnorioTaggingActivity {
	// TAG for logging purposes.
	private static final String TAG = "talnorio_remote_sharing_talnorio_activity";

	/**
	 * @see com.talnorio.screens.sharing.TalnorioTaggingActivity#createSharingTalnorioForAccount(java.util.List)
	 */
	@Override
	protected void createSharingTalnorioForAccount(List<Contact> taggedUsers) {
		Log.i(TAG, "creating shared talnorio for account");
		TalnorioHttpClient httpclient = new TalnorioHttpClient();
		HttpPost httppost = new HttpPost("https://ws.sharing-service.example/timeline/remote_share");

		MultipartEntity reqEntity = new MultipartEntity();
		try {
			// The inherited group must be a RemoteTalnorioGroup, because its sharing token
			// identifies which remote group is being shared.
			RemoteTalnorioGroup group = (RemoteTalnorioGroup) talnorio;
			reqEntity.addPart("uuid", new StringBody(UserManager.getInstance().getUserId()));
			reqEntity.addPart("sharing_token", new StringBody(group.getSharingToken()));
			reqEntity.addPart("message", new StringBody(saySomethingText));

			// The three type checks are independent: a contact matching none of them adds no
			// field, so only those three types reach the server.
			for (Contact user : taggedUsers) {
				Log.i("talnorio_sharing", user.getValue());
				if (user instanceof TalnorioFriend) {
					TalnorioFriend talnorioUser = (TalnorioFriend) user;
					// Every friend adds another part under the same bracketed name, so three
					// friends produce three accounts[] parts rather than one joined value.
					reqEntity.addPart("accounts[]", new StringBody(talnorioUser.getAccountId()));
				}
				// adds e-mails / sms to notify the non-talnorio users
				if (user instanceof MailContact) {
					MailContact mail = (MailContact) user;
					reqEntity.addPart("mails[]", new StringBody(mail.getValue()));
				}
				if (user instanceof PhoneContact) {
					PhoneContact sms = (PhoneContact) user;
					reqEntity.addPart("smss[]", new StringBody(sms.getValue()));
				}
			}
		}
		catch (UnsupportedEncodingException e) {
		}

		// The entity is attached even if a part failed to encode, so the request then carries only
		// the parts added before that point.
		httppost.setEntity(reqEntity);
		try {
			// Any failure from here on, whether network, an empty body or malformed JSON, falls to
			// the catch below and leaves the group's URL unchanged.
			HttpResponse response = httpclient.executeWithRetries(httppost);

			HttpEntity entity = response.getEntity();
			InputStream instream = entity.getContent();
			String result = GeneralUtils.convertStreamToString(instream);

			// The whole body is read into a string before closing, so the stream can be released
			// before parsing starts.
			instream.close();
			JSONObject json = new JSONObject(result);

			// The link is optional in the reply: without the key the group keeps whatever URL it
			// already had.
			if (json.has("sharing_url")) {
				talnorio.setUrl(json.getString("sharing_url"));
			}
		} catch (Exception e){
			// Errors are logged and reported but not rethrown, so the caller cannot tell a failed
			// share from one that succeeded.
			Log.e(TAG, e.getMessage(), e);
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void finishSharing() {
		// Finishing only this screen ends the remote flow without further handling of the shared
		// group.
		finish();
	}

}
