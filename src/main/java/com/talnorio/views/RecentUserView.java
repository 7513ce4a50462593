/*
 * Shows one contact as a row inflated from a layout, writing the contact's toString text into its
 * name label and keeping the contact so callers can read it back through getContact.
 */
package com.talnorio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.screens.sharing.pojos.Contact;

public class RecentUserView extends RelativeLayout {

    private Contact contact;

    public RecentUserView(Context context) {
        this(context, null);
    }

    /**
     * The contact may be null, as the one-argument constructor passes; the label then keeps its
     * layout text and getContact returns null.
     */
    public RecentUserView(Context context, Contact contact) {
        super(context);

        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View frame = layoutInflater.inflate(R.layout.sharing_recent_user_view, this);
            TextView userTextView = (TextView)frame.findViewById(R.id.user_name);
            if (contact != null) {
                userTextView.setText(contact.toString());
            }
        }

        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
