/*
 * Loads every contact email address from the device's contacts provider and offers them as
 * autocomplete suggestions in a token field, where each picked contact becomes a token.
 * onCreateView runs the query, builds a two-line suggestion adapter and wires it to the field.
 * getEmails then reads the picked tokens back, so it must run after onCreateView has set
 * completionView.
 */
package com.talnorio.screens.sharing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.talnorio.views.ContactsCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.LinkedList;
import java.util.List;

public class EmailTaggingFragment extends SherlockFragment {

	private static final String TAG = "talnorio_email_preview_sharing";

	private ContactsCompletionView completionView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharing_email_tagging, container, false);

		ContentResolver cr = getActivity().getContentResolver();
		// Both columns are looked up by name with getColumnIndexOrThrow in the loop below, so
		// removing either from this projection makes that lookup throw.
		String[] PROJECTION = new String[] { ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA, };

		// Contacts with a real display name first, then those whose name is just an address
		String ORDER = "CASE WHEN " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
				+ ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + ", " + ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE";

		// Without wildcards, LIKE '' matches only empty text, so rows with an empty address are
		// dropped; NULL addresses also fail the test in SQLite.
		String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";

		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, ORDER);

		List<MailContact> contacts = new LinkedList<MailContact>();
		// The query can return null, in which case the list stays empty and the field simply
		// offers no suggestions.
		if (cur != null) {
			while (cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
				String email = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
				contacts.add(new MailContact(name, email));
			}
			// The cursor is closed once every row has been copied into MailContact objects, so the
			// adapter holds no open cursor.
			cur.close();
		}

		Log.d(TAG, "contacts: #" + contacts.size());

		// The resource id -1 is never inflated, because getView is overridden and builds each row
		// itself.
		ArrayAdapter<MailContact> adapter = new ArrayAdapter<MailContact>(getActivity(), -1, contacts) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View view;

				// A recycled row is reused when one is offered; otherwise the platform two-line
				// item is inflated, whose text1 and text2 ids the lookups below depend on.
				if (convertView == null) {
					LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					int layoutId = android.R.layout.simple_list_item_2;
					view = l.inflate(layoutId, parent, false);
				} else {
					view = convertView;
				}

				MailContact item = getItem(position);
				TextView nameText = (TextView) view.findViewById(android.R.id.text1);
				nameText.setText(item.getName());

				TextView mailText = (TextView) view.findViewById(android.R.id.text2);
				mailText.setText(item.getEmail());

				return view;
			};
		};

		completionView = (ContactsCompletionView) view.findViewById(R.id.sharing_email_contacts);
		// Tapping a token deletes it, and duplicates are refused, so one contact cannot be tagged
		// twice.
		completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
		completionView.allowDuplicates(false);

		completionView.setAdapter(adapter);

		return view;
	}

	public List<MailContact> getEmails() {

		List<MailContact> res = new LinkedList<MailContact>();
		// Only MailContact tokens are kept, in the order the field returns them; an empty field
		// gives an empty list.
		for (Object object : completionView.getObjects()) {
			if (object instanceof MailContact) {
				MailContact contact = (MailContact) object;
				res.add(contact);
			}
		}
		return res;
	}
}
