/*
 * ButterKnife binding tied to the fragment's view lifecycle; subclasses call bindView from
 * onCreateView, and onDestroyView releases it.
 */
package com.talnorio.screens;

import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments that bind their views with ButterKnife: bindView(view) in
 * onCreateView, released again when the view is destroyed.
 */
public class ProjectFragment extends Fragment {

    private Unbinder mUnbinder;

    protected void bindView(View view) {
        // Only the latest binding's Unbinder is kept.
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check covers fragments that never called bindView; clearing the field prevents a
        // second unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
