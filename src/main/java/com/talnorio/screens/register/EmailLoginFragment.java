/*
 * Email login form. Clicking the sign-up button reads the email and password fields and passes
 * them, unvalidated, to the host activity through EmailLoginListener. Cancel pops the back stack
 * to return to the previous screen. The host must implement the interface, which onAttach enforces
 * by casting.
 */
package com.talnorio.screens.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnorio.talnorio.R;

public class EmailLoginFragment extends Fragment {

    private EmailLoginListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.register_login_email_fragment, container, false);
        view.findViewById(R.id.register_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                String email = ((EditText) view.findViewById(R.id.register_login_email_field)).getText().toString();
                String password = ((EditText) view.findViewById(R.id.register_login_password_field)).getText().toString();

                // listener is set in onAttach, which runs before the view exists, so it is
                // non-null by the time of a click.
                listener.applyEmailRLogin(email, password);
            }
        });

        view.findViewById(R.id.register_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the screen that added this form with addToBackStack.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so attaching to a host
            // without the interface fails at once.
            listener = (EmailLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EmailLoginListener");
        }
    }

    public interface EmailLoginListener {
        public void applyEmailRLogin(String email, String password);
    }
}
