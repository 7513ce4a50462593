/*
 * Holds one text box for a free-form message that the host activity reads and fills through
 * getMessage, hasMessage and setMessage, all of which need onCreateView to have run first.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;

public class SaySomethingFragment extends SherlockFragment {

	private SaySomethingFragmentListener listener;
	private EditText saysomthing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharing_say_something_layout, container, false);
		saysomthing = (EditText) view.findViewById(R.id.sharing_saysomthing_text);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement the empty interface, or attaching fails with the host's name
			// in the message.
			listener = (SaySomethingFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SaySomethingFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public interface SaySomethingFragmentListener {
	}

	public String getMessage() {
		return saysomthing.getText().toString();
	}

	public boolean hasMessage() {
		// True for any non-empty text, including text that is only spaces.
		return saysomthing.getText().toString().length() > 0;
	}

	public void setMessage(String message) {
		// A null message leaves the current text unchanged.
		if (message != null) {
			saysomthing.setText(message);
		}
	}

}
