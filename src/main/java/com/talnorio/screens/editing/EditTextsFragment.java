/*
 * Holds the editable title and location of a moment: setTalnorio copies the moment's values into
 * two text fields, and getTitle and getLocation return whatever the fields hold when the host
 * applies its changes. The host activity must implement HeadetTextEditFragmentListener or onAttach
 * throws.
 */
package com.talnorio.screens.editing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.Moment;

public class EditTextsFragment extends Fragment {

    private Moment talnorio;

    private HeadetTextEditFragmentListener listener;

    private EditText editTitle;
    private EditText editLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.edit_moment_texts_fragment, container, false);

        editTitle = (EditText) v.findViewById(R.id.moment_title_edit);
        editLocation = (EditText) v.findViewById(R.id.moment_location_edit);

        return v;
    }

    public Moment getTalnorio() {
        return talnorio;
    }

    /**
     * Needs onCreateView to have run, since it writes into the fields found there.
     */
    public void setTalnorio(Moment talnorio) {
        this.talnorio = talnorio;

        // Without a location the field keeps whatever the layout gives it.
        if (talnorio.hasLocation()) {
            editLocation.setText(talnorio.getLocation());
        }
        editTitle.setText(talnorio.getTitle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (HeadetTextEditFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HeadetTextEditFragmentListener");
        }
    }

    /**
     * The text comes from the field, so an empty field yields an empty string, never null.
     */
    public String getTitle() {
        return editTitle.getText().toString();
    }

    public String getLocation() {
        return editLocation.getText().toString();
    }

    public interface HeadetTextEditFragmentListener {
    }
}
