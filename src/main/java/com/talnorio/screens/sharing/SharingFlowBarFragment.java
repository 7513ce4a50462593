/*
 * Keeps a position and a total and prints them with the sharing_flow_bar_step string into one text
 * view. Either value can be set before the view exists, and onCreateView shows whatever was
 * stored.
 */
package com.talnorio.screens.sharing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.talnorio.R;

/**
 * The sharing flow's step bar: shows which step of the flow the user is on ("1/2").
 */
public class SharingFlowBarFragment extends Fragment {

    private static final int DEFAULT_TOTAL = 2;

    private TextView mStepText;
    private int mPosition = 1;
    /**
     * Starts at step 1 of 2 until an activity sets otherwise.
     */
    private int mTotal = DEFAULT_TOTAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sharing_flow_bar, container, false);
        mStepText = (TextView) view.findViewById(R.id.sharing_flow_bar_step);
        show();
        return view;
    }

    public void setCurrentPosition(int position) {
        // Keeps the total already set, so SharingActivity's setCurrentPosition(2) gives step 2 of
        // 2.
        setCurrentPosition(position, mTotal);
    }

    public void setCurrentPosition(int position, int total) {
        mPosition = position;
        mTotal = total;
        show();
    }

    private void show() {
        // Null before onCreateView; the values wait in the fields until then.
        if (mStepText != null) {
            mStepText.setText(getString(R.string.sharing_flow_bar_step, mPosition, mTotal));
        }
    }
}
