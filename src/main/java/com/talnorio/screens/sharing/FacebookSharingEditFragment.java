/*
 * Edits the title and an optional message for a Facebook share. Title edits are pushed to the host
 * activity, which must implement SharingEditFragmentListener, and the message is read only on
 * demand through getMessage.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.Moment;

public class FacebookSharingEditFragment extends AbstractSharingEditFragment {
    private EditText message;
    private SharingEditFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sharing_edit_facebook, container, false);
        title = (EditText) root.findViewById(R.id.sharing_title);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //no need
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no need
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.titleChanged(title.getText().toString());
            }
        });
        message = (EditText) root.findViewById(R.id.sharing_message);
        // Fills the title now if a moment was set before the view existed.
        setTalnorio(talnorio);
        return root;
    }


    @Override
    public void setTalnorio(Moment m) {
        if (m != null) {
            talnorio = m;
            // Leaves the title field untouched when the moment has no title. Setting the text
            // fires the watcher, which notifies the listener.
            if (title != null && m.hasTitle()) {
                title.setText(m.getTitle());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SharingEditFragmentListener) activity;
    }

    /**
     * Reads the field at call time, so onCreateView must have run first.
     */
    public String getMessage() {
        return message.getText().toString();
    }
}
