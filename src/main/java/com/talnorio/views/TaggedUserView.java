/*
 * Shows a tagged contact by name in a row inflated from a layout, keeping both the name label and
 * the contact for later access.
 */
package com.talnorio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.screens.sharing.pojos.Contact;

public class TaggedUserView extends RelativeLayout {

    private TextView user;
    private Contact contact;

    public TaggedUserView(Context context) {
        this(context, null);
    }

    /**
     * With a null contact, as the one-argument constructor passes, the label keeps its layout
     * text; if no inflater is available the user field stays null.
     */
    public TaggedUserView(Context context, Contact contact) {
        super(context);

        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View frame = layoutInflater.inflate(R.layout.sharing_tagged_user_view, this);
            user = (TextView)frame.findViewById(R.id.user_name);
            if (contact != null) {
                user.setText(contact.toString());
            }
        }

        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
