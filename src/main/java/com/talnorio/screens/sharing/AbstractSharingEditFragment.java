package com.talnorio.screens.sharing;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.talnorio.myrollshared.data.Moment;

/**
 * Parent class to fragments that allow the edit of a moment title and location before sending it to share
 *
 */
public abstract class AbstractSharingEditFragment extends Fragment {
	public EditText title;
	protected Moment talnorio;
	
	/**
	 * Implementations receive the moment to edit; subclasses are expected to keep it in the talnorio
	 * field.
	 */
	abstract public void setTalnorio(Moment talnorio) ;
	
	/**
	 * Callbacks a host uses to learn about title and location edits made in this fragment.
	 */
	public interface SharingEditFragmentListener {
		public void titleChanged(String title);
		public void locationChanged(String location);
	}

}
