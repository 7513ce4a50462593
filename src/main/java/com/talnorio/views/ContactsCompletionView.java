/*
 * Token text input for mail contacts. Each token is shown as an inflated chip that displays the
 * contact's text. Typed text that matches no suggestion becomes a MailContact built from that
 * text. Building each chip also logs an analytics event.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object object) {

        // The cast assumes every token object is a MailContact, which defaultObject below provides
        // for free text.
        MailContact c = (MailContact) object;

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout parameters; attachToRoot is false, so the caller
        // receives the view without it being attached.
        View view = l.inflate(R.layout.sharing_tagged_user_view, (ViewGroup) getParent(), false);
        ((TextView) view.findViewById(R.id.user_name)).setText(c.toString());
        AnalyticsUtils.trackEventWithKISS("email sharing added contacts");
        return view;
    }

    @Override
    protected Object defaultObject(String completionText) {
        // The same text is used for both constructor arguments.
        return new MailContact(completionText, completionText);
    }

}
