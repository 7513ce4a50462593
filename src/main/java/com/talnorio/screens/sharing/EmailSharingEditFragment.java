/*
 * Lets the user edit a moment's title and location and build a list of email recipients. Text
 * edits are forwarded live to the host activity, which must implement SharingEditFragmentListener.
 * Contacts come from the system contact picker and are held as MailContact tokens in a completion
 * view, which getEmails reads back. setTalnorio may be called before or after the view exists, and
 * onCreateView fills the fields either way.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.talnorio.views.ContactsCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.LinkedList;
import java.util.List;

public class EmailSharingEditFragment extends AbstractSharingEditFragment {
    private static final String TAG = "email_sharing_edit_fragment";

    /**
     * Request code matched in onActivityResult to recognise the contact picker's reply.
     */
    private static final int CONTACT_INTENT_REQUEST_ID = 1;
    /**
     * Set in onAttach from the host activity; the text watchers call it on every edit.
     */
    private SharingEditFragmentListener listener;
    private EditText location;
    private ContactsCompletionView completionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sharing_edit_email, container, false);
        title = (EditText) root.findViewById(R.id.sharing_title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {/*no need*/}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {/*no need*/}

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text, not just the change, on every edit.
                listener.titleChanged(title.getText().toString());
            }
        });
        location = (EditText) root.findViewById(R.id.sharing_location);
        location.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {/*no need*/}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {/*no need*/}

            @Override
            public void afterTextChanged(Editable s) {
                listener.locationChanged(location.getText().toString());
            }
        });
        if (talnorio != null) {
            // setting the text fires the watchers above, which notify the listener
            title.setText(talnorio.getNonEmptyTitle(true));
            location.setText(talnorio.getLocation());
        }

        completionView = (ContactsCompletionView) root.findViewById(R.id.sharing_email_contacts);
        // Tapping a token removes it, and duplicates are refused so the same contact cannot be
        // added twice.
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        completionView.allowDuplicates(false);

        ImageView addContactButton = (ImageView) root.findViewById(R.id.sharing_email_add);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseContact(v);
            }
        });
        // Runs setTalnorio again now that title and location exist, so a moment set before the view
        // was built still fills the fields.
        setTalnorio(talnorio);
        return root;
    }

    private void chooseContact(View v) {
        Log.i(TAG, "pressed choose contact button");

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Setting the email content type makes the picker return an email data row rather than a
        // whole contact, so the result URI can be queried for an address.
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        startActivityForResult(intent, CONTACT_INTENT_REQUEST_ID);
    }

    @Override
    public void setTalnorio(Moment m) {
        // A null moment is ignored and the previous one is kept; field updates are skipped while
        // the views do not exist yet.
        if (m != null) {
            talnorio = m;
            if (title != null) {
                title.setText(m.getNonEmptyTitle(true));
            }
            if (location != null) {
                location.setText(m.getLocation());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SharingEditFragmentListener, otherwise this cast throws
        // ClassCastException.
        listener = (SharingEditFragmentListener) activity;
    }

    public List<MailContact> getEmails() {
        List<MailContact> mails = new LinkedList<MailContact>();
        // Keeps only MailContact tokens, in the order they appear in the view.
        for (Object o : completionView.getObjects()) {
            if (o instanceof MailContact) {
                mails.add((MailContact) o);
            }
        }
        return mails;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == CONTACT_INTENT_REQUEST_ID) {
            if (resultCode == Activity.RESULT_OK) {
                // Reached only on RESULT_OK, where the picker returns the URI of the chosen email
                // row.
                Uri contactData = data.getData();
                Cursor cur = getActivity().getContentResolver().query(contactData,
                        new String[]{Email.DISPLAY_NAME, Email.DATA}, null, null, null);
                // Reads only the first row; a null or empty cursor adds nothing.
                if (cur != null && cur.moveToFirst()) {
                    int emailIdx = cur.getColumnIndex(Email.DATA);
                    int nameIdx = cur.getColumnIndex(Email.DISPLAY_NAME);
                    String email = cur.getString(emailIdx);
                    String name = cur.getString(nameIdx);
                    MailContact m = new MailContact(name, email);
                    completionView.addObject(m);
                    Log.i(TAG, "added email token: " + name + ":" + email);
                }
                // Closes the cursor whether or not a row was read.
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }

}
