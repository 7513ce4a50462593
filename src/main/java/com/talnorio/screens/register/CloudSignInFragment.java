package com.talnorio.screens.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnorio.talnorio.R;

/**
 * Offers to connect Google Photos as a cloud folder; the host activity signs in.
 */
public class CloudSignInFragment extends Fragment {

    public interface CloudSignInFragmentListener {
        void picasaLogin();
    }

    private CloudSignInFragmentListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (CloudSignInFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_sign_in_fragment, container, false);
        view.findViewById(R.id.cloud_sign_in_picasa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.picasaLogin();
            }
        });
        return view;
    }
}
