/*
 * Base for the sharing previews: the host pushes a moment and change notices in, and the preview
 * calls back through PreviewFragmentListener when photo editing is requested.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.talnorio.myrollshared.data.Moment;

public abstract class PreviewFragment extends Fragment {
    protected PreviewFragmentListener listener;

    public abstract void setTalnorio(Moment f);

    public abstract void titleChanged();

    public abstract void locationChanged();

    public abstract void talnorioItemsChanged();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PreviewFragmentListener, or this cast throws.
        listener = (PreviewFragmentListener) activity;
    }

    interface PreviewFragmentListener {
        void editPhotos();
    }
}
